/*
 * Creates and upgrades the SQLite schema behind the content provider: a usertoken table of token
 * rows, and a notices table keyed by notice_id.
 */
package com.zenvoro.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zenvoro.app.library.db.BaseDatabaseHelper;

public class AppDatabaseHelper extends BaseDatabaseHelper {

    public AppDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table if not exists usertoken(token NVARCHAR(200) not null,nickname NVARCHAR(20),uid NVARCHAR(50),expire integer,extra VARCHAR(20),role integer,userid integer)";
        db.execSQL(sql);
        sql = "create table if not exists notices(notice_id NVARCHAR(50) PRIMARY KEY,sender_uid NVARCHAR(50),uid NVARCHAR(50),msy_type NVARCHAR(20),sender_info TEXT," +
                "target_info TEXT, payload_info TEXT, attach TEXT, send_time integer, status integer default 0 )";

        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades build on each other according to oldVersion. From version 1 both ALTERs run
        // (userid, then attach), and from version 2 only userid is added. A fresh install gets
        // both columns from onCreate and never reaches this method.
        if(oldVersion <= 2){
            String sql = "ALTER TABLE usertoken ADD COLUMN userid integer";
            db.execSQL(sql);
        }
        if(oldVersion ==1){
            String sql = "alter table notices add attach  TEXT";
            db.execSQL(sql);
        }
    }


}
