/*
 * Bundles a socket and a callback into one object so both can be passed as a single argument.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg;

import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;

import java.net.Socket;

public class MakeSocketStreamArgs {
    public Socket NONoSocket;
    public NONoCallBack noNoCallBack;

    public MakeSocketStreamArgs(Socket NONoSocket, NONoCallBack noNoCallBack) {
        this.NONoSocket = NONoSocket;
        this.noNoCallBack = noNoCallBack;
    }
}
