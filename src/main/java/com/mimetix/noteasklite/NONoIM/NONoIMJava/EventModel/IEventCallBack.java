/*
 * Handler invoked with the argument passed to emit.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel;

public interface IEventCallBack {
    void action(Object arg);
}
