/*
 * Wraps fixed SQL over several tables behind one method per operation: saved user names, driver
 * and passenger carpool orders, QR-code rows, origin and destination lists, passenger carpool
 * offers, and driver and passenger time values. Each method asks one of three helpers built in the
 * constructor for a readable or writable database, runs one parameterized statement or query, then
 * closes the cursor and the database before returning, so no connection stays open between calls.
 * Row queries copy each row into a HashMap keyed by column-like names and collect the maps in an
 * ArrayList in cursor order. The boolean select methods return true when the lookup found no
 * non-empty key value.
 */
package com.example.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：该类对Android数据库进行增改查删的功能，避免大量代码复用，增强灵活性
 */

public class SQLiteUtils {
    private Context context;
    /**
     * Source of the database for the username table only; it is built from the context alone,
     * while the other two helpers also receive SQLname.
     */
    private LoginSQLiteHelper loginSQLiteHelper;
    /**
     * Source of the database for passengermycarpool, passengermyback, fromtable, totable,
     * passengercarpool and passengertime.
     */
    private PassengerSQLitHelper passengerSQLitHelper;
    /**
     * Source of the database for driverbackcarpool, driverusercarpool, driverqrcode and
     * drivertime.
     */
    private DriverSQLitHelper driverSQLitHelper;
    private String SQLname;

    /**
     * All three helpers are created eagerly here, and every method below dereferences one of them.
     * An instance must therefore be fully constructed before any insert, update or select is
     * called.
     */
    public SQLiteUtils(Context context, String SQLname) {
        this.context = context;
        this.SQLname = SQLname;
        loginSQLiteHelper = new LoginSQLiteHelper(context);
        driverSQLitHelper = new DriverSQLitHelper(context, SQLname);
        passengerSQLitHelper = new PassengerSQLitHelper(context, SQLname);
    }
    //用户名记录表的增删查
    public void insertUserName(String name) {
        // Inserts without checking for an existing row. Call selectUser first to test whether the
        // name is already stored.
        String sql = "insert into username (name) values (?)";
        SQLiteDatabase sqLiteDatabase = loginSQLiteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{name});
        // Closing here means the next call reopens the database through the helper. Every method
        // in this class keeps the same open, run, close order.
        sqLiteDatabase.close();
    }

    public void deleteUserName(String name) {
        // Removes every row whose name matches. A name that is not stored deletes zero rows and is
        // not an error.
        String sql = "delete from username where name=(?)";
        SQLiteDatabase sqLiteDatabase = loginSQLiteHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{name});
        sqLiteDatabase.close();
    }

    /**
     * Returns true when the name is absent, the reverse of what the method name suggests. With a
     * stored row "u1", selectUser("u1") leaves name as "u1" and returns false. selectUser("u2")
     * never enters the loop, so name stays "" and the result is true.
     */
    public boolean selectUser(String username) {
        boolean result = false;
        String name = "";
        String sql = "select * from username where name= (?)";
        SQLiteDatabase sqLiteDatabase = loginSQLiteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{username});
        // With several matching rows, name keeps only the value from the last row. Only emptiness
        // is tested afterwards, so the count of matches does not change the result.
        while (cursor.moveToNext()) {
            name = new String();
            name = cursor.getString(cursor.getColumnIndex("name"));
        }
        if (name.equals("")) {
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    /**
     * Returns every stored name in cursor order. An empty table gives an empty list, not null.
     */
    public ArrayList<String> selectUserName() {
        String sql = "select * from username";
        SQLiteDatabase sqLiteDatabase = loginSQLiteHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        ArrayList<String> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            String name = new String();
            name = cursor.getString(cursor.getColumnIndex("name"));
            list.add(name);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    //司机返程拼车的增删查
    public void insertDriverBackCarpool(String orderno, String startcity, String startarea, String endaddress, String orderdata, String ordertime) {
        // The column list and the Object array must stay in the same order, because values bind to
        // the placeholders by position.
        String sql = "insert into driverbackcarpool (orderno,startcity,startarea,endaddress,orderdata,ordertime) values (?,?,?,?,?,?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{orderno, startcity, startarea, endaddress, orderdata, ordertime});
        sqLiteDatabase.close();
    }

    /**
     * Same absent-means-true rule as selectUser, keyed on orderno in driverbackcarpool. An orderno
     * with no row returns true, and one that is found returns false.
     */
    public boolean selectDriverBackCarpoolData(String orderno) {
        boolean result = false;
        String data = "";
        String sql = "select * from driverbackcarpool where orderno= (?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{orderno});
        while (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex("orderno"));
        }
        if (data.equals("")) {
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    /**
     * Each map carries five keys: startcity, startarea, endaddress, orderdata and ordertime. The
     * orderno column is read by the query but not copied into the maps.
     */
    public ArrayList<Map<String, Object>> selectDriverBackCarpool() {
        String sql = "select * from driverbackcarpool";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            String startcity = cursor.getString(cursor.getColumnIndex("startcity"));
            String startarea = cursor.getString(cursor.getColumnIndex("startarea"));
            String endaddress = cursor.getString(cursor.getColumnIndex("endaddress"));
            String orderdata = cursor.getString(cursor.getColumnIndex("orderdata"));
            String ordertime = cursor.getString(cursor.getColumnIndex("ordertime"));
            map.put("startcity", startcity);
            map.put("startarea", startarea);
            map.put("endaddress", endaddress);
            map.put("orderdata", orderdata);
            map.put("ordertime", ordertime);
            list.add(map);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    //用户顺路拼车的增删查
    public void insertDriverUserCarpool(String orderno, String startaddress, String endcity, String endarea, String orderdata, String ordertime) {
        String sql = "insert into driverusercarpool (orderno,startaddress,endcity,endarea,orderdata,ordertime) values (?,?,?,?,?,?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{orderno, startaddress, endcity, endarea, orderdata, ordertime});
        sqLiteDatabase.close();
    }

    /**
     * Returns true when driverusercarpool has no row with this orderno, using the same
     * last-row-wins loop as the other existence checks.
     */
    public boolean selectDriverUserCarpoolData(String orderno) {
        boolean result = false;
        String data = "";
        String sql = "select * from driverusercarpool where orderno= (?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{orderno});
        while (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex("orderno"));
        }
        if (data.equals("")) {
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    /**
     * Maps use the keys startaddress, endcity, endarea, orderdata and ordertime, and orderno is
     * left out. An empty table yields an empty list.
     */
    public ArrayList<Map<String, Object>> selectDriverUserCarpool() {
        String sql = "select * from driverusercarpool";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            String startaddress = cursor.getString(cursor.getColumnIndex("startaddress"));
            String endcity = cursor.getString(cursor.getColumnIndex("endcity"));
            String endarea = cursor.getString(cursor.getColumnIndex("endarea"));
            String orderdata = cursor.getString(cursor.getColumnIndex("orderdata"));
            String ordertime = cursor.getString(cursor.getColumnIndex("ordertime"));
            map.put("startaddress", startaddress);
            map.put("endcity", endcity);
            map.put("endarea", endarea);
            map.put("orderdata", orderdata);
            map.put("ordertime", ordertime);
            list.add(map);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }

    /**
     * Unlike the driver tables, passenger orders also store a status column, which the matching
     * update can later overwrite.
     */
    public void insertPassengerMyCarpool(String orderno, String startaddress, String endcity, String endarea, String orderdata, String ordertime, String status) {
        String sql = "insert into passengermycarpool (orderno,startaddress,endcity,endarea,orderdata,ordertime,status) values (?,?,?,?,?,?,?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{orderno, startaddress, endcity, endarea, orderdata, ordertime, status});
        sqLiteDatabase.close();
    }

    /**
     * Takes orderno as the last argument to match the last placeholder, which is a different
     * argument order from the insert, so positional callers must not swap them. Every row with
     * that orderno is rewritten; if none exists, nothing is inserted.
     */
    public void updatePassengerMyCarpool(String startaddress, String endcity, String endarea, String orderdata, String ordertime, String status, String orderno) {
        String sql = "update passengermycarpool set startaddress=?,endcity=?,endarea=?,orderdata=?,ordertime=?,status=? where orderno=?";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{startaddress, endcity, endarea, orderdata, ordertime, status, orderno});
        sqLiteDatabase.close();
    }

    /**
     * This overload takes an orderno and only tests for absence, returning true when no row
     * matches. The no-argument overload below returns the rows themselves.
     */
    public boolean selectPassengerMyCarpool(String orderno) {
        boolean result = false;
        String data = "";
        String sql = "select * from passengermycarpool where orderno= (?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{orderno});
        while (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex("orderno"));
        }
        if (data.equals("")) {
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    /**
     * Maps hold endcity, endarea, startaddress, orderdata, ordertime and status. The status value
     * is read into a local named state but stored under the key "status".
     */
    public ArrayList<Map<String, Object>> selectPassengerMyCarpool() {
        String sql = "select * from passengermycarpool";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            String endcity = cursor.getString(cursor.getColumnIndex("endcity"));
            String endarea = cursor.getString(cursor.getColumnIndex("endarea"));
            String startaddress = cursor.getString(cursor.getColumnIndex("startaddress"));
            String orderdata = cursor.getString(cursor.getColumnIndex("orderdata"));
            String ordertime = cursor.getString(cursor.getColumnIndex("ordertime"));
            String state = cursor.getString(cursor.getColumnIndex("status"));
            map.put("endcity", endcity);
            map.put("endarea", endarea);
            map.put("startaddress", startaddress);
            map.put("orderdata", orderdata);
            map.put("ordertime", ordertime);
            map.put("status", state);
            list.add(map);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    //用户返程拼车的增删查
    public void insertPassengerMyBack(String orderno, String endcity, String endarea, String startaddress, String orderdata, String ordertime, String status) {
        String sql = "insert into passengermyback (orderno,endcity,endarea,startaddress,orderdata,ordertime,status) values (?,?,?,?,?,?,?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{orderno, endcity, endarea, startaddress, orderdata, ordertime, status});
        sqLiteDatabase.close();
    }

    public void updatePassengerMyBack(String startaddress, String endcity, String endarea, String orderdata, String ordertime, String status, String orderno) {
        // Placeholders bind in array order, so orderno, placed last, fills the where clause. Rows
        // with other ordernos are left untouched.
        String sql = "update passengermyback set startaddress=?,endcity=?,endarea=?,orderdata=?,ordertime=?,status=? where orderno=?";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{startaddress, endcity, endarea, orderdata, ordertime, status, orderno});
        sqLiteDatabase.close();
    }

    /**
     * Absent-means-true check on passengermyback, the same as the one for passengermycarpool but
     * on the other table.
     */
    public boolean selectPassengerMyBack(String orderno) {
        boolean result = false;
        String data = "";
        String sql = "select * from passengermyback where orderno= (?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{orderno});
        while (cursor.moveToNext()) {
            data = cursor.getString(cursor.getColumnIndex("orderno"));
        }
        if (data.equals("")) {
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }

    /**
     * Produces the same six map keys as selectPassengerMyCarpool, so both lists can be handled by
     * the same consumer code.
     */
    public ArrayList<Map<String, Object>> selectPassengerMyBack() {
        String sql = "select * from passengermyback";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<>();
            String endcity = cursor.getString(cursor.getColumnIndex("endcity"));
            String endarea = cursor.getString(cursor.getColumnIndex("endarea"));
            String startaddress = cursor.getString(cursor.getColumnIndex("startaddress"));
            String orderdata = cursor.getString(cursor.getColumnIndex("orderdata"));
            String ordertime = cursor.getString(cursor.getColumnIndex("ordertime"));
            String state = cursor.getString(cursor.getColumnIndex("status"));
            map.put("endcity", endcity);
            map.put("endarea", endarea);
            map.put("startaddress", startaddress);
            map.put("orderdata", orderdata);
            map.put("ordertime", ordertime);
            map.put("status", state);
            list.add(map);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    //司机端二维码的增删查
    public void insertQRcode(String count, String time, String orderno) {
        // All three values are bound as strings, including count. The later selects compare and
        // sort this column as stored.
        String sql = "insert into driverqrcode(count,time,orderno) values (?,?,?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql, new Object[]{count, time, orderno});
        sqLiteDatabase.close();
    }

    /**
     * Returns the time of the last row whose count matches, or "" when none match. For example,
     * after insertQRcode("2","t1",…) and insertQRcode("2","t2",…), selectQRtime("2") yields "t2".
     */
    public String selectQRtime(String count) {
        String time = "";
        String sql = "select time from driverqrcode where count=(?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{count});
        while (cursor.moveToNext()) {
            time = cursor.getString(cursor.getColumnIndex("time"));
        }
        cursor.close();
        sqLiteDatabase.close();
        return time;
    }

    /**
     * Walks the counts in ascending order and keeps overwriting capacity, so the result is the
     * count that sorts last. Rows with counts "1","2","3" give "3", and an empty table gives "0"
     * instead of "". This default differs from selectQRtime, which returns "".
     */
    public String selectQRCapacity() {
        String capacity = "";
        String sql = "select count from driverqrcode order by count asc ";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            capacity = cursor.getString(cursor.getColumnIndex("count"));
        }
        if (capacity.equals("")){
            capacity="0";
        }
        cursor.close();
        sqLiteDatabase.close();
        return capacity;
    }

    public void deleteQRdate(){
        // Keeps only rows whose count equals '1' and deletes all others. Starting from counts 1, 2
        // and 3, only the row with count 1 remains, so selectQRCapacity then returns "1".
        String sql = "delete  from driverqrcode where count != '1' ";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql);
        sqLiteDatabase.close();;
    }
    //出发地表和目的地表的插入查询
    public void insertFrom(String pid,String name){
        // Both fromtable and totable live in the passenger helper's database and hold pid and name
        // pairs.
        String sql = "insert into fromtable(pid,name) values (?,?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql,new Object[]{pid,name});
        sqLiteDatabase.close();
    }
    public void insertTo(String pid,String name){
        String sql = "insert into totable(pid,name) values (?,?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql,new Object[]{pid,name});
        sqLiteDatabase.close();
    }
    /**
     * An empty pid selects the whole table, and any other pid filters on that column. Both
     * branches build identical maps, exposing the pid column under the key "id" and the name
     * column under "name".
     */
    public ArrayList<Map<String,Object>> selectFrom(String pid){
        ArrayList<Map<String,Object>> list = new ArrayList<>();
        if (pid.equals("")){
            String sql ="select * from fromtable";
            SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext()){
                Map<String,Object> map= new HashMap<>();
                String id = cursor.getString(cursor.getColumnIndex("pid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                map.put("id",id);
                map.put("name",name);
                list.add(map);
            }
            cursor.close();
            sqLiteDatabase.close();
            return  list;
        }else {
            String sql ="select * from fromtable where pid=(?)";
            SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{pid});
            while (cursor.moveToNext()){
                Map<String,Object> map= new HashMap<>();
                String id = cursor.getString(cursor.getColumnIndex("pid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                map.put("id",id);
                map.put("name",name);
                list.add(map);
            }
            cursor.close();
            sqLiteDatabase.close();
            return list;
        }
    }
    /**
     * Same two-branch logic as selectFrom, applied to totable. An empty pid returns all rows, and
     * any other value returns only rows with that pid.
     */
    public ArrayList<Map<String,Object>> selectTo(String pid){
        ArrayList<Map<String,Object>> list = new ArrayList<>();
        if (pid.equals("")){
            String sql ="select * from totable";
            SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sql,null);
            while (cursor.moveToNext()){
                Map<String,Object> map= new HashMap<>();
                String id = cursor.getString(cursor.getColumnIndex("pid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                map.put("id",id);
                map.put("name",name);
                list.add(map);
            }
            cursor.close();
            sqLiteDatabase.close();
            return  list;
        }else {
            String sql ="select * from totable where pid=(?)";
            SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{pid});
            while (cursor.moveToNext()){
                Map<String,Object> map= new HashMap<>();
                String id = cursor.getString(cursor.getColumnIndex("pid"));
                String name = cursor.getString(cursor.getColumnIndex("name"));
                map.put("id",id);
                map.put("name",name);
                list.add(map);
            }
            cursor.close();
            sqLiteDatabase.close();
            return list;
        }
    }
    /**
     * Returns true when fromtable has no row with this pid. It reads the same column that
     * insertFrom writes as pid.
     */
    public boolean selectFromData(String pid){
        boolean result = false;
        String select = "";
        String sql = "select * from fromtable where pid=(?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor =sqLiteDatabase.rawQuery(sql,new String[]{pid});
        while (cursor.moveToNext()){
            select = cursor.getString(cursor.getColumnIndex("pid"));
        }
        if (select.equals("")){
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }
    /**
     * Absent-means-true check on totable, the counterpart of selectFromData.
     */
    public boolean selectToData(String pid){
        boolean result = false;
        String select = "";
        String sql = "select * from totable where pid=(?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{pid});
        while (cursor.moveToNext()){
            select = cursor.getString(cursor.getColumnIndex("pid"));
        }
        if (select.equals("")){
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }
    //乘客拼车表的插入查询
    public void insertPassengerCarpool(String startaddress,String endcity,String endarea,String time,String price,String toid,String pid){
        // The row stores two keys: toid, which selectPassengerCarpool filters on, and pid, which
        // selectPassengerCarpoolData checks for absence.
        String sql = "insert into passengercarpool(startaddress,endcity,endarea,time,price,toid,pid) values (?,?,?,?,?,?,?)";
        SQLiteDatabase sqLiteDatabase  = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql,new Object[]{startaddress,endcity,endarea,time,price,toid,pid});
        sqLiteDatabase.close();
    }
    /**
     * Returns the rows for one toid as maps with startaddress, endcity, endarea, time and price.
     * Neither toid nor pid is copied into the maps, and no match gives an empty list.
     */
    public ArrayList<Map<String,Object>> selectPassengerCarpool(String toid){
        String sql = "select * from passengercarpool where toid=(?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{toid});
        ArrayList<Map<String,Object>> list = new ArrayList<>();
        while (cursor.moveToNext()){
           Map<String,Object> map = new HashMap<>();
            String startaddress = cursor.getString(cursor.getColumnIndex("startaddress"));
            String endcity = cursor.getString(cursor.getColumnIndex("endcity"));
            String endarea = cursor.getString(cursor.getColumnIndex("endarea"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String price = cursor.getString(cursor.getColumnIndex("price"));
            map.put("startaddress",startaddress);
            map.put("endcity",endcity);
            map.put("endarea",endarea);
            map.put("time",time);
            map.put("price",price);
            list.add(map);
        }
        cursor.close();
        sqLiteDatabase.close();
        return list;
    }
    /**
     * Returns true when no passengercarpool row has this pid. It does not look at toid.
     */
    public boolean selectPassengerCarpoolData(String pid){
        boolean result =false;
        String select = "";
        String sql = "select * from passengercarpool where pid=(?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{pid});
        while (cursor.moveToNext()){
            select = cursor.getString(cursor.getColumnIndex("pid"));
        }
        if (select.equals("")){
            result = true;
        }
        cursor.close();
        sqLiteDatabase.close();
        return result;
    }
    //司机时间表的增改查
    public void insertDriverTime(String time,String tag ){
        // Inserts a new time and tag row. updateDriverTime only changes rows that already exist,
        // so a tag must be inserted once before it can be updated.
        String sql = "insert into drivertime(time,tag) values (?,?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql,new Object[]{time,tag});
        sqLiteDatabase.close();
    }
    public void updateDriverTime(String time,String tag){
        // The array binds time to the first placeholder and tag to the second. An unknown tag
        // updates zero rows and does not insert one. For example, insertDriverTime("t1","a") then
        // updateDriverTime("t2","a") leaves selectDriverTime("a") returning "t2".
        String sql = "update drivertime set time =(?) where tag=(?) ";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql,new Object[]{time,tag});
        sqLiteDatabase.close();
    }
    /**
     * Returns the time of the last row with this tag, or "" when the tag was never inserted.
     */
    public String selectDriverTime(String tag){
        String time = "";
        String sql ="select time from drivertime where tag=(?)";
        SQLiteDatabase sqLiteDatabase = driverSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{tag});
        while (cursor.moveToNext()){
            time = cursor.getString(cursor.getColumnIndex("time"));
        }
        cursor.close();
        sqLiteDatabase.close();
        return time;
    }
    //乘客时间表的增改查
    public void insertPassengerTime(String time,String tag ){
        // Passenger counterpart of insertDriverTime, writing to the passenger helper's database.
        // The same insert-before-update rule applies.
        String sql = "insert into passengertime(time,tag) values (?,?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql,new Object[]{time,tag});
        sqLiteDatabase.close();
    }
    public void updatePassengerTime(String time,String tag){
        // Changes only rows already stored with this tag and leaves other tags alone. A tag that
        // was never inserted changes nothing.
        String sql = "update passengertime set time =(?) where tag=(?) ";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getWritableDatabase();
        sqLiteDatabase.execSQL(sql,new Object[]{time,tag});
        sqLiteDatabase.close();
    }
    /**
     * Returns "" for a tag with no row. If a tag was inserted more than once, the last row's time
     * wins.
     */
    public String selectPassengerTime(String tag){
        String time = "";
        String sql ="select time from passengertime where tag=(?)";
        SQLiteDatabase sqLiteDatabase = passengerSQLitHelper.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{tag});
        while (cursor.moveToNext()){
            time = cursor.getString(cursor.getColumnIndex("time"));
        }
        cursor.close();
        sqLiteDatabase.close();
        return time;
    }
}
