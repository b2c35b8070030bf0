/*
 * Carries an edited note's content and id on the event bus; GroupNoteActivity reloads its list on
 * it without reading either field.
 */
package com.mimetix.noteasklite.DataUtil.BusEvent;

public class NoteEditEvent {
    String NoteContent;
    long NoteId;

    public NoteEditEvent(String noteContent, long noteId) {
        NoteContent = noteContent;
        NoteId = noteId;
    }

    public String getNoteContent() {
        return NoteContent;
    }

    public long getNoteId() {
        return NoteId;
    }
}
