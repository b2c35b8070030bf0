/*
 * Keeps a NONo connection inside a bound service and talks to its client through Messengers.
 * Message 34 stores the client's replyTo. Message 39 carries JSON with server ip, port and id, and
 * StartConnect uses these to set up NONoSDK and its callbacks. Message 17 carries JSON text and a
 * peer id to send. The callbacks broadcast received messages and failed sends, and report a
 * successful connection to the client as message 97. A connectivity receiver records netState and,
 * when a network appears, pings the server and forces a reconnect if it answers; the same ping
 * runs when the SDK reports an exception.
 */
package com.mimetix.noteasklite.NONoIM;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mimetix.noteasklite.NONoIM.DataExtras.NONoSDKUserInfo;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.GeneralBeanSerial;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Send.SendMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONo.NONoSDK;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;

/**
 * services:
 * -	register a broadcast receiver to monitor net state
 * -	responsible for create and keep NONo service
 */
public class NONoPushService extends Service {

    /**
     * Server settings, set only in StartConnect; both ping paths read NONo_SERVER_IP.
     */
    private int NONoId = 0;
    private String NONo_SERVER_IP = "";
    private int NONo_SERVER_PORT = 0;

    private boolean isClientInfoKnown = false;

    /**
     * -1 means no usable network, otherwise the ConnectivityManager type of the active network.
     * onSomeExceptionHandler skips its ping while it is -1.
     */
    private int netState = -1;
    /**
     * The client's reply channel, taken from message 34. It stays null until then, and the 97
     * notice is sent only when it is set.
     */
    private Messenger remoteMessenger = null;
    /**
     * Wraps localHandler; onBind hands its binder to clients, and Android runs onCreate before
     * onBind, so it is set by then.
     */
    private Messenger localMessenger = null;

    private NetStateBroadCastReceiver netStateBroadCastReceiver = null;
    /**
     * One instance reused by every 39 message, with its fields overwritten before each
     * StartConnect.
     */
    NONoSDKUserInfo noNoSDKUserInfo = new NONoSDKUserInfo();
    @Override
    public IBinder onBind(Intent intent) {

        return localMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        //this is the receiving message part of messenger
        localMessenger = new Messenger(localHandler);
        /**
         * register a broadcastReceiver to monitor net state
         */
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netStateBroadCastReceiver = new NetStateBroadCastReceiver();
        // From here on, each connectivity change runs NetStateBroadCastReceiver.onReceive.
        registerReceiver(netStateBroadCastReceiver, mFilter);

        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {

        // The receiver registered in onCreate is removed when a client unbinds.
        unregisterReceiver(netStateBroadCastReceiver);
        return super.onUnbind(intent);
    }

    /**
     * 开始连接服务器主函数
     */
    void StartConnect(NONoSDKUserInfo noNoSDKUserInfo) {
        Log.d("NONoIM", "begin running in push process");
        if (noNoSDKUserInfo != null)
            isClientInfoKnown = true;

        NONoId = noNoSDKUserInfo.NONoId;
        NONo_SERVER_IP = noNoSDKUserInfo.NONo_SERVER_IP;
        NONo_SERVER_PORT = noNoSDKUserInfo.NONo_SERVER_PORT;

        //这里设置连接服务器配置
        NONoSDK.getInstance().iniNONoIMinAPP(NONo_SERVER_IP, NONo_SERVER_PORT, NONoId);
        // The callbacks are registered after iniNONoIMinAPP and before iniNONoIM runs.
        NONoSDK.getInstance().setNoNoCallBack(new NONoCallBack() {
            /**
             * 收到新消息时调用，把消息广播出去
             * @param msg
             */
            @Override
            public void newMessageCB(GeneralMessageBean msg) {
                Intent newMessageCBIntent = new Intent("com.windString.NONoSDK.newMessage");
                // Received messages and failed sends use the same action and extra key, so
                // listeners tell them apart only by msg_type.
                newMessageCBIntent.putExtra("com.windString.NONoSDK.message", GeneralBeanSerial.packGeneralMessageBean(msg));
                sendBroadcast(newMessageCBIntent);
            }

            /**
             * 发送信息失败的处理方式
             * @param msg
             */
            @Override
            public void sendMsgFailedHandler(SendMessageBean msg) {
                GeneralMessageBean generalMessageBean = new GeneralMessageBean();
                // The sender id, uid and payload are copied from the failed message so a listener
                // can match this notice to what it sent.
                generalMessageBean.msg_type = -1;//失败的返回，表示有问题
                generalMessageBean.msg_sender_id = msg.id;
                generalMessageBean.msg_uid = msg.msg.msg_uid;
                generalMessageBean.msg_payload = msg.msg.msg_payload;
                Intent newMessageCBIntent = new Intent("com.windString.NONoSDK.newMessage");
                newMessageCBIntent.putExtra("com.windString.NONoSDK.message", GeneralBeanSerial.packGeneralMessageBean(generalMessageBean));
                sendBroadcast(newMessageCBIntent);
            }

            @Override
            public void connectServerFailedHandler() {
                Log.e("NONoSDK", "connect server failed!");
            }

            @Override
            public void connectServerSuccessHandler() {
                /**
                 * 发送正常连入服务器
                 *  这个方法直接给连接messenger发送一个Message对象，这个对象里标签是97
                 */
                Log.d("NONoPushService", "Connect server success!");
                // A message with what 97 and no payload; if no client has sent 34 yet, the notice
                // is dropped.
                Message msg = Message.obtain(null, 97);
                try {
                    if (remoteMessenger != null)
                        remoteMessenger.send(msg);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 服务器的Socket该方法做出的反应
             */
            @Override
            public void NONoSocketUnWrittableHandler() {
                Log.e("NONoSDK", "socket not writtabe!");
            }

            /**
             * 网络连接的异常状态，有网络时ping通服务器后强制重连
             */
            @Override
            public void onSomeExceptionHandler() {
                Log.e("NONoIM", "triggered by some exceptions");
                // Pings only while the receiver last saw a network; with netState -1 there is
                // nothing to reach.
                switch (netState) {
                    case -1:
                        break;
                    default: {
                        String ip = NONo_SERVER_IP; //要ping通的域名/ip
                        Process p;
                        try {
                            //ping -c 3 -w 100  中  ，-c 是指ping的次数 3是指ping 3次 ，-w 100  以秒为单位指定超时间隔，是指超时时间为100秒
                            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);
                            // waitFor blocks the thread the SDK calls this on until ping exits, up
                            // to the 100 second deadline. Exit status 0 means a reply came, and
                            // only then is a reconnect forced.
                            int status = p.waitFor();
                            p.destroy();

                            if (status == 0) {
                                NONoSDK.getInstance().forceReconnect();
                            }
                        } catch (Exception e) {
                            // Failures to run or wait for ping are only logged, and no reconnect
                            // is tried.
                            Log.e("NONoIM", e.toString());
                        }
                        break;
                    }
                }
            }
        });
        NONoSDK.getInstance().iniNONoIM();
    }

    /**
     * this is for local handler ,local handle way is different
     * from remote handler;while you register a localMessanger
     * you has to handle it by yourself
     */
    private Handler localHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("NONoIM", "get the message from main porocess!");
            switch (msg.what) {
                /**
                 * 这里面在register远程的时候，发过来一个34消息，
                 * 然后置给remoteMessenger
                 */
                case 34: {
                    // The client's replyTo becomes the channel for the 97 connected notice.
                    remoteMessenger = msg.replyTo;
                    break;
                }

                case 39: {
                    /**
                     * 对SDK用户变量直接赋值
                     */
                    Gson gson = new Gson();
                    Bundle compulsoryBundle = msg.getData();
                    NONoIM.IP_PORT_ID ip_port_id;

                    // COMPULSORY_INFO holds JSON of an IP_PORT_ID, whose id, ip and port fill the
                    // shared user info. Each 39 message runs StartConnect again with these values.
                    ip_port_id = gson.fromJson(compulsoryBundle.getString("COMPULSORY_INFO"),
                            new TypeToken<NONoIM.IP_PORT_ID>() {}.getType());

                    noNoSDKUserInfo.NONoId =ip_port_id.id;
                    noNoSDKUserInfo.NONo_SERVER_IP=ip_port_id.ip;
                    noNoSDKUserInfo.NONo_SERVER_PORT= ip_port_id.port;

                    StartConnect(noNoSDKUserInfo);
                    break;
                }

                case 17: {

                    Gson gson = new Gson();

                    Bundle messageInfo = msg.getData();
                    NONoIM.MessageBean messageBean;
                    // This key holds JSON of a MessageBean, whose text and peerId go straight to
                    // the SDK's sendMessage.
                    messageBean = gson.fromJson(messageInfo.getString("com.mimetix.noteasklite.NONoIM.NONo_MESSAGE_KEY"),
                            new TypeToken<NONoIM.MessageBean>() {}.getType());
                    Log.d("NONoIM", "get sending message entity!!");
                    Log.d("NONoIM", messageBean.message);
                    /**
                     * add your call of sending message api below
                     */
                    NONoSDK.getInstance().sendMessage(messageBean.message, messageBean.peerId);

                    break;
                }
                default:
                    break;

            }
        }
    };

    private class NetStateBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {

            ConnectivityManager connectivityManager =
                    (ConnectivityManager) NONoPushService.this.getSystemService(CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can return null when no network is active, which falls to the
            // else branch.
            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();

            Log.d("NONoIM", "mobile net state changed");

            if (netinfo != null && netinfo.isAvailable()) {
                Log.d("NONoIM", "get mobile signal!");

                final String ip = NONo_SERVER_IP; //要ping通的设备的ip

                // The ping runs on a thread of its own, as waiting for it can take up to 100
                // seconds, which the receiver's main thread must not.
                new Thread() {
                    @Override
                    public void run() {
                        Process p;
                        try {
                            //ping -c 3 -w 100  中  ，-c 是指ping的次数 3是指ping 3次 ，-w 100  以秒为单位指定超时间隔，是指超时时间为100秒
                            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);
                            int status = p.waitFor();
                            p.destroy();
                            // The same rule as onSomeExceptionHandler: a reconnect is forced only
                            // if ping exits with 0.
                            if (status == 0) {
                                NONoSDK.getInstance().forceReconnect();
                            }
                        } catch (Exception e) {
                            Log.e("NONoIM", e.toString());
                        }
                    }
                }.start();

                // Recorded at once, whether or not the ping succeeds.
                netState = netinfo.getType();

            } else {
                Log.d("NONoIM", "no mobile net signal!");
                // -1 makes onSomeExceptionHandler skip its ping until a network returns.
                netState = -1;
            }
        }
    }
}
