/*
 * Keeps searched phone numbers in the searched_contacts table, each with the time it was last
 * searched, using the shared database from DatabaseProvider. insert keeps one row per number,
 * delete removes a number inside a transaction, and searchByPhoneNumber returns substring matches
 * newest first. DatabaseHelper runs createTableSql when the database is first created.
 */
package com.seltavel.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.bellera.contacts.Repository;
import com.bellera.log.Logger;

import java.util.List;

public class SearchHistoryDao implements Repository<String,String> {
    @Override
    public void insert(String phoneNumber) {
        ContentValues contactValue = new ContentValues();
        contactValue.put("search_phone_number", phoneNumber);
        contactValue.put("search_last_time_stamp", System.currentTimeMillis());
        SQLiteDatabase database = DatabaseProvider.getDatabase();

        if(database!=null){
            // Counts existing rows for the number, so a repeat search refreshes the timestamp
            // instead of adding a row; searching the same number twice leaves one row holding the
            // later time.
            Cursor countCursor= database.rawQuery("select count(*) from searched_contacts where search_phone_number=?",new String[]{phoneNumber});
            int count=0;
            // If the count query yields no cursor, nothing is written.
            if (countCursor!= null) {
                if (countCursor.moveToFirst()) {
                    count = countCursor.getInt(0);
                }
                countCursor.close();
                if(count>0){
                    database.update("searched_contacts", contactValue, "search_phone_number=?", new String[]{phoneNumber});
                }
                else{
                    database.insert("searched_contacts", null, contactValue);
                }
            }

        }
    }
    @Override
    public void delete(String phoneNumber) {
        SQLiteDatabase database = DatabaseProvider.getDatabase();
        try {
            database.beginTransaction();
            String whereCondition = "search_phone_number =? ";
            String[] whereArgs = {phoneNumber};

            database.delete("searched_contacts", whereCondition, whereArgs);
            database.setTransactionSuccessful();
        } catch (SQLException e) {
            Logger.logException(e.getMessage(), e);
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(String data) {

    }

    /**
     * Builds the statement with IF NOT EXISTS, so running it on a database that already has the
     * table does nothing; both data columns default to 0.
     */
    public String createTableSql() {
        Logger.logInfo("create search contact Detail table SQL ");
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("searched_contacts");
        sql.append(" (").append("_id").append(" INTEGER");
        sql.append(" PRIMARY KEY AUTOINCREMENT");
        sql.append(",");
        sql.append("search_phone_number").append(" TEXT").append(" DEFAULT 0");
        sql.append(",");
        sql.append("search_last_time_stamp").append(" INTEGER").append(" DEFAULT 0");
        sql.append(")");

        return sql.toString();
    }

    @Override
    public List<String> findAll() {
        return null;
    }
    public Cursor searchByPhoneNumber(String phoneNumber) {
        Cursor cursor=null;
        SQLiteDatabase database = DatabaseProvider.getDatabase();
        if(database!=null){
            // The input is wrapped in % so any stored number containing it matches, and a % or _
            // inside the input also acts as a wildcard. The caller owns the returned cursor and
            // must close it; the result is null when no database is available.
            cursor=database.rawQuery("select * from searched_contacts where search_phone_number LIKE ? ORDER BY search_last_time_stamp DESC",new String[]{"%"+phoneNumber+"%"} );
        }
        return cursor;
    }
}
