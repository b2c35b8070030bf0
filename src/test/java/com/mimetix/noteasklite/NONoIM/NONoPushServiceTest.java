/*
 * Drives NONoIM through NONoPushService under Robolectric, against a NONoIMServer on a free
 * loopback port. setUp hands the service's binder to Robolectric, connects NONoIM as id 7 and logs
 * a Peer on as id 8. The tests then check texts in both directions, the toast for an
 * unacknowledged text, and the reconnect after a connectivity broadcast.
 */
package com.mimetix.noteasklite.NONoIM;

import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.mimetix.noteasklite.MyApp;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel.IEventCallBack;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONo.NONoSDK;
import com.mimetix.noteasklite.NONoIM.NONoSDKTest.Peer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import nonoserver.NONoIMServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push service, bound by NONoIM as Android would, against the IM server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NONoPushServiceTest {
    private NONoIMServer server;
    private NONoIM im;
    private Peer peer;
    /**
     * Every argument NONoIM passes to its callback, in arrival order.
     */
    private final List<Object> heard = new ArrayList<>();

    /**
     * Polls up to 500 times, running posted main-thread work and sleeping 10 ms between checks, so
     * a condition gets at least about 5 s; if it is still false after that, the final assertTrue
     * fails the test.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @Before
    public void setUp() throws Exception {
        // ackTimeout is static on NONoSDK, so this 1000 ms setting also holds for later tests; the
        // unacknowledged-text test relies on it being well inside waitFor's 5 s.
        NONoSDK.ackTimeout = 1000;
        // Port 0 lets the system pick a free port, which is read back from serverSocket.
        server = new NONoIMServer(0);
        server.start();
        NONoPushService service = Robolectric.buildService(NONoPushService.class).create().get();
        // Robolectric then answers a bindService for this component with the created service's
        // binder, so NONoIM reaches this instance.
        shadowOf(MyApp.app).setComponentNameAndServiceForBindService(
                new ComponentName(MyApp.app, NONoPushService.class), service.onBind(new Intent()));
        im = new NONoIM(MyApp.app, "127.0.0.1", server.serverSocket.getLocalPort(), 7, new IEventCallBack() {
            @Override
            public void action(Object arg) {
                heard.add(arg);
            }
        });
        waitFor(() -> im.isConnected);
        // The echo of this self-addressed text shows the server has already handled id 7's logon;
        // clearing heard afterwards keeps the echo out of the tests' checks.
        im.sendMessage("ready", 7);
        waitFor(() -> !heard.isEmpty());
        heard.clear();
        peer = Peer.logOn(server.serverSocket.getLocalPort(), 8);
    }

    @Test
    public void aTextSentThroughTheServiceReachesThePeer() throws Exception {
        im.sendMessage("你好", 8);
        // Idling runs whatever the send posted to the main thread; Peer.read then blocks up to its
        // 5 s socket timeout for the forwarded bean.
        shadowOf(getMainLooper()).idle();
        GeneralMessageBean received = peer.read(GeneralMessageBean.class);
        assertEquals("你好", received.msg_payload);
        assertEquals(7, received.msg_sender_id);
    }

    @Test
    public void aPeersTextIsShownAndReachesTheListener() throws Exception {
        peer.write("send", 8, 7, "u1", "来自八");
        waitFor(() -> !heard.isEmpty());
        // The callback receives the payload string itself, and the same text is shown as a toast.
        assertEquals("来自八", heard.get(0));
        assertEquals("来自八", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTextThatNobodyAcknowledgesComesBackAsFailed() throws Exception {
        // No one is logged on as 9, so nothing is forwarded and no ack returns; after the 1000 ms
        // ackTimeout the text is shown as a toast but never handed to the listener.
        im.sendMessage("nobody there", 9);
        waitFor(() -> "nobody there".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(heard.isEmpty());
    }

    @Test
    public void aConnectivityChangePingsTheServerAndLogsOnAgain() throws Exception {
        // Marking the client disconnected first makes the final waitFor prove that the broadcast
        // brought the connection back.
        im.isConnected = false;
        MyApp.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        long start = System.nanoTime();
        shadowOf(getMainLooper()).idle();
        assertTrue(System.nanoTime() - start < 1000000000L); // the ping, about 2 s, runs off the main thread
        waitFor(() -> im.isConnected);
    }
}
