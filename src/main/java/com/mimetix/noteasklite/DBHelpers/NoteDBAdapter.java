/*
 * Query and write helpers for the notes table. Each instance owns its own NoteDBHelper, so a
 * caller creates one, calls open() before any query or write, and calls close() when done. Every
 * caller shown reads and closes its cursors before close(). Callers use it from the main thread
 * and from RefreshTask's background thread.
 */
package com.mimetix.noteasklite.DBHelpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

import static com.mimetix.noteasklite.DBHelpers.NoteDBHelper.TABLE;

/**
 * Reads and writes notes on a connection of its own, between open() and close().
 */
public class NoteDBAdapter {
    private final NoteDBHelper helper;
    private SQLiteDatabase db;

    public NoteDBAdapter(Context context) {
        helper = new NoteDBHelper(context);
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public Cursor getTitleByDate(String date) {
        // Returns all columns, oldest first by _id. Callers that want the newest note read from
        // the cursor's end.
        return db.query(TABLE, null, "date=?", new String[]{date}, null, null, "_id");
    }

    public Cursor getTitleByGroup(String group) {
        return db.query(TABLE, null, "group_name=?", new String[]{group}, null, null, "_id");
    }

    /**
     * Each date that has notes, with its note count in the column n.
     */
    public Cursor getDates() {
        // Dates are stored as yyyy-MM-dd text, so the text sort in DESC order puts the latest day
        // first; for example, yyyy-12-31 comes before yyyy-01-02.
        return db.rawQuery("SELECT date, COUNT(*) AS n FROM " + TABLE + " GROUP BY date ORDER BY date DESC", null);
    }

    public void deleteTitleByDate(String date) {
        db.delete(TABLE, "date=?", new String[]{date});
    }

    public void deleteTitleByGroup(String group) {
        db.delete(TABLE, "group_name=?", new String[]{group});
    }

    /**
     * Returns the new row's _id, or -1 if SQLite rejects the insert. is_on_cloud starts as "0",
     * and each note gets a new random uuid.
     */
    public long insertNote(String title, String content, String group, String date, String time) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("group_name", group);
        values.put("date", date);
        values.put("time", time);
        values.put("is_on_cloud", "0");
        values.put("uuid", UUID.randomUUID().toString());
        return db.insert(TABLE, null, values);
    }

    public void updateNote(long id, String title, String content) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        // Only title and content change. An id that matches no row updates nothing and raises no
        // error.
        db.update(TABLE, values, "_id=?", new String[]{String.valueOf(id)});
    }
}
