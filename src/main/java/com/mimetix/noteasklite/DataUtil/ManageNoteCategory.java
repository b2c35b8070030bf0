/*
 * Recomputes the static summaries MyApp shows. groupInfo comes from the group names stored in the
 * "groupState" preferences, with counts and newest titles from the database. dateInfo comes from
 * the database's per-date counts. Each method opens and closes its own NoteDBAdapter. deleteGroups
 * removes the notes, then the names, then rebuilds both lists.
 */
package com.mimetix.noteasklite.DataUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;
import com.mimetix.noteasklite.MyApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Keeps MyApp's group and date infos in step with the stored groups and notes.
 */
public class ManageNoteCategory {

    private static SharedPreferences groupState() {
        return MyApp.app.getSharedPreferences("groupState", Context.MODE_PRIVATE);
    }

    /**
     * Rebuilds MyApp.groupInfo from the groups stored under "groups", sorted by name.
     */
    public static void updateGroupInfo() {
        List<NoteSimpleArray> groups = new ArrayList<>();
        // The TreeSet orders the names in String order, so {"Work", "Home"} becomes Home, Work. A
        // missing key gives an empty set and no groups.
        for (String name : new TreeSet<>(groupState().getStringSet("groups", new HashSet<String>()))) {
            groups.add(new NoteSimpleArray(name, 0));
        }
        MyApp.groupInfo = groups;
        // The loop above creates every group with count 0 and a null newest title, so this pass is
        // needed to fill in the real values.
        updateGroupInfoCountAndNewest();
    }

    public static void updateGroupInfoCountAndNewest() {
        NoteDBAdapter adapter = new NoteDBAdapter(MyApp.app);
        adapter.open();
        for (NoteSimpleArray group : MyApp.groupInfo) {
            Cursor c = adapter.getTitleByGroup(group.title);
            group.count = c.getCount();
            // Rows are ordered by _id, so the last row is the most recently inserted note of the
            // group. An empty group gets null.
            group.newest = c.moveToLast() ? c.getString(c.getColumnIndex("title")) : null;
            c.close();
        }
        adapter.close();
    }

    public static void updateDateInfo() {
        List<NoteSimpleArray> dates = new ArrayList<>();
        NoteDBAdapter adapter = new NoteDBAdapter(MyApp.app);
        adapter.open();
        Cursor c = adapter.getDates();
        while (c.moveToNext()) {
            // Column 0 is the date and column 1 is the count n from getDates(), so the list keeps
            // the newest-date-first order.
            dates.add(new NoteSimpleArray(c.getString(0), c.getInt(1)));
        }
        c.close();
        adapter.close();
        MyApp.dateInfo = dates;
    }

    /**
     * Deletes the groups' notes and their stored names, then brings both infos up to date.
     */
    public static void deleteGroups(String[] groups) {
        NoteDBAdapter adapter = new NoteDBAdapter(MyApp.app);
        adapter.open();
        for (String group : groups) {
            adapter.deleteTitleByGroup(group);
        }
        adapter.close();
        // The stored names are copied into a new HashSet because the set returned by getStringSet
        // must not be changed by the caller.
        Set<String> stored = new HashSet<>(groupState().getStringSet("groups", new HashSet<String>()));
        stored.removeAll(Arrays.asList(groups));
        // commit() writes synchronously, so updateGroupInfo below already reads the reduced set of
        // names.
        groupState().edit().putStringSet("groups", stored).commit();
        updateGroupInfo();
        updateDateInfo();
    }
}
