package com.mimetix.noteasklite.DataUtil.BusEvent;

/**
 * Posted on the event bus after a note is deleted.
 */
public class NoteDeleteEvent {
}
