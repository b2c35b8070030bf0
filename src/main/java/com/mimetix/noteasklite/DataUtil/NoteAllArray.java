/*
 * Serializable holder for every column of one note row, so a whole note can travel as an intent
 * extra. Note that the constructor takes id before isOnCloud and uuid, which differs from the
 * field order.
 */
package com.mimetix.noteasklite.DataUtil;

import java.io.Serializable;

/**
 * A whole note, handed to NoteDetailActivity in the "openNote" extra.
 */
public class NoteAllArray implements Serializable {
    public String title, text, group, date, time, isOnCloud, uuid;
    public long id;

    public NoteAllArray(String title, String text, String group, String date, String time, long id, String isOnCloud, String uuid) {
        this.title = title;
        this.text = text;
        this.group = group;
        this.date = date;
        this.time = time;
        this.id = id;
        this.isOnCloud = isOnCloud;
        this.uuid = uuid;
    }
}
