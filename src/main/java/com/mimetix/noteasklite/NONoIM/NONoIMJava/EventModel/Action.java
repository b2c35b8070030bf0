/*
 * Binds an event's handler to its last emitted argument and mode.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel;

public class Action {
    public IEventCallBack eventCallBack;
    public Object arg;
    public int opt;
}
