/*
 * SQLiteOpenHelper base that only forwards the name, cursor factory and version; subclasses must
 * supply onCreate and onUpgrade, which run on first open.
 */
package com.zenvoro.app.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's SQLite helpers; subclasses create and upgrade the tables.
 */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {

    public BaseDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }
}
