/*
 * Callback run when an event fires, receiving the emitted argument.
 */
package com.mimetix.noteasklite.NONoIM.EventModel;

public interface IEventCallBack {
    void action(Object arg);
}
