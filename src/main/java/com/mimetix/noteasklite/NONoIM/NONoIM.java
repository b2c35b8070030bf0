package com.mimetix.noteasklite.NONoIM;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel.EventDrivenModel;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel.IEventCallBack;

/**
 * The main-process side of the push service: binds NONoPushService, hands it the server's
 * address and this user's id, and sends texts to peers. New messages reach the listener given
 * here as "new_message" events, emitted by NONoBroadCastReciver.
 */
public class NONoIM {
    /**
     * The payload of message 39, under "COMPULSORY_INFO".
     */
    public static class IP_PORT_ID {
        public String ip;
        public int port;
        public int id;
    }

    /**
     * The payload of message 17, under "com.mimetix.noteasklite.NONoIM.NONo_MESSAGE_KEY".
     */
    public static class MessageBean {
        public String message;
        public int peerId;
    }

    /**
     * Set when the service reports with message 97 that it is logged on to the server.
     */
    public volatile boolean isConnected = false;
    private Messenger service;
    private final Gson gson = new Gson();
    private final Messenger reply = new Messenger(new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 97) isConnected = true;
        }
    });

    public NONoIM(Context context, String ip, int port, int id, IEventCallBack newMessageListener) {
        final IP_PORT_ID info = new IP_PORT_ID();
        info.ip = ip;
        info.port = port;
        info.id = id;
        EventDrivenModel.getSingleInstance().on("new_message", newMessageListener);
        context.bindService(new Intent(context, NONoPushService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = new Messenger(binder);
                send(34, null, null);
                send(39, "COMPULSORY_INFO", gson.toJson(info));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    public void sendMessage(String text, int peerId) {
        MessageBean bean = new MessageBean();
        bean.message = text;
        bean.peerId = peerId;
        send(17, "com.mimetix.noteasklite.NONoIM.NONo_MESSAGE_KEY", gson.toJson(bean));
    }

    private void send(int what, String key, String json) {
        Message msg = Message.obtain(null, what);
        msg.replyTo = reply;
        msg.getData().putString(key, json);
        try {
            service.send(msg);
        } catch (RemoteException e) {
            Log.e("NONoIM", e.toString());
        }
    }
}
