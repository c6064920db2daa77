/*
 * Builds the passenger-side SQLite schema the first time a database file is opened. It creates six
 * tables, each keyed by an autoincrement _id: two order tables with a status column, carpool
 * listings with price and ids, times with tags, and two pid/name tables. No table references
 * another.
 */
package com.example.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PassengerSQLitHelper extends SQLiteOpenHelper {

    public PassengerSQLitHelper(Context context,String name) {
        // The name argument picks the file. With the version fixed at 1, the empty onUpgrade is
        // not called, so schema edits reach only new files.
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTable1="create table passengermycarpool(_id integer primary key autoincrement," +
                "orderno varchar(50),startaddress varchar(20),endcity varchar(20),endarea varchar(20),orderdata varchar(20),ordertime varchar(20),status varchar(20))";
        String createTable2="create table passengermyback(_id integer primary key autoincrement," +
                "orderno varchar(50),endcity varchar(20),endarea varchar(20),startaddress varchar(20),orderdata varchar(20),ordertime varchar(20),status varchar(20))";
        String createTable3="create table passengercarpool(_id integer primary key autoincrement," +
                "startaddress varchar(20),endcity varchar(20),endarea varchar(20),time varchar(20),price varchar(20),toid varchar(20),pid varchar(20))";
        String createTable4="create table passengertime(_id integer primary key autoincrement," +
                "time varchar(50),tag varchar(50))";
        String createTable5="create table fromtable(_id integer primary key autoincrement," +
                "pid varchar(10),name varchar(20))";
        // This table has the same two columns as fromtable.
        String createTable6="create table totable(_id integer primary key autoincrement," +
                "pid varchar(10),name varchar(20))";
        // Since no table references another, the order of these calls does not affect creation.
        db.execSQL(createTable1);
        db.execSQL(createTable2);
        db.execSQL(createTable3);
        db.execSQL(createTable4);
        db.execSQL(createTable5);
        db.execSQL(createTable6);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
