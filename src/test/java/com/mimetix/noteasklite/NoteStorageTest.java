/*
 * Checks NoteDBAdapter's queries and deletes, NoteDBHelper's delete by id, and
 * ManageNoteCategory's summaries in MyApp.groupInfo and MyApp.dateInfo, in one test that starts
 * from the groups 工作 and 生活 in the groupState preferences.
 */
package com.mimetix.noteasklite;

import android.content.Context;

import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;
import com.mimetix.noteasklite.DBHelpers.NoteDBHelper;
import com.mimetix.noteasklite.DataUtil.ManageNoteCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class NoteStorageTest {
    @Test
    public void notesAreFoundByDateAndGroupAndDeletedByIdDateAndGroup() {
        MyApp.app.getSharedPreferences("groupState", Context.MODE_PRIVATE).edit()
                .putStringSet("groups", new HashSet<>(Arrays.asList("工作", "生活"))).commit();
        NoteDBAdapter db = new NoteDBAdapter(MyApp.app);
        db.open();
        long first = db.insertNote("a", "x", "工作", "2026-01-01", "10:00");
        db.insertNote("b", "y", "工作", "2026-01-02", "11:00");
        db.insertNote("c", "z", "生活", "2026-01-02", "12:00");
        // Two of the three notes share the second day, and two share the group 工作.
        assertEquals(2, db.getTitleByDate("2026-01-02").getCount());
        assertEquals(2, db.getTitleByGroup("工作").getCount());

        ManageNoteCategory.updateGroupInfo();
        ManageNoteCategory.updateDateInfo();
        // The first group entry counts 工作's two notes and names b, the later inserted, as newest;
        // the first date entry is the second day with its two notes.
        assertEquals("工作", MyApp.groupInfo.get(0).title);
        assertEquals(2, MyApp.groupInfo.get(0).count);
        assertEquals("b", MyApp.groupInfo.get(0).newest);
        assertEquals("2026-01-02", MyApp.dateInfo.get(0).title);
        assertEquals(2, MyApp.dateInfo.get(0).count);

        NoteDBHelper.getInstance().deleteNoteById(first, "");
        // This removes b and c, and with a already deleted by id, 工作 has no notes left.
        db.deleteTitleByDate("2026-01-02");
        assertEquals(0, db.getTitleByGroup("工作").getCount());
        db.insertNote("d", "w", "工作", "2026-01-03", "09:00");
        // deleteGroups removes the group's notes and the group itself: one group entry is left,
        // dateInfo is empty with no notes remaining, and only 生活 stays in the preferences.
        ManageNoteCategory.deleteGroups(new String[]{"工作"});
        assertEquals(0, db.getTitleByGroup("工作").getCount());
        assertEquals(1, MyApp.groupInfo.size());
        assertEquals(0, MyApp.dateInfo.size());
        assertEquals(new HashSet<>(Arrays.asList("生活")), MyApp.app.getSharedPreferences("groupState",
                Context.MODE_PRIVATE).getStringSet("groups", null));
        db.close();
    }
}
