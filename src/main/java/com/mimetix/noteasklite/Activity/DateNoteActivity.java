/*
 * Shows the notes saved under one date, passed in the "Date" intent extra, in a RecyclerView, and
 * lets the user open, edit or delete them or add a note to a group. The notes live in the shared
 * list, which the adapter displays and RefreshTask fills from the database through refresh(). That
 * reload runs at startup, after a dialog delete, when an editor returns, and on note delete or
 * edit bus events. A floating action button opens a menu with one entry per group in
 * MyApp.groupInfo plus a final "new group" entry. The button slides out when the list scrolls
 * forward and back in when it scrolls back.
 */
package com.mimetix.noteasklite.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ScrollView;

import com.mimetix.noteasklite.Activity.Note.NoteDetailActivity;
import com.mimetix.noteasklite.Activity.Note.NoteEditActivity;
import com.mimetix.noteasklite.Adapter.NoteDateItemAdapter;
import com.mimetix.noteasklite.AsyncTask.RefreshTask;
import com.mimetix.noteasklite.Base.BaseAcitivityWithRecycleView;
import com.mimetix.noteasklite.DBHelpers.NoteDBAdapter;
import com.mimetix.noteasklite.DBHelpers.NoteDBHelper;
import com.mimetix.noteasklite.DataUtil.BusEvent.NoteDeleteEvent;
import com.mimetix.noteasklite.DataUtil.BusEvent.NoteEditEvent;
import com.mimetix.noteasklite.DataUtil.ManageNoteCategory;
import com.mimetix.noteasklite.DataUtil.NoteAllArray;
import com.mimetix.noteasklite.DataUtil.NoteSimpleArray;
import com.mimetix.noteasklite.MyApp;
import com.mimetix.noteasklite.MyRapidFloatingActionContentLabelList;
import com.mimetix.noteasklite.R;
import com.wangjie.androidbucket.utils.ABTextUtil;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionButton;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionHelper;
import com.wangjie.rapidfloatingactionbutton.RapidFloatingActionLayout;
import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RFACLabelItem;
import com.wangjie.rapidfloatingactionbutton.listener.OnRapidFloatingButtonSeparateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DateNoteActivity extends BaseAcitivityWithRecycleView implements MyRapidFloatingActionContentLabelList.OnRapidFloatingActionContentLabelListListener{

	/**
	 * Shared with NoteDateItemAdapter and filled by RefreshTask, so clicked positions index
	 * straight into it.
	 */
	private List<NoteDateItemArray> list = new ArrayList<DateNoteActivity.NoteDateItemArray>();

	private RapidFloatingActionButton floatingActionButton;
	private RapidFloatingActionHelper floatingActionHelper;
	private RapidFloatingActionLayout floatingActionLayout;
	private MyRapidFloatingActionContentLabelList rfaContent;

	/**
	 * Tracks whether the hide animation has run, so each scroll direction starts its animation
	 * only once per change instead of on every scroll event.
	 */
	private boolean isFabHidden = false ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The bus is opened in onCreate so the onEventMainThread handlers at the end of the class
		// can receive events.
		openEventBus();
		super.onCreate(savedInstanceState);

		// The date extra is passed as the screen title. The click handler later reads it back with
		// getTitle(), and deleteNotesDlg reads it from the action bar.
		setContentView(R.layout.activity_date_note, getIntent().getStringExtra("Date"));

		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// A negative dy means the list moved back toward its start. A positive dy means it
				// moved forward.
				if (dy < 0) {
					/**
					 * 用户向上滑动屏幕
					 */
					if(isFabHidden&&!floatingActionButton.isClickable()){
						isFabHidden = !isFabHidden ;
						floatingActionButton.clearAnimation();
						floatingActionButton.setClickable(true);
						Animation fabIn = AnimationUtils.loadAnimation(
								DateNoteActivity.this, R.anim.fabin);
						// setFillAfter keeps the end frame of the animation, so the button stays
						// where the animation leaves it.
						fabIn.setFillAfter(true);
						fabIn.setDuration(200);
						fabIn.setAnimationListener(new Animation.AnimationListener() {
							public void onAnimationEnd(Animation animation) {
								//结束
                                Log.d("FAB", "anim2");
								
							}
							public void onAnimationRepeat(Animation animation) {
								//没用到
							}
							// The view is made visible at the start of the animation, because the
							// hide path set it to GONE when its own animation ended.
							public void onAnimationStart(Animation animation) {
								//开始
								floatingActionButton.setVisibility(View.VISIBLE);
							}
						});
						floatingActionButton.startAnimation(fabIn);
                        Log.d("FAB", "state2");

					}
				} else if (dy > 0) {
					/**
					 * 用户向下滑动屏幕
					 */
					if(!isFabHidden){
						floatingActionButton.clearAnimation() ;
						isFabHidden = !isFabHidden ;	                
						floatingActionButton.setClickable(false);
						Animation fabOut = AnimationUtils.loadAnimation(
								DateNoteActivity.this, R.anim.fabout);
						fabOut.setFillAfter(true);
						fabOut.setDuration(200);
						fabOut.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationEnd(Animation animation) {
								//结束
                                Log.d("FAB", "anim1");
								// GONE is set only after the slide-out finishes, so the animation
								// stays visible while it runs.
								floatingActionButton.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
								//没用到
							}
							@Override
							public void onAnimationStart(Animation animation) {
								//开始
							}

						});
						floatingActionButton.startAnimation(fabOut);
                        Log.d("FAB", "state1");
					}
				}
			}
		});

		//		设置 Adapter信号的响应
		((NoteDateItemAdapter)recycleViewAdapter).setOnRecyclerViewListener(new NoteDateItemAdapter.OnRecyclerViewListener() {
			@Override
			public void onItemClick(View v, int position) {
				// The note opens in the detail screen with request code 1, so onActivityResult
				// reloads the list when it returns. The screen title supplies the date field.
				startActivityForResult(new Intent(DateNoteActivity.this,NoteDetailActivity.class).putExtra("openNote", new NoteAllArray(
						list.get(position).title
						,list.get(position).detail
						,list.get(position).group
						,getTitle().toString()
						,list.get(position).time
						,list.get(position).sdfId
						,list.get(position).isOnCloud
						,list.get(position).uuid)),1);
			}
			//            long按事件
			@Override
			public boolean onItemLongClick(View v, final int position) {
				AlertDialog.Builder builder = new AlertDialog.Builder(DateNoteActivity.this);
				String[] items = {getString(R.string.edit),getString(R.string.delete)};
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 is edit and item 1 is delete, matching the order of the items
						// array above.
						switch (which){
						case 0:
							// Notes whose group equals this fixed group name get no editor, so
							// choosing edit for them does nothing.
							if(list.get(position).group.compareTo("问题小记") != 0){
								startActivityForResult(new Intent(DateNoteActivity.this,NoteEditActivity.class).putExtra("GroupName", list.get(position).group).
										putExtra("NoteContent", list.get(position).detail).
										putExtra("noteTitle", list.get(position).title).
										putExtra("sdfId", list.get(position).sdfId),1);
							}
							break;
						case 1:
							// Deletes by database id within the note's group, then reloads the
							// list so positions match the data again.
							NoteDBHelper.getInstance().deleteNoteById(list.get(position).sdfId, list.get(position).group);
							refresh();
							break;
						}
					}
				});
				builder.show();
				return false;
			}
		});
		refresh();
	}
	/**
	 * Rebuilds the group menu from MyApp.groupInfo. Group i gets wrapper i+1, and the trailing
	 * "new group" entry gets wrapper 0, which onRFACItemIconClick uses to tell them apart. For
	 * groups [A, B] the wrappers are A=1, B=2 and new=0. A new helper is built on every call.
	 */
	private void buildFabMenuStringList(){
		List<RFACLabelItem> items = new ArrayList<>();
		for(int i=0;i<MyApp.groupInfo.size();i++){
			NoteSimpleArray group = MyApp.groupInfo.get(i);
			items.add(new RFACLabelItem()
			.setLabel(group.title)
			.setWrapper(i+1)
			.setDrawable(new ColorDrawable(Color.TRANSPARENT)));
		}
		items.add(new RFACLabelItem()
		.setLabel("新的分组")
		.setWrapper(0)
		.setLabelColor(ContextCompat.getColor(this, R.color.naGrey))
		.setDrawable(new ColorDrawable(Color.TRANSPARENT))
		.setIconNormalColor(Color.rgb(55, 71, 79))
		.setIconPressedColor(Color.rgb(38, 50, 56))
				);
		rfaContent.setItems(items)
		.setIconShadowRadius(ABTextUtil.dip2px(this, 3))
		.setIconShadowColor(0xffAAAAAA)
		.setIconShadowDy(ABTextUtil.dip2px(this, 3))
		;
		// The helper ties the layout, button and content together. It is also what collapseContent
		// is called on after a menu pick.
		floatingActionHelper = new RapidFloatingActionHelper(
				this,
				floatingActionLayout,
				floatingActionButton,
				rfaContent
				).build();		
	}
	
	@Override
	protected RecyclerView.Adapter setRecyclerViewAdapter() {
		return new NoteDateItemAdapter(this,list);
	}
	
	@Override
	protected void registerWidget() {
		floatingActionButton = findViewById(R.id.rapidButton_center_activity_note_realm_with_fab_menu);
		floatingActionButton.setOnRapidFloatingButtonSeparateListener(new OnRapidFloatingButtonSeparateListener() {
			
			@Override
			public void onRFABClick() {
				// The scroll is posted so it runs after the menu content is laid out. Scrolling to
				// the bottom brings the last entry, "new group", into view.
				rfaContent.scrollView.post(new Runnable() {

		            @Override
		            public void run() {
		            	rfaContent.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		            }
		        });	            
			}
		});
		floatingActionLayout = findViewById(R.id.rapidFloatingActionLayout_activity_search_idea);
		rfaContent = new MyRapidFloatingActionContentLabelList(this);
		rfaContent.setOnRapidFloatingActionContentLabelListListener(this);
		// The swipe layout is optional in this layout, and pull-to-refresh is turned off when it
		// exists.
		if(findViewById(R.id.swipe_requestLayout_activity) != null){
			findViewById(R.id.swipe_requestLayout_activity)
			.setEnabled(false);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open menu by simulating a button tap. It leaves the screen only
		// when the menu is already closed.
		if(floatingActionLayout.isExpanded()){
			floatingActionButton.onClick(floatingActionButton);
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onRFACItemIconClick(int position, RFACLabelItem item) {
		// Wrapper 0 marks the "new group" entry set up in buildFabMenuStringList. Every other
		// wrapper opens the editor for the group named by the label.
		if(item.getWrapper().equals(0)){
			startNewGroupDialog();
		}else{
			startActivityForResult(new Intent(DateNoteActivity.this, NoteEditActivity.class)
			.putExtra("GroupName", item.getLabel()),1);
		}
		floatingActionHelper.collapseContent();
	}

	/**
	 * Asks for a group name and opens the editor for it. The name is first added to the "groups"
	 * string set in the "groupState" preferences if no current group has that exact title.
	 */
	protected void startNewGroupDialog(){
		// Use the Builder class for convenient dialog construction
		android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
		builder.setTitle("输入分组名称");
 
		final AppCompatEditText editText = new AppCompatEditText(this);
		builder.setView(editText, (int)getResources().
				getDimension(R.dimen.abc_dialog_padding_material), 
				0, (int)getResources().
				getDimension(R.dimen.abc_dialog_padding_material), 0);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// User cancelled the dialog
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String groupString = editText.getText().toString().trim();
				// A blank or whitespace-only name is trimmed to empty and silently ignored.
				if(groupString.length()>0){
					boolean isExisting = false;
					for(NoteSimpleArray g : MyApp.groupInfo){
						if(g.title.compareTo(groupString) == 0){
							isExisting = true ;
						}
					}
					if(!isExisting){
						SharedPreferences sp = getSharedPreferences("groupState", MODE_PRIVATE);
						Set<String> groupSet = sp.getStringSet("groups", new HashSet<String>());
						// The set is copied before adding to it, because Android does not allow
						// changing the instance that getStringSet returns.
						Set<String> groupToSP = new HashSet<String>(groupSet);
						groupToSP.add(groupString);
						SharedPreferences.Editor editor = sp.edit();
						editor.putStringSet("groups", groupToSP);
						// commit writes synchronously, so the new name is stored before
						// updateGroupInfo runs and before buildFabMenuStringList reads
						// MyApp.groupInfo.
						editor.commit();
						ManageNoteCategory.updateGroupInfo();
						buildFabMenuStringList();
					}
					// The editor opens for both new and existing names. A duplicate name just
					// reuses the existing group.
					startActivityForResult(new Intent(DateNoteActivity.this,NoteEditActivity.class).putExtra("GroupName", groupString),1);
				}

			}
		});
		android.support.v7.app.AlertDialog alertDialog = builder.create();
		// The keyboard is forced open so the user can type the name at once.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		alertDialog.show();		
	}
	@Override
	public void onRFACItemLabelClick(int position, RFACLabelItem item) {
		onRFACItemIconClick(position, item);

	}

	@Override
	protected void registerAdapters() {
		buildFabMenuStringList();
	}
	@Override
	protected HashMap<Integer, String> setUpOptionMenu() {
		setMenuResId(R.menu.menu_date_note_order_by_date);
		HashMap<Integer,String> idMethodNamePairs = new HashMap<Integer,String>();
		idMethodNamePairs.put(android.R.id.home, "onBackPressed");
		idMethodNamePairs.put(
				R.id.action_delete_this_date, 
				"deleteNotes");
		return idMethodNamePairs;
	}

	/**
	 * Asks for confirmation first. Only the positive button goes on to the bulk delete.
	 */
	private void deleteNotes(){
		android.support.v7.app.AlertDialog.Builder adb = new android.support.v7.app.AlertDialog.Builder(DateNoteActivity.this);
		adb.setMessage("将会删除目录下所有笔记");
		adb.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteNotesDlg();
			}
		});
		adb.setNegativeButton("取消", null);
		adb.show();	
	}
	/**
	 * Deletes every note whose date equals the action bar title, then updates the date and group
	 * summaries. It reports result code 2 to the caller and closes this screen, since nothing is
	 * left to show.
	 */
	private void deleteNotesDlg(){
		String date = getSupportActionBar().getTitle().toString();
		NoteDBAdapter helper = new NoteDBAdapter(this);
		helper.open();
		Cursor notes = helper.getTitleByDate(date);
		if(notes!= null&& notes.getCount()>0){
			helper.deleteTitleByDate(date);
		}
		notes.close();
		helper.deleteTitleByDate(date);
		helper.close();
		ManageNoteCategory.updateDateInfo();
		ManageNoteCategory.updateGroupInfoCountAndNewest();
		setResult(2);
		finish();
	}
	/**
	 * Opens or closes the floating menu by simulating a tap on its button.
	 */
	public void toggleFabMenu() {
		floatingActionButton.onClick(floatingActionButton);
		
	}
	@Override
	public void onClick(View view) {
	}
	/**
	 * One row of the date list. The constructor takes its arguments in the order title, time,
	 * detail, group, sdfId, isOnCloud, uuid, which differs from the field declaration order, so
	 * check callers when changing it.
	 */
	public static class NoteDateItemArray{
		public String title,detail,time,isOnCloud,group,uuid;
		public long sdfId;
		public NoteDateItemArray(String title,String time,String detail,String group,long sdfId,String isOnCloud,String uuid){
			this.title = title;
			this.isOnCloud=isOnCloud;
			this.detail=detail;
			this.time=time;
			this.group = group;
			this.sdfId = sdfId;
			this.uuid = uuid;
			
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case 1:
			// RESULT_OK and code 2 both reload the list and pass the same code back to this
			// screen's caller, so that screen can refresh too. Other codes change nothing.
			if(resultCode==RESULT_OK){
				refresh();
				setResult(RESULT_OK);
			}else if(resultCode == 2){
				refresh();
				setResult(2);
			}
			break;
		}
	}
	/**
	 * Each call starts a new RefreshTask for the date extra. The task fills the shared list that
	 * the adapter displays.
	 */
	public void refresh(){
		new RefreshTask(this, recycleViewAdapter)
		.setDate(getIntent().getStringExtra("Date")).execute(list);
	}
	/**
	 * Called by the event bus opened in onCreate. A delete made elsewhere reloads this date's
	 * notes.
	 */
	public void onEventMainThread(NoteDeleteEvent event) {
		refresh();
	}

	public void onEventMainThread(NoteEditEvent event) {
		refresh();
	}
}
