/*
 * Application class that runs once per process start. It stores a static reference to itself,
 * creates NoteDBHelper's shared instance and fills the static groupInfo and dateInfo lists that
 * MainActivity reads. ManageNoteCategory replaces these lists whenever notes or groups change.
 */
package com.mimetix.noteasklite;

import android.app.Application;

import com.mimetix.noteasklite.DBHelpers.NoteDBHelper;
import com.mimetix.noteasklite.DataUtil.ManageNoteCategory;
import com.mimetix.noteasklite.DataUtil.NoteSimpleArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the groups and the dates that have notes, filled at start.
 */
public class MyApp extends Application {
    /**
     * Set in onCreate. ManageNoteCategory uses it as the Context for preferences and database
     * access, so those calls need onCreate to have run first.
     */
    public static MyApp app;
    public static List<NoteSimpleArray> groupInfo = new ArrayList<>();
    public static List<NoteSimpleArray> dateInfo = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        NoteDBHelper.init(this);
        ManageNoteCategory.updateGroupInfo();
        ManageNoteCategory.updateDateInfo();
    }
}
