/*
 * Shows the notes of one group, named by the "GroupName" intent extra, in a recycler view, and
 * lets the user open, edit, add or delete them. refresh() starts a RefreshTask that reads the
 * group's rows from the database off the main thread. Its onPostExecute then refills the shared
 * list the adapter was built over and notifies the adapter. Taps, the edit choice and the floating
 * button open other activities with request code 1, and their results come back through
 * onActivityResult. Those results, row deletes and note bus events lead to refresh(), while
 * deleting the whole group sets result 2 and finishes.
 */
package com.mimetix.noteasklite.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mimetix.noteasklite.Activity.Note.NoteDetailActivity;
import com.mimetix.noteasklite.Activity.Note.NoteEditActivity;
import com.mimetix.noteasklite.Adapter.NoteGroupItemAdapter;
import com.mimetix.noteasklite.Base.BaseAcitivityWithRecycleView;
import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;
import com.mimetix.noteasklite.DBHelpers.NoteDBHelper;
import com.mimetix.noteasklite.DataUtil.BusEvent.NoteDeleteEvent;
import com.mimetix.noteasklite.DataUtil.BusEvent.NoteEditEvent;
import com.mimetix.noteasklite.DataUtil.ManageNoteCategory;
import com.mimetix.noteasklite.DataUtil.NoteAllArray;
import com.mimetix.noteasklite.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupNoteActivity extends BaseAcitivityWithRecycleView {

    private FloatingActionButton floatingActionButton;
    /**
     * Handed to the adapter in setRecyclerViewAdapter; RefreshTask clears and refills this same
     * instance rather than assigning a new list.
     */
    private List<NoteGroupItemArray> list = new ArrayList<>();
    /**
     * Tracks the button's state so show() or hide() runs only when the scroll direction flips, not
     * on every scroll event.
     */
    private boolean isFabHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        openEventBus();

        super.onCreate(savedInstanceState);

        String groupName = getIntent().getStringExtra("GroupName");
        setContentView(R.layout.activity_group_note, groupName);

        // dy is the vertical scroll delta: negative when the list scrolls back toward its start,
        // which shows the button, positive toward its end, which hides it; a dy of 0 changes
        // nothing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy < 0) {
                    if (isFabHidden) {
                        isFabHidden = !isFabHidden;
                        floatingActionButton.show();
                    }
                } else if (dy > 0) {
                    if (!isFabHidden) {
                        isFabHidden = !isFabHidden;
                        floatingActionButton.hide();
                    }
                }
            }
        });

        ((NoteGroupItemAdapter) recycleViewAdapter).setOnRecyclerViewListener(new NoteGroupItemAdapter.OnRecyclerViewListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Copies the tapped row into a NoteAllArray, adding the current title as the
                // group, in the order title, detail, group, date, time, id, cloud flag, uuid. The
                // detail screen opens with request code 1 so its result reaches onActivityResult.
                startActivityForResult(new Intent(GroupNoteActivity.this, NoteDetailActivity.class)
                        .putExtra("openNote", new NoteAllArray(list.get(position).title,
                                list.get(position).detail,
                                getTitle().toString(),
                                list.get(position).date,
                                list.get(position).time,
                                list.get(position).sdfId,
                                list.get(position).isOnCloud,
                                list.get(position).uuid))
                        , 1);
            }

            @Override
            public boolean onItemLongClick(View v, int position) {
                // The choice index follows this array: which is 0 for edit and 1 for delete.
                new AlertDialog.Builder(GroupNoteActivity.this).setItems(
                        new String[]{getString(R.string.edit), getString(R.string.delete)},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // Editing is skipped when the title equals this fixed
                                        // string. For any other group the note's title, content
                                        // and id go to the editor with request code 1.
                                        if (getTitle().toString().compareTo("问题小记") != 0)
                                            startActivityForResult(
                                                    new Intent(GroupNoteActivity.this, NoteEditActivity.class)
                                                            .putExtra("GroupName", getTitle().toString())
                                                            .putExtra("noteTitle", list.get(position).title)
                                                            .putExtra("NoteContent", list.get(position).detail)
                                                            .putExtra("sdfId", list.get(position).sdfId), 1);
                                        break;
                                    case 1:
                                        // Deletes by database id, then reloads everything from the
                                        // database rather than removing the item from list
                                        // directly.
                                        NoteDBHelper.getInstance().deleteNoteById(list.get(position).sdfId, "");
                                        refresh();
                                        break;
                                }
                            }
                        }
                ).show();
                return false;
            }
        });
        // First load; the list stays empty until the task's onPostExecute runs.
        refresh();
    }

    @Override
    protected void registerWidget() {
        floatingActionButton = (FloatingActionButton) findView(R.id.floatingActionButton);
        bindViewsToOnClickListenerById(R.id.floatingActionButton);
        // The swipe refresh layout may be absent from this layout. When it is present it is
        // disabled, so reloading comes only from refresh().
        if (findViewById(R.id.swipeRefreshLayout) != null) {
            findViewById(R.id.swipeRefreshLayout).setEnabled(false);
        }
    }

    @Override
    protected void registerAdapters() {

    }

    @Override
    protected HashMap<Integer, String> setUpOptionMenu() {
        setMenuResId(R.menu.menu_group_note);
        // Pairs menu item ids with method names of this activity: the home arrow with
        // onBackPressed and the delete item with deleteNotes.
        HashMap<Integer, String> idMethodNamePairs = new HashMap<Integer, String>();
        idMethodNamePairs.put(android.R.id.home, "onBackPressed");
        idMethodNamePairs.put(R.id.action_deleteNotesInNoteBook, "deleteNotes");
        return idMethodNamePairs;
    }

    /**
     * Asks first; only the positive button goes on to deleteNotesDlg, and the negative one just
     * closes the dialog.
     */
    private void deleteNotes() {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage("将会删除目录下所有笔记");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteNotesDlg();
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    private void deleteNotesDlg() {
        // The group to delete is taken from the action bar title, so that title must still hold
        // the group name.
        String group = getSupportActionBar().getTitle().toString();
        ManageNoteCategory.deleteGroups(new String[]{group});
        // Result code 2, not RESULT_OK, tells the caller the whole group is gone; finish() follows
        // since nothing is left to show.
        setResult(2);
        finish();
    }

    @Override
    protected RecyclerView.Adapter setRecyclerViewAdapter() {
        // Built over the list field that RefreshTask refills in place.
        return new NoteGroupItemAdapter(this, list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 is handled, which every startActivityForResult here uses. RESULT_OK
        // and 2 both reload the list and are passed on as this activity's result, so the caller
        // sees the same code. Any other result code, such as a cancel, changes nothing.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    refresh();
                    setResult(RESULT_OK);
                } else if (resultCode == 2) {
                    refresh();
                    setResult(2);
                }
                break;
        }
    }

    public void refresh() {
        // The task reads the notes on a background thread. onPostExecute puts them into this same
        // list and notifies the adapter.
        new RefreshTask().execute(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.floatingActionButton:
                // A new note: unlike the edit path, only the group name is passed, with no title,
                // content or id.
                startActivityForResult(
                        new Intent(this, NoteEditActivity.class)
                                .putExtra("GroupName", toolBarTitle)
                        , 1);
                break;
            default:
                break;
        }
    }

    /**
     * The event's fields are not read; the whole group is reloaded.
     */
    public void onEventMainThread(NoteDeleteEvent event) {
        refresh();
    }

    public void onEventMainThread(NoteEditEvent event) {
        refresh();
    }

    /**
     * One row of the list as RefreshTask reads it. sdfId holds the row's _id and is the key used
     * for opening, editing and deleting. The constructor takes title, date, time, detail, id,
     * cloud flag and uuid in that order, which differs from NoteAllArray's order.
     */
    public static class NoteGroupItemArray {
        public String title;
        public String date;
        public String isOnCloud;
        public String detail;
        public String time;
        public long sdfId;
        public String uuid;

        public NoteGroupItemArray(String title, String date, String time, String detail, long sdfId, String isOnCloud, String uuid) {
            this.title = title;
            this.date = date;
            this.isOnCloud = isOnCloud;
            this.detail = detail;
            this.time = time;
            this.sdfId = sdfId;
            this.uuid = uuid;
        }
    }

    /**
     * The list passed to execute is not read. The task writes only into rows, and onPostExecute
     * copies rows into the activity's list, so the shared list is touched on the main thread
     * alone.
     */
    class RefreshTask extends AsyncTask<List<NoteGroupItemArray>, List<NoteGroupItemArray>, Cursor> {
        /**
         * Filled on the background thread; the shown list takes these rows on the main thread.
         */
        private final List<NoteGroupItemArray> rows = new ArrayList<>();

        @Override
        protected Cursor doInBackground(List<NoteGroupItemArray>... params) {

            NoteDBAdapter noteDBAdapter = new NoteDBAdapter(GroupNoteActivity.this);
            noteDBAdapter.open();
            // The same GroupName extra onCreate used, read from the intent rather than from the
            // title.
            Cursor c = noteDBAdapter.getTitleByGroup(getIntent().getStringExtra("GroupName"));

            // Walks from the last row back to the first, so rows come out in reverse of the
            // cursor's order. An empty cursor adds nothing, and the list ends up cleared.
            if (c.getCount() > 0 && c.moveToLast()) {
                do {
                    // _id is read with getInt and widened to long for sdfId.
                    rows.add(new NoteGroupItemArray(c.getString(c.getColumnIndex("title")),
                            c.getString(c.getColumnIndex("date")),
                            c.getString(c.getColumnIndex("time")),
                            c.getString(c.getColumnIndex("content")),
                            c.getInt(c.getColumnIndex("_id")),
                            c.getString(c.getColumnIndex("is_on_cloud")),
                            c.getString(c.getColumnIndex("uuid"))
                    ));
                } while (c.moveToPrevious());
            }
            noteDBAdapter.close();

            return c;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // Cleared and refilled in place so the adapter keeps working on the same list object.
            list.clear();
            list.addAll(rows);
            recycleViewAdapter.notifyDataSetChanged();
            // The row count becomes the subtitle, for example 5 rows give "5 Notes".
            getSupportActionBar().setSubtitle(cursor.getCount() + " Notes");
            cursor.close();

        }
    }

}
