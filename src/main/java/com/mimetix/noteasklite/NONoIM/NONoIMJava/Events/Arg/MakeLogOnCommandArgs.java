/*
 * Groups a socket output stream, input reader and callback into one object passed as a single
 * argument.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg;

import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;

import java.io.BufferedReader;
import java.io.DataOutputStream;

public class MakeLogOnCommandArgs {
    public NONoCallBack noNoCallBack;
    public DataOutputStream NONoSocketOutputStream;
    public BufferedReader NONoSocketInputReader;

    /**
     * Takes the output stream first though it assigns the reader first; the assignment order has
     * no effect.
     */
    public MakeLogOnCommandArgs(DataOutputStream noNoSocketOutputStream, BufferedReader noNoSocketInputReader, NONoCallBack noNoCallBack) {
        NONoSocketInputReader = noNoSocketInputReader;
        NONoSocketOutputStream = noNoSocketOutputStream;
        this.noNoCallBack = noNoCallBack;
    }
}
