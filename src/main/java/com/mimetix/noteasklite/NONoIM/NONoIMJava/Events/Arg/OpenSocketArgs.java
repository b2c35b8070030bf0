/*
 * Carries the server IP, port and a callback together as one argument.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg;

import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;

public class OpenSocketArgs {
    public NONoCallBack noNoCallBack;
    public String NONo_SERVER_IP;
    /**
     * Stored as given; no range check on the port is made here.
     */
    public int NONo_SERVER_PORT;

    public OpenSocketArgs(String NONo_SERVER_IP, int NONo_SERVER_PORT, NONoCallBack noNoCallBack) {
        this.NONo_SERVER_IP = NONo_SERVER_IP;
        this.NONo_SERVER_PORT = NONo_SERVER_PORT;
        this.noNoCallBack = noNoCallBack;
    }
}
