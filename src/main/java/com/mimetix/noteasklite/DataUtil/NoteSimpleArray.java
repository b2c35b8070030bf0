package com.mimetix.noteasklite.DataUtil;

/**
 * One group (or date) of notes: its name, how many notes it has and the title of the newest.
 */
public class NoteSimpleArray {
    public String title;
    public int count;
    public String newest;

    public NoteSimpleArray(String title, int count) {
        this.title = title;
        this.count = count;
    }
}
