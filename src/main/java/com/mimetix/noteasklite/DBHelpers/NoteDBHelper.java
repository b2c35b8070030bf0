/*
 * SQLiteOpenHelper for notes.db at schema version 1. Its onCreate creates the notes table with an
 * autoincrement _id and text columns for title, content, group, date, time, cloud flag and uuid.
 * init() stores one shared instance that getInstance() returns, and it is null until init runs;
 * NoteDBAdapter builds its own helpers instead. deleteNoteById removes one row and posts a
 * NoteDeleteEvent.
 */
package com.mimetix.noteasklite.DBHelpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimetix.noteasklite.DataUtil.BusEvent.NoteDeleteEvent;

import de.greenrobot.event.EventBus;

/**
 * Opens the notes database and creates its one table. MyApp makes the app-wide instance.
 */
public class NoteDBHelper extends SQLiteOpenHelper {
    public static final String TABLE = "notes";
    private static NoteDBHelper instance;

    public NoteDBHelper(Context context) {
        // The file is created on the first getWritableDatabase(), which runs onCreate once. A
        // higher version number would reach onUpgrade, whose body is empty.
        super(context, "notes.db", null, 1);
    }

    public static void init(Context context) {
        instance = new NoteDBHelper(context);
    }

    public static NoteDBHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " content TEXT, group_name TEXT, date TEXT, time TEXT, is_on_cloud TEXT, uuid TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Deletes one note and tells every open list to reload.
     */
    public void deleteNoteById(long id, String group) {
        // The group argument is not used. NoteDeleteEvent carries no fields, so subscribers cannot
        // tell which note went and reload everything.
        getWritableDatabase().delete(TABLE, "_id=?", new String[]{String.valueOf(id)});
        EventBus.getDefault().post(new NoteDeleteEvent());
    }
}
