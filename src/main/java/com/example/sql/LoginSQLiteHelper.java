/*
 * Keeps one table of user names in a database file named "username". The table is created the
 * first time that file is opened.
 */
package com.example.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginSQLiteHelper extends SQLiteOpenHelper {
    public LoginSQLiteHelper(Context context) {
        // The file name is fixed, so every instance opens the same database at version 1.
        super(context, "username", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String createTable1="create table username(_id integer primary key autoincrement," +
                "name varchar(20))";
        sqLiteDatabase.execSQL(createTable1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
