/*
 * Holds one event's callback, its latest argument and dispatch mode.
 */
package com.mimetix.noteasklite.NONoIM.EventModel;

public class Action {
    public IEventCallBack eventCallBack;
    public Object arg;
    public int opt;
}
