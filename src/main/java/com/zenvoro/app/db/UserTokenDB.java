/*
 * Saves the account token record in the usertoken table through the content provider, copying
 * UserInfo fields to columns and back. Updates and deletes pick rows by the numeric userid, while
 * queryToken reads whichever row comes first.
 */
package com.zenvoro.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zenvoro.app.library.base.BaseDB;
import com.zenvoro.app.library.util.LogUtil;
import com.zenvoro.app.login.model.UserInfo;

import java.io.File;

public class UserTokenDB extends BaseDB{

    public UserTokenDB(Context context) {
        super(context);
    }

    @Override
    public Uri getUri() {
        return Uri.parse("content://com.zenvoro.stu.ContentProvider"+ File.separator+"usertoken");
    }

    /**
     * The table has no key or unique constraint, so each call adds a row even when one with the
     * same userid already exists. userType is stored in the role column.
     */
    public Uri insertToken(UserInfo userInfo){
        ContentValues values = new ContentValues();
        values.put("token", userInfo.token);
        values.put("nickname", userInfo.nickname);
        values.put("uid", userInfo.uid);
        values.put("expire", userInfo.expire);
        values.put("role", userInfo.userType);
        values.put("extra", userInfo.extra);
        values.put("userid", userInfo.userId);
        return contentResolver.insert(uri, values);
    }


    public int updateToken(UserInfo userInfo){
        ContentValues values = new ContentValues();
        values.put("token", userInfo.token);
        values.put("nickname", userInfo.nickname);
        values.put("uid", userInfo.uid);
        values.put("expire", userInfo.expire);
        values.put("role", userInfo.userType);
        values.put("extra", userInfo.extra);
        values.put("userid", userInfo.userId);

        // userId is concatenated as a number, so with userId 42 the clause is userid=42 and every
        // row with that id is rewritten. When no row matches, 0 is returned.
        String selection = "userid="+userInfo.userId;

        return contentResolver.update(uri, values, selection,null);
    }


    public UserInfo queryToken(){
        // No selection or order is given, so only the first row the cursor yields is read. The
        // result is null when the cursor is null or the table is empty.
        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return null;
        }
        UserInfo userInfo = null;
        try {
            if(cursor.moveToFirst()){
                userInfo = new UserInfo();
                userInfo.token = cursor.getString(cursor.getColumnIndex("token"));
                userInfo.expire = cursor.getLong(cursor.getColumnIndex("expire"));
                userInfo.uid = cursor.getString(cursor.getColumnIndex("uid"));
                userInfo.userType = cursor.getInt(cursor.getColumnIndex("role"));
                userInfo.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                userInfo.extra = cursor.getString(cursor.getColumnIndex("extra"));
                userInfo.userId = cursor.getInt(cursor.getColumnIndex("userid"));
            }
        } catch (Exception e) {
            LogUtil.logError(e.getMessage());
        } finally {
            cursor.close();
        }


        return userInfo;
    }

    public int deleteToken(UserInfo cur) {
        String selection = "userid="+cur.userId;

        return contentResolver.delete(uri, selection,null);
    }
}
