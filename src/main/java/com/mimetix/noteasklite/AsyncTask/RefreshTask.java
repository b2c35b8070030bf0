package com.mimetix.noteasklite.AsyncTask;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import com.mimetix.noteasklite.Activity.DateNoteActivity.NoteDateItemArray;
import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;

import java.util.List;

/**
 * Refills the given list with the notes of one date, newest first, then tells the adapter.
 */
public class RefreshTask extends AsyncTask<List<NoteDateItemArray>, Void, Void> {
    private final Context context;
    private final RecyclerView.Adapter adapter;
    private String date;

    public RefreshTask(Context context, RecyclerView.Adapter adapter) {
        this.context = context;
        this.adapter = adapter;
    }

    public RefreshTask setDate(String date) {
        this.date = date;
        return this;
    }

    @Override
    protected Void doInBackground(List<NoteDateItemArray>... params) {
        params[0].clear();
        NoteDBAdapter noteDBAdapter = new NoteDBAdapter(context);
        noteDBAdapter.open();
        Cursor c = noteDBAdapter.getTitleByDate(date);
        if (c.moveToLast()) {
            do {
                params[0].add(new NoteDateItemArray(c.getString(c.getColumnIndex("title")),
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
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        adapter.notifyDataSetChanged();
    }
}
