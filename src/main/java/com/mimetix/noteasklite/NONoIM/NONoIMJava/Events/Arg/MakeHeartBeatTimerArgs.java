/*
 * Bundles a socket's output stream, its input reader and a callback into one object passed as a
 * single argument.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg;

import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;

import java.io.BufferedReader;
import java.io.DataOutputStream;

public class MakeHeartBeatTimerArgs {
    public NONoCallBack noNoCallBack;
    public DataOutputStream NONoSocketOutputStream;
    public BufferedReader NONoSocketInputReader;

    /**
     * Parameter order is output stream, then reader, then callback.
     */
    public MakeHeartBeatTimerArgs(DataOutputStream noNoSocketOutputStream, BufferedReader noNoSocketInputReader, NONoCallBack noNoCallBack) {
        this.NONoSocketOutputStream = noNoSocketOutputStream;
        this.NONoSocketInputReader = noNoSocketInputReader;
        this.noNoCallBack = noNoCallBack;
    }
}
