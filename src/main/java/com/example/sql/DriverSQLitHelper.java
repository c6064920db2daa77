/*
 * Sets up the driver-side SQLite schema. When a database file is first opened, it creates four
 * tables, each keyed by an autoincrement _id: two order tables with mirrored start and end
 * columns, a QR string table, and a table of times with tags.
 */
package com.example.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DriverSQLitHelper extends SQLiteOpenHelper {
    public DriverSQLitHelper(Context context,String name) {
        // The caller's name picks the database file. At the fixed version 1, the empty onUpgrade
        // is not called, so schema edits reach only new files.
        super(context,name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite gives varchar columns text affinity and does not enforce the declared lengths, so
        // dates and times are stored as plain text.
        String createTable2="create table driverbackcarpool(_id integer primary key autoincrement," +
                "orderno varchar(50),startcity varchar(20),startarea varchar(20)," +
                "endaddress varchar(20)," +
                "orderdata varchar(20),ordertime varchar(20))";
        String createTable3="create table driverusercarpool(_id integer primary key autoincrement," +
                "orderno varchar(50),startaddress varchar(20),endcity varchar(20)," +
                "endarea varchar(20)," +
                "orderdata varchar(20),ordertime varchar(20))";
        //保存二维码字符串
        String createTable4="create table driverqrcode(_id integer primary key autoincrement," +
                "count varchar(20),time varchar(50),orderno varchar(50))";
        String createTable5="create table drivertime(_id integer primary key autoincrement," +
                "time varchar(50),tag varchar(50))";
        // These statements run inside the transaction SQLiteOpenHelper opens for onCreate. If one
        // fails, the version stays unset and onCreate runs again on the next open.
        db.execSQL(createTable2);
        db.execSQL(createTable3);
        db.execSQL(createTable4);
        db.execSQL(createTable5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
