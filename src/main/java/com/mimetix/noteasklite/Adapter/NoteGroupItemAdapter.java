package com.mimetix.noteasklite.Adapter;

import android.content.Context;

import com.mimetix.noteasklite.Activity.GroupNoteActivity.NoteGroupItemArray;

import java.util.List;

/**
 * Shows each note of a group as title, date and time, and text.
 */
public class NoteGroupItemAdapter extends NoteDateItemAdapter {

    public NoteGroupItemAdapter(Context context, List<NoteGroupItemArray> list) {
        super(context, list);
    }

    @Override
    protected String[] rowTexts(int position) {
        NoteGroupItemArray note = (NoteGroupItemArray) list.get(position);
        return new String[]{note.title, note.date + " " + note.time, note.detail};
    }
}
