/*
 * Runs the note screens under Robolectric on the app's database: MainActivity's list of today,
 * dates and groups, DateNoteActivity, GroupNoteActivity, NoteDetailActivity and NoteEditActivity.
 * Each test inserts notes through NoteDBAdapter and starts a screen with an Intent extra. It then
 * acts on the screen by clicks, long presses with a dialog choice or menu calls, and checks the
 * list, the started Intent, the result code or the database. setUp stores the group 工作 in the
 * groupState preferences. Work a screen posts to the main looper happens only when a helper or the
 * test idles it.
 */
package com.mimetix.noteasklite;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mimetix.noteasklite.Activity.DateNoteActivity;
import com.mimetix.noteasklite.Activity.GroupNoteActivity;
import com.mimetix.noteasklite.Activity.Note.NoteDetailActivity;
import com.mimetix.noteasklite.Activity.Note.NoteEditActivity;
import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;
import com.mimetix.noteasklite.DataUtil.BusEvent.NoteEditEvent;
import com.mimetix.noteasklite.DataUtil.NoteAllArray;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

import de.greenrobot.event.EventBus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {
    /**
     * Every note is filed under this day unless a test gives another; the string is only compared,
     * never checked against the clock.
     */
    private static final String DAY = "2026-01-02";
    private final NoteDBAdapter db = new NoteDBAdapter(MyApp.app);

    @Before
    public void setUp() {
        // AsyncTasks then do their background work at once on the calling thread; whatever they
        // post back still waits for the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MyApp.app.getSharedPreferences("groupState", Context.MODE_PRIVATE).edit()
                .putStringSet("groups", Collections.singleton("工作")).commit();
        db.open();
    }

    /**
     * Stores title + " text" as the body and 10:00 as the time, which the detail assertions rely
     * on, and returns the new row id.
     */
    private long note(String title, String group, String date) {
        return db.insertNote(title, title + " text", group, date, "10:00");
    }

    /**
     * setup() runs create, start and resume; idling afterwards lets the screen's first load finish
     * before the test looks at it.
     */
    private <T extends Activity> T start(Class<T> screen, String key, String value) {
        T activity = Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * A RecyclerView creates no rows until it is measured and laid out, so each lookup lays it out
     * at 480 by 800 again to reflect the adapter's current contents.
     */
    private RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        list.measure(480, 800);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private String rowTitle(Activity activity, int position) {
        View row = list(activity).findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.note_title)).getText().toString();
    }

    /**
     * The long press opens an item dialog and item is the index chosen in it; in these tests 0
     * leads to the editor and 1 deletes the note. Idling lets the chosen action finish.
     */
    private void longPressAndChoose(Activity activity, int position, int item) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Presses the positive button of the newest dialog, which here is a support-library
     * AlertDialog.
     */
    private void confirm() {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Depth-first search of the view tree; returns the first EditText found, or null if there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void launcherListsTodayDatesAndGroupsAndOpensThem() {
        note("a", "工作", DAY);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Item 0 is today, followed by each date and then each group, each with its note count in
        // parentheses.
        assertEquals(NoteEditActivity.today(), main.getListAdapter().getItem(0));
        assertEquals(DAY + " (1)", main.getListAdapter().getItem(1));
        assertEquals("工作 (1)", main.getListAdapter().getItem(2));
        shadowOf(main.getListView()).performItemClick(1);
        // getNextStartedActivity takes the Intent off the queue, so the next call sees only the
        // group click.
        assertEquals(DAY, shadowOf(main).getNextStartedActivity().getStringExtra("Date"));
        shadowOf(main.getListView()).performItemClick(2);
        Intent group = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupNoteActivity.class.getName(), group.getComponent().getClassName());
        assertEquals("工作", group.getStringExtra("GroupName"));
    }

    @Test
    public void dateScreenListsItsNotesOpensOneAndDeletesOne() {
        note("old", "工作", DAY);
        note("new", "工作", DAY);
        note("other day", "工作", "2026-01-03");
        DateNoteActivity screen = start(DateNoteActivity.class, "Date", DAY);
        // Only the two notes of DAY are listed, the later inserted first.
        assertEquals(2, list(screen).getAdapter().getItemCount());
        assertEquals("new", rowTitle(screen, 0));

        list(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, open).setup().get();
        assertEquals("new", ((TextView) detail.findViewById(R.id.note_title)).getText().toString());
        assertEquals("new text", ((TextView) detail.findViewById(R.id.note_text)).getText().toString());
        // The time line joins group, two spaces, date, a space and the time.
        assertEquals("工作  " + DAY + " 10:00", ((TextView) detail.findViewById(R.id.note_time)).getText().toString());

        // Choice 1 deletes the top note without a further confirmation.
        longPressAndChoose(screen, 0, 1);
        assertEquals(1, list(screen).getAdapter().getItemCount());
        assertEquals("old", rowTitle(screen, 0));
    }

    @Test
    public void groupScreenAddsANoteFromItsButtonAndReloadsOnResult() {
        note("a", "工作", DAY);
        GroupNoteActivity screen = start(GroupNoteActivity.class, "GroupName", "工作");
        assertEquals("1 Notes", screen.getSupportActionBar().getSubtitle());
        list(screen).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The opened note travels as a serialized NoteAllArray whose uuid is the stored row's.
        NoteAllArray open = (NoteAllArray) shadowOf(screen).getNextStartedActivity().getSerializableExtra("openNote");
        Cursor stored = db.getTitleByGroup("工作");
        stored.moveToFirst();
        assertEquals(stored.getString(stored.getColumnIndex("uuid")), open.uuid);

        screen.findViewById(R.id.floatingActionButton).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_title)).setText("b");
        ((EditText) editor.findViewById(R.id.edit_content)).setText("内容");
        // Saving sets RESULT_OK on the editor; the group screen reloads only once that result is
        // handed back to it.
        editor.findViewById(R.id.note_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(1, list(screen).getAdapter().getItemCount()); // the list changes on the main thread only
        shadowOf(getMainLooper()).idle();
        assertEquals("2 Notes", screen.getSupportActionBar().getSubtitle());
        assertEquals("b", rowTitle(screen, 0));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The new note is filed under today's date, not DAY.
        assertEquals(1, db.getTitleByDate(NoteEditActivity.today()).getCount());
    }

    @Test
    public void editingKeepsTheIdExceptInTheQuestionGroup() {
        long id = note("a", "工作", DAY);
        GroupNoteActivity screen = start(GroupNoteActivity.class, "GroupName", "工作");
        longPressAndChoose(screen, 0, 0);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The editor gets the row id under sdfId and opens with the stored text.
        assertEquals(id, edit.getLongExtra("sdfId", -1));
        NoteEditActivity editor = Robolectric.buildActivity(NoteEditActivity.class, edit).setup().get();
        assertEquals("a text", ((EditText) editor.findViewById(R.id.edit_content)).getText().toString());
        ((EditText) editor.findViewById(R.id.edit_content)).setText("changed");
        editor.findViewById(R.id.note_save).performClick();
        // No result is handed back here, yet once the looper runs the group list shows the changed
        // text.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
        View row = list(screen).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("changed", ((TextView) row.findViewById(R.id.note_text)).getText().toString());

        note("q", "问题小记", DAY);
        GroupNoteActivity questions = start(GroupNoteActivity.class, "GroupName", "问题小记");
        longPressAndChoose(questions, 0, 0);
        // In the 问题小记 group, choice 0 starts no editor.
        assertNull(shadowOf(questions).getNextStartedActivity());
    }

    @Test
    public void menuOpensTheEditorForAGroupAndItsDialogStoresANewOne() {
        DateNoteActivity screen = start(DateNoteActivity.class, "Date", DAY);
        // A label item with wrapper 1 names an existing group and opens the editor for it.
        screen.onRFACItemLabelClick(1, new RFACLabelItem().setLabel("工作").setWrapper(1));
        assertEquals("工作", shadowOf(screen).getNextStartedActivity().getStringExtra("GroupName"));
        RFACLabelItem newGroup = new RFACLabelItem().setWrapper(0);
        // A wrapper 0 item asks for a new group name in a dialog; a name of only spaces starts
        // nothing and adds no group.
        screen.onRFACItemIconClick(0, newGroup);
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("  ");
        confirm();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(MyApp.groupInfo.isEmpty());

        screen.onRFACItemIconClick(0, newGroup);
        findEditText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText("生活");
        confirm();
        // A real name opens the editor for it, puts it at index 1 of MyApp.groupInfo and saves it
        // in the groupState preferences.
        assertEquals("生活", shadowOf(screen).getNextStartedActivity().getStringExtra("GroupName"));
        assertEquals("生活", MyApp.groupInfo.get(1).title);
        assertTrue(MyApp.app.getSharedPreferences("groupState", Context.MODE_PRIVATE)
                .getStringSet("groups", null).contains("生活"));
    }

    @Test
    public void optionsMenuDeletesTheDateAndTheGroup() {
        note("a", "工作", DAY);
        note("b", "工作", "2026-01-03");
        DateNoteActivity date = start(DateNoteActivity.class, "Date", DAY);
        // Deleting a date asks for confirmation, then removes all its notes and finishes the
        // screen with result code 2.
        date.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete_this_date));
        confirm();
        assertEquals(2, shadowOf(date).getResultCode());
        assertTrue(date.isFinishing());
        assertEquals(0, db.getTitleByDate(DAY).getCount());

        GroupNoteActivity group = start(GroupNoteActivity.class, "GroupName", "工作");
        // Deleting the group removes its notes on every date, including the one on the other day,
        // and empties groupInfo.
        group.onOptionsItemSelected(new RoboMenuItem(R.id.action_deleteNotesInNoteBook));
        confirm();
        assertEquals(2, shadowOf(group).getResultCode());
        assertEquals(0, db.getTitleByGroup("工作").getCount());
        assertEquals(0, MyApp.groupInfo.size());
    }

    @Test
    public void scrollingHidesTheButtonAndBackClosesTheMenu() {
        // Forty notes make the list taller than its 800 px box, so it can scroll.
        for (int i = 0; i < 40; i++) note("n" + i, "工作", DAY);
        DateNoteActivity screen = start(DateNoteActivity.class, "Date", DAY);
        RapidFloatingActionButton button = (RapidFloatingActionButton) screen.findViewById(
                R.id.rapidButton_center_activity_note_realm_with_fab_menu);
        // Scrolling down makes the floating button unclickable; scrolling back up, even by only
        // half as much, makes it clickable again.
        list(screen).scrollBy(0, 100);
        assertFalse(button.isClickable());
        list(screen).scrollBy(0, -50);
        assertTrue(button.isClickable());

        screen.toggleFabMenu();
        RapidFloatingActionLayout menu = (RapidFloatingActionLayout) screen.findViewById(
                R.id.rapidFloatingActionLayout_activity_search_idea);
        assertTrue(menu.isExpanded());
        // With the menu open, Back collapses it instead of finishing the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertFalse(menu.isExpanded());
    }

    @Test
    public void eventsReloadTheDateList() {
        DateNoteActivity screen = start(DateNoteActivity.class, "Date", DAY);
        assertEquals(0, list(screen).getAdapter().getItemCount());
        note("a", "工作", DAY);
        // Posting a NoteEditEvent on the default EventBus makes the date screen reload its list.
        EventBus.getDefault().post(new NoteEditEvent("a text", 1));
        assertEquals(0, list(screen).getAdapter().getItemCount()); // the list changes on the main thread only
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list(screen).getAdapter().getItemCount());
    }
}
