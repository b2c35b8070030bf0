/*
 * Runs the client side of a text-messaging connection over one TCP socket, shared through a
 * singleton. The constructor registers the step handlers on the shared EventDrivenModel. Callers
 * must call iniNONoIMinAPP and setNoNoCallBack first; iniNONoIM then emits open_socket, and each
 * handler emits the next step only on success. After log-on, a reader thread parses incoming
 * packets and a daemon timer sends heartbeats. sendMessage records a timed check per message in
 * unacknowledged, which a matching acknowledgement cancels. The shared operator field decides
 * which connection is current for sending and for reporting a broken reader.
 */
package com.mimetix.noteasklite.NONoIM.NONoIMJava.NONo;

import com.google.gson.Gson;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel.EventDrivenModel;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel.IEventCallBack;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg.ACKMessageArgs;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg.MakeHeartBeatTimerArgs;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg.MakeLogOnCommandArgs;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg.MakeSocketStreamArgs;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Events.Arg.OpenSocketArgs;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Send.SendMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoTcpPacketParser;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.RealOperator;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The TCP client of the IM server. iniNONoIM() connects one event at a time on the event model's
 * worker: open the socket, make its streams, log on, start the heartbeat. Each packet is
 * "length:payload" JSON both ways: SendMessageBeans out, GeneralMessageBeans in. A new message
 * is acknowledged to the server; a sent one fails unless the server acknowledges it in time.
 */
public class NONoSDK {
    /**
     * msg_type of a text, and of the server's acknowledgement of one of our messages.
     */
    public static final int MSG_TYPE_TEXT = 1, MSG_TYPE_ACK = 2;
    /**
     * The heartbeat interval in milliseconds. It is read when the heart_beat step schedules its
     * timer, so a change affects only later connections.
     */
    public static long heartBeatPeriod = 30000;
    /**
     * Milliseconds a sent message waits for its acknowledgement before its check task runs. It is
     * read once per message in sendMessage.
     */
    public static long ackTimeout = 5000;

    private static final NONoSDK instance = new NONoSDK();
    private final EventDrivenModel events = EventDrivenModel.getSingleInstance();
    private final Gson gson = new Gson();
    /**
     * A single daemon timer runs every message check, one after another on its thread.
     */
    private final Timer checkTimer = new Timer(true);
    /**
     * Keyed by msg_uid. It is written by the sendMessage caller, the reader thread and the check
     * timer thread, which is why it is a concurrent map.
     */
    private final Map<String, CheckMessageStateTask> unacknowledged = new ConcurrentHashMap<>();
    private String ip;
    private int port;
    private int id;
    private NONoCallBack callBack;
    /**
     * Set on the event worker thread, cleared by forceReconnect and compared on the reader thread.
     * Null means there is no usable connection.
     */
    private volatile RealOperator operator;
    private volatile Timer heartBeatTimer;

    public static NONoSDK getInstance() {
        return instance;
    }

    private NONoSDK() {
        events.on("open_socket", new IEventCallBack() {
            @Override
            public void action(Object arg) {
                OpenSocketArgs args = (OpenSocketArgs) arg;
                Socket socket = new Socket();
                try {
                    // The connect attempt times out after 10 seconds. A failure is reported to the
                    // callback and ends the chain, with no retry here.
                    socket.connect(new InetSocketAddress(args.NONo_SERVER_IP, args.NONo_SERVER_PORT), 10000);
                } catch (IOException e) {
                    args.noNoCallBack.connectServerFailedHandler();
                    return;
                }
                events.emit("make_socket_stream", new MakeSocketStreamArgs(socket, args.noNoCallBack), 0);
            }
        }).on("make_socket_stream", new IEventCallBack() {
            @Override
            public void action(Object arg) {
                MakeSocketStreamArgs args = (MakeSocketStreamArgs) arg;
                try {
                    // The input is decoded as UTF-8 to match the UTF-8 bytes that write() sends.
                    operator = new RealOperator(args.NONoSocket,
                            new BufferedReader(new InputStreamReader(args.NONoSocket.getInputStream(), "UTF-8")),
                            new DataOutputStream(args.NONoSocket.getOutputStream()));
                } catch (IOException e) {
                    args.noNoCallBack.connectServerFailedHandler();
                    return;
                }
                events.emit("log_on", new MakeLogOnCommandArgs(operator.getNONoSocketOutputStream(),
                        operator.getNONoSocketInputReader(), args.noNoCallBack), 0);
            }
        }).on("log_on", new IEventCallBack() {
            @Override
            public void action(Object arg) {
                MakeLogOnCommandArgs args = (MakeLogOnCommandArgs) arg;
                // Logon sends only the cmd and our id. If the write fails, write() has already
                // reported it and the chain stops, so no reader or heartbeat starts.
                if (write(args.NONoSocketOutputStream, command("logon", 0, null))) {
                    // The reader is given this operator, so after forceReconnect replaces the
                    // field, the old reader can tell its connection is no longer current.
                    startReading(operator);
                    args.noNoCallBack.connectServerSuccessHandler();
                    events.emit("heart_beat", new MakeHeartBeatTimerArgs(args.NONoSocketOutputStream,
                            args.NONoSocketInputReader, args.noNoCallBack), 0);
                }
            }
        }).on("heart_beat", new IEventCallBack() {
            @Override
            public void action(Object arg) {
                final MakeHeartBeatTimerArgs args = (MakeHeartBeatTimerArgs) arg;
                // Each connection gets a new timer, and forceReconnect cancels the previous one.
                // The first beat goes out one period after log-on.
                heartBeatTimer = new Timer(true);
                heartBeatTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // A failed heartbeat cancels only this task. The failure was already
                        // reported inside write().
                        if (!write(args.NONoSocketOutputStream, command("heartbeat", 0, null))) cancel();
                    }
                }, heartBeatPeriod, heartBeatPeriod);
            }
        }).on("send", new IEventCallBack() {
            @Override
            public void action(Object arg) {
                // Copied into a local so that forceReconnect clearing the field between the null
                // check and the write cannot cause a null dereference.
                RealOperator current = operator;
                // Unconnected, the message is not written and its check reports it failed.
                if (current != null) write(current.getNONoSocketOutputStream(), (SendMessageBean) arg);
            }
        }).on("ack", new IEventCallBack() {
            @Override
            public void action(Object arg) {
                ACKMessageArgs args = (ACKMessageArgs) arg;
                // The ack goes out on the connection that received the message, which may differ
                // from the current operator after a reconnect.
                write(args.getNoNoOperator().getNONoSocketOutputStream(), command("ack", 0, args.getMsg_uid()));
            }
        });
    }

    /**
     * Only stores the values; nothing connects until iniNONoIM. This id is the sender id in every
     * command built by command().
     */
    public void iniNONoIMinAPP(String ip, int port, int id) {
        this.ip = ip;
        this.port = port;
        this.id = id;
    }

    /**
     * Must be set before iniNONoIM and sendMessage. Both hand this reference on, and write() and
     * the reader thread call it directly.
     */
    public void setNoNoCallBack(NONoCallBack callBack) {
        this.callBack = callBack;
    }

    public void iniNONoIM() {
        events.emit("open_socket", new OpenSocketArgs(ip, port, callBack), 1);
    }

    /**
     * Drops the socket and its heartbeat, then connects and logs on again.
     */
    public void forceReconnect() {
        // operator is cleared before the socket is closed. When the old reader then ends, it sees
        // a different operator and does not report the break.
        RealOperator old = operator;
        operator = null;
        if (heartBeatTimer != null) heartBeatTimer.cancel();
        try {
            // Closing the socket makes the old reader's blocked read throw, which ends that
            // thread.
            if (old != null) old.getNONoSocket().close();
        } catch (IOException e) {
            // closed already
        }
        iniNONoIM();
    }

    public void sendMessage(String text, int peerId) {
        // The random uid links this message to the server's acknowledgement and to its check task.
        final String msgUid = UUID.randomUUID().toString();
        SendMessageBean message = command("send", peerId, msgUid);
        message.msg.msg_payload = text;
        // If the timeout passes with no ack, run() first removes the entry so that a late ack
        // finds nothing, then runs CheckMessageStateTask's own handling with the cached message.
        CheckMessageStateTask check = new CheckMessageStateTask(callBack) {
            @Override
            public void run() {
                unacknowledged.remove(msgUid);
                super.run();
            }
        };
        check.setCachedMessage(message);
        // Registered before the send event is emitted, so an acknowledgement that arrives quickly
        // still finds its entry.
        unacknowledged.put(msgUid, check);
        checkTimer.schedule(check, ackTimeout);
        events.emit("send", message, 1);
    }

    private SendMessageBean command(String cmd, int receiverId, String msgUid) {
        SendMessageBean bean = new SendMessageBean();
        bean.cmd = cmd;
        bean.id = id;
        bean.receiver_id = receiverId;
        bean.msg = new SendMessageBean.Message();
        bean.msg.msg_uid = msgUid;
        // Every command built here, including logon, heartbeat and ack, carries MSG_TYPE_TEXT.
        bean.msg.msg_type = MSG_TYPE_TEXT;
        return bean;
    }

    private boolean write(DataOutputStream out, SendMessageBean bean) {
        try {
            // Locking the stream stops the heartbeat timer thread and the event worker from mixing
            // bytes of two packets on one socket.
            synchronized (out) {
                out.write(NONoTcpPacketParser.tcpSenderPacketWrapper(gson.toJson(bean)).getBytes("UTF-8"));
                out.flush();
            }
            return true;
        } catch (IOException e) {
            // Every failed write, including heartbeats and acks, reaches this one handler; the
            // caller only gets false.
            callBack.NONoSocketUnWrittableHandler();
            return false;
        }
    }

    /**
     * Reads the connection's packets until it breaks, which is reported unless forceReconnect
     * dropped it.
     */
    private void startReading(final RealOperator current) {
        new Thread() {
            @Override
            public void run() {
                NONoTcpPacketParser parser = new NONoTcpPacketParser();
                // Reads up to 4096 chars at a time. A packet may span several reads, or several
                // packets may arrive in one read, and the parser's buffer joins and splits them.
                char[] buffer = new char[4096];
                try {
                    // At end of stream read returns -1 and the loop ends quietly. A reset or
                    // locally closed socket throws instead and lands in the catch.
                    for (int n; (n = current.getNONoSocketInputReader().read(buffer)) > 0; ) {
                        parser.grabPacket(new String(buffer, 0, n));
                        // parsePacket returns an empty string when no whole packet is buffered, so
                        // this loop drains every complete packet and keeps the rest for the next
                        // read.
                        for (String packet = parser.parsePacket(); !packet.isEmpty(); packet = parser.parsePacket()) {
                            received(current, gson.fromJson(packet, GeneralMessageBean.class));
                        }
                    }
                } catch (IOException e) {
                    // the connection broke
                }
                // The break is reported only if this reader's connection is still current. After
                // forceReconnect, operator is null or belongs to a newer connection.
                if (current == operator) callBack.onSomeExceptionHandler();
            }
        }.start();
    }

    private void received(RealOperator current, GeneralMessageBean msg) {
        // An ack cancels the pending check for its uid. An unknown or late uid, whose check
        // already ran and removed itself, is ignored.
        if (msg.msg_type == MSG_TYPE_ACK) {
            CheckMessageStateTask check = unacknowledged.remove(msg.msg_uid);
            if (check != null) check.cancel();
        } else {
            // Any other message type is delivered and then acknowledged. The ack is emitted to the
            // event worker rather than written from this reader thread.
            callBack.newMessageCB(msg);
            events.emit("ack", new ACKMessageArgs(current, msg.msg_uid), 0);
        }
    }
}
