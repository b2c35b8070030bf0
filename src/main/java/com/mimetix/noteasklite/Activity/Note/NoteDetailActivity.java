/*
 * Displays a single note handed over by another screen. onCreate reads the serialized NoteAllArray
 * from the intent and fills the three text views of the item_note layout with it.
 */
package com.mimetix.noteasklite.Activity.Note;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.mimetix.noteasklite.DataUtil.NoteAllArray;
import com.mimetix.noteasklite.R;

/**
 * Shows the note in the "openNote" extra: title, its group, date and time, and its text.
 */
public class NoteDetailActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_note);
        NoteAllArray note = (NoteAllArray) getIntent().getSerializableExtra("openNote");
        setTitle(note.title);
        ((TextView) findViewById(R.id.note_title)).setText(note.title);
        ((TextView) findViewById(R.id.note_time)).setText(note.group + "  " + note.date + " " + note.time);
        ((TextView) findViewById(R.id.note_text)).setText(note.text);
    }
}
