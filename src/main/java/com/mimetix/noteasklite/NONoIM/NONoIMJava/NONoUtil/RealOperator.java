/*
 * Holds one socket connection together with the reader and output stream used on it, as a plain
 * data holder with no logic of its own; callers get and set each part separately.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.net.Socket;

/**
 * A Operator class which has a real socket
 */
public class RealOperator{
    private Socket NONoSocket;
    private BufferedReader NONoSocketInputReader;
    private DataOutputStream NONoSocketOutputStream ;
    /**
     * The empty constructor leaves all three fields null, so each setter must be called before the
     * matching getter's result is used.
     */
    public RealOperator(){

    }
    /**
     * Stores the three references as given; nothing checks that the reader and stream belong to
     * this socket.
     */
    public RealOperator(Socket NONoSocket, BufferedReader NONoSocketInputReader, DataOutputStream NONoSocketOutputStream) {
        this.NONoSocket = NONoSocket;
        this.NONoSocketInputReader = NONoSocketInputReader;
        this.NONoSocketOutputStream = NONoSocketOutputStream;
    }

    public Socket getNONoSocket() {
        return NONoSocket;
    }

    public void setNONoSocket(Socket NONoSocket) {
        this.NONoSocket = NONoSocket;
    }

    public BufferedReader getNONoSocketInputReader() {
        return NONoSocketInputReader;
    }

    public void setNONoSocketInputReader(BufferedReader NONoSocketInputReader) {
        this.NONoSocketInputReader = NONoSocketInputReader;
    }

    public DataOutputStream getNONoSocketOutputStream() {
        return NONoSocketOutputStream;
    }

    public void setNONoSocketOutputStream(DataOutputStream NONoSocketOutputStream) {
        this.NONoSocketOutputStream = NONoSocketOutputStream;
    }
}
