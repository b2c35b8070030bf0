/*
 * Reloads one date's notes for a list screen. setDate must be called before execute(), and
 * execute() takes the list that the adapter shows as its single parameter. doInBackground builds
 * NoteDateItemArrays from the rows that NoteDBAdapter returns for that date. onPostExecute, on the
 * main thread, replaces the list's contents and notifies the adapter, so the shown list is never
 * changed from the background thread.
 */
package com.mimetix.noteasklite.AsyncTask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.mimetix.noteasklite.Activity.DateNoteActivity.NoteDateItemArray;
import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the notes of one date, newest first, on a background thread, then puts them into the
 * given list on the main thread and tells the adapter.
 */
public class RefreshTask extends AsyncTask<List<NoteDateItemArray>, Void, List<NoteDateItemArray>> {
    private final Context context;
    private final RecyclerView.Adapter adapter;
    /**
     * If this is null when the task runs, the query looks for date = NULL.
     */
    private String date;
    private List<NoteDateItemArray> list;

    public RefreshTask(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public RefreshTask setDate(String date) {
        this.date = date;
        return this;
    }

    @Override
    protected List<NoteDateItemArray> doInBackground(List<NoteDateItemArray>... params) {
        // The list is only stored here. It is cleared and refilled in onPostExecute, not on this
        // worker thread.
        list = params[0];
        List<NoteDateItemArray> rows = new ArrayList<>();
        NoteDBAdapter noteDBAdapter = new NoteDBAdapter(context);
        noteDBAdapter.open();
        Cursor c = noteDBAdapter.getTitleByDate(date);
        // The query sorts by _id ascending, so walking back from the last row gives newest-first
        // order. An empty cursor leaves rows empty, and the shown list is then cleared.
        if (c.moveToLast()) {
            do {
                rows.add(new NoteDateItemArray(c.getString(c.getColumnIndex("title")),
                        c.getString(c.getColumnIndex("time")),
                        c.getString(c.getColumnIndex("content")),
                        c.getString(c.getColumnIndex("group_name")),
                        c.getLong(c.getColumnIndex("_id")),
                        c.getString(c.getColumnIndex("is_on_cloud")),
                        c.getString(c.getColumnIndex("uuid"))));
            } while (c.moveToPrevious());
        }
        c.close();
        noteDBAdapter.close();
        return rows;
    }

    @Override
    protected void onPostExecute(List<NoteDateItemArray> rows) {
        // This runs on the main thread, so clearing the list and adding the new rows happen
        // between frames, and the adapter sees only the complete new list.
        list.clear();
        list.addAll(rows);
        adapter.notifyDataSetChanged();
    }
}
