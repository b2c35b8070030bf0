/*
 * Builds the launcher list again in every onResume, so it reflects notes saved on other screens.
 * It refreshes MyApp's date and group summaries, then builds the display rows and, at the same
 * indexes, the intents a tap starts: today first, then the other dates that have notes, then each
 * group. onListItemClick starts the intent at the tapped position.
 */
package com.mimetix.noteasklite;

import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mimetix.noteasklite.Activity.DateNoteActivity;
import com.mimetix.noteasklite.Activity.GroupNoteActivity;
import com.mimetix.noteasklite.Activity.Note.NoteEditActivity;
import com.mimetix.noteasklite.DataUtil.ManageNoteCategory;
import com.mimetix.noteasklite.DataUtil.NoteSimpleArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: today, the other dates that have notes, then the groups, each with its count.
 */
public class MainActivity extends ListActivity {
    /**
     * Holds one intent per displayed row, at the same index, and is rebuilt on every resume.
     */
    private final List<Intent> targets = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        ManageNoteCategory.updateDateInfo();
        ManageNoteCategory.updateGroupInfo();
        List<String> rows = new ArrayList<>();
        targets.clear();
        String today = NoteEditActivity.today();
        // Today always gets row 0, even with no notes. If dateInfo contains today, the loop only
        // rewrites this label, for example to "yyyy-MM-dd (3)", and adds no second row or intent.
        rows.add(today);
        targets.add(new Intent(this, DateNoteActivity.class).putExtra("Date", today));
        for (NoteSimpleArray date : MyApp.dateInfo) {
            if (date.title.equals(today)) {
                rows.set(0, today + " (" + date.count + ")");
            } else {
                rows.add(date.title + " (" + date.count + ")");
                targets.add(new Intent(this, DateNoteActivity.class).putExtra("Date", date.title));
            }
        }
        for (NoteSimpleArray group : MyApp.groupInfo) {
            rows.add(group.title + " (" + group.count + ")");
            targets.add(new Intent(this, GroupNoteActivity.class).putExtra("GroupName", group.title));
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes targets directly, which works because both lists were filled in the
        // same order.
        startActivity(targets.get(position));
    }
}
