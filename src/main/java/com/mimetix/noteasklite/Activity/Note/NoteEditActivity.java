/*
 * Creates or edits one note. onCreate fills the title and body from the intent's extras, and the
 * save button's onClick writes them through its own NoteDBAdapter. With no "sdfId" extra, a new
 * row is inserted into the "GroupName" group, stamped with the current date and time; otherwise
 * only the title and content of that row change. After writing, it posts a NoteEditEvent,
 * refreshes MyApp's date and group summaries and finishes with RESULT_OK.
 */
package com.mimetix.noteasklite.Activity.Note;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;
import com.mimetix.noteasklite.DataUtil.BusEvent.NoteEditEvent;
import com.mimetix.noteasklite.DataUtil.ManageNoteCategory;
import com.mimetix.noteasklite.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import de.greenrobot.event.EventBus;

/**
 * Writes a new note in the group "GroupName", or, given "sdfId", rewrites that note.
 */
public class NoteEditActivity extends AppCompatActivity implements View.OnClickListener {
    private EditText title, content;

    /**
     * Today in the form of the date screen's "Date" extra and title.
     */
    public static String today() {
        // This is the same text that insertNote stores in the date column, so the date query and
        // the date summary find notes saved today under this string.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_edit);
        setTitle(getIntent().getStringExtra("GroupName"));
        title = findViewById(R.id.edit_title);
        content = findViewById(R.id.edit_content);
        title.setText(getIntent().getStringExtra("noteTitle"));
        content.setText(getIntent().getStringExtra("NoteContent"));
        findViewById(R.id.note_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A default of -1 marks a new note. On insert the returned row id replaces it, so the
        // posted event carries the new id (or -1 if the insert failed).
        long id = getIntent().getLongExtra("sdfId", -1);
        String text = content.getText().toString();
        NoteDBAdapter adapter = new NoteDBAdapter(this);
        adapter.open();
        if (id < 0) {
            id = adapter.insertNote(title.getText().toString(), text, getIntent().getStringExtra("GroupName"),
                    today(), new SimpleDateFormat("HH:mm").format(new Date()));
        } else {
            // The group, date and time stay as they were when the note was first saved.
            adapter.updateNote(id, title.getText().toString(), text);
        }
        adapter.close();
        EventBus.getDefault().post(new NoteEditEvent(text, id));
        // The date summary is recomputed in case a new note added a date. The group pass then
        // refreshes the counts and newest titles of the groups already in MyApp.groupInfo.
        ManageNoteCategory.updateDateInfo();
        ManageNoteCategory.updateGroupInfoCountAndNewest();
        setResult(RESULT_OK);
        finish();
    }
}
