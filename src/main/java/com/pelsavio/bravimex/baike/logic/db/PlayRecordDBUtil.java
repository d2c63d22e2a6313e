/*
 * Keeps a playback time for each file path in a private SQLite database opened directly from the
 * Context, separate from the ActiveAndroid tables. The constructor opens the database and creates
 * the table if needed, so the other methods work right after construction. insertPlayRecord uses
 * isExist to choose between insert and update, and getPlayRecord reads the value back, giving 0
 * for unknown paths. Times are stored as text and parsed back to int. Once close is called, the
 * instance can no longer run queries.
 */
package com.pelsavio.bravimex.baike.logic.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PlayRecordDBUtil {
    private SQLiteDatabase db;
    private String TABLE_NAME = "t_record";
    private String DATABASE_NAME = "record.db";
    private String PATH = "filepath";
    private String TIME = "time";

    public PlayRecordDBUtil(Context context) {
        this.db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        this.createRecordTable();
    }

    public boolean createRecordTable() {
        String sql = "CREATE TABLE IF NOT EXISTS " +
                TABLE_NAME + " (" + "id INTEGER" + " " + "PRIMARY KEY AUTOINCREMENT" + "," + PATH + " VARCHAR NOT NULL," + TIME + " VARCHAR NOT NULL)";
        db.execSQL(sql);
        return true;
    }

    public boolean insertPlayRecord(String filepath, int time) {
        String sql = "";
        // Check then write: an unknown path gets a new row; a known path has every row with that
        // path updated.
        if (!isExist(TABLE_NAME, PATH, filepath)) {
            // The int time is written into the SQL text, while the path is bound as the only ? in
            // both statements, so the one argument array below serves either branch.
            sql = "insert into " + TABLE_NAME
                    + " (" + PATH + "," + TIME + ") values " + "(?,'" + time + "')";
        } else {
            //数据库里记录已播放时长
            sql = "update " + TABLE_NAME + " set " + TIME + " = " + time + " where " + PATH + " = ?";
        }
        db.execSQL(sql, new Object[]{String.valueOf(filepath)});
        return true;
    }

    public int getPlayRecord(String filepath) {
        String sql = "select * from " + TABLE_NAME + " where " + PATH + " = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(filepath)});
        int time = 0;
        // Only the first matching row is read; with no match the time stays 0.
        if (cursor.moveToNext()) {
            int timeIndex = cursor.getColumnIndex(TIME);
            // The column is text, so the stored value is parsed back to an int here.
            time = Integer.parseInt(cursor.getString(timeIndex));
        }
        cursor.close();
        return time;
    }

    /**
     * Closes this instance's handle; call it once the instance is no longer used.
     */
    public void close() {
        db.close();
    }

    /**
     * Returns false if the query throws, after printing the error, so insertPlayRecord then
     * attempts an insert.
     */
    public boolean isExist(String table, String feild, String value) {
        String checkSQL = "SELECT " + feild + " FROM " + table
                + " WHERE " + feild + " = ?";
        Cursor c = null;
        boolean isexist = false;
        try {
            c = db.rawQuery(checkSQL, new String[]{String.valueOf(value)});
            if (c.getCount() > 0)
                isexist = true;
            else
                isexist = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null) {
            c.close();
        }
        return isexist;
    }
}
