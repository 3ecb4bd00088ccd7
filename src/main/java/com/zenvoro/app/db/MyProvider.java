/*
 * Serves the app's SQLite tables through a ContentProvider, where the first path segment of the
 * uri names the table to act on. Every operation locks on the one shared AppDatabaseHelper, so
 * reads and writes run one at a time. Insert, update and delete notify observers of the uri
 * afterwards. onCreate builds the helper that every other method synchronizes on, so it has to run
 * first.
 */
package com.zenvoro.app.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.FileNotFoundException;
import java.util.List;

public class MyProvider extends ContentProvider {
    private AppDatabaseHelper dbHelper ;

    private String getTableName(Uri uri){
        List<String> pathSegments = uri.getPathSegments();
        return pathSegments.get(0);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affect = 0;
        String tableName = getTableName(uri);
        synchronized (dbHelper){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // A failure is printed and the method falls through to return 0. Observers are
                // notified only after the delete succeeds.
                try {
                    affect =  db.delete(tableName, selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                    return affect;
                }catch (Exception e){
                    ThrowableExtension.printStackTrace(e);
                }
            }
            return affect;
        }
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        getTableName(uri);
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri itemUri = null;
        String tableName =  getTableName(uri);
        synchronized (dbHelper){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // db.insert returns -1 when the row is rejected, for example a repeated notice_id.
                // The returned uri then ends in -1, and observers are still notified.
                long id = db.insert(tableName, null, values);
                itemUri = ContentUris.withAppendedId(uri, id);
                getContext().getContentResolver().notifyChange(itemUri, null);
            }
        }
        return itemUri;
    }

    @Override
    public boolean onCreate() {
        // The value 3 is the version that AppDatabaseHelper.onUpgrade compares oldVersion against
        // when an older stu database is opened.
        dbHelper = new AppDatabaseHelper(getContext(),"stu",null, 3);
        return true;
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return super.openFile(uri, mode);
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        return super.openFile(uri, mode, signal);
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String tableName = getTableName(uri);
        synchronized (dbHelper){
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            if (db != null) {
                // a selection that is a whole "select" statement is run as a raw query
                if(selection != null && selection.toLowerCase().startsWith("select")){
                    // In this branch tableName, projection and sortOrder are all ignored. NoticeDB
                    // uses this to send full statements with ORDER BY and LIMIT.
                    cursor = db.rawQuery(selection, selectionArgs);
                }else{
                    cursor = db.query(tableName, projection, selection,
                            selectionArgs, null, null, sortOrder);
                }
            }

            // The caller owns the returned cursor and must close it. The cursor is null when no
            // database was obtained.
            return cursor;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int affect = 0;
        String tableName = getTableName(uri);
        try {
            synchronized (dbHelper){
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                if (db != null) {
                    affect =  db.update(tableName, values, selection, selectionArgs);
                    getContext().getContentResolver().notifyChange(uri, null);
                }
            }
        }catch (Exception e){
        }finally {
            // Returning from finally discards any exception, so callers get 0 whenever the update
            // throws before affect is set.
            return affect;
        }
    }
}
