/*
 * Tests NONoSDK, the singleton TCP client, over real loopback sockets: some tests run a
 * NONoIMServer, others accept the connection on a bare ServerSocket and read the client's packets
 * directly. recorder turns each SDK callback into a string in events, and next() takes them in
 * order, so each assertion checks which report comes next. Peer plays a second client through the
 * same NONoTcpPacketParser framing and beans. The last two tests check the packet parser and
 * EventDrivenModel on their own. Because the SDK is one shared instance and ackTimeout and
 * heartBeatPeriod are static, settings made in one test stay for the tests after it.
 */
package com.mimetix.noteasklite.NONoIM;

import com.google.gson.Gson;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.EventModel.EventDrivenModel;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Send.SendMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONo.NONoSDK;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoCallBack;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoTcpPacketParser;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import nonoserver.NONoIMServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * NONoSDK against the IM server stand-in, or a bare socket where the test plays the server.
 */
public class NONoSDKTest {
    private final NONoSDK sdk = NONoSDK.getInstance();
    /**
     * Filled from the SDK's own threads and read by the test thread, hence a blocking queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    /**
     * Writes what the SDK reports into events.
     */
    private final NONoCallBack recorder = new NONoCallBack() {
        public void connectServerSuccessHandler() { events.add("success"); }
        public void connectServerFailedHandler() { events.add("failed"); }
        public void sendMsgFailedHandler(SendMessageBean message) { events.add("send failed: " + message.msg.msg_payload); }
        public void newMessageCB(GeneralMessageBean msg) { events.add("new from " + msg.msg_sender_id + ": " + msg.msg_payload); }
        public void onSomeExceptionHandler() { events.add("exception"); }
        public void NONoSocketUnWrittableHandler() { events.add("unwritable"); }
    };

    /**
     * Waits up to 5 s for the next report and returns null if none comes, which then fails the
     * assertEquals it is compared in.
     */
    private String next() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    /**
     * The callback is set before forceReconnect so the success or failure of the new connection is
     * recorded; every connection here logs on as id 7.
     */
    private void connect(int port) throws InterruptedException {
        sdk.iniNONoIMinAPP("127.0.0.1", port, 7);
        sdk.setNoNoCallBack(recorder);
        sdk.forceReconnect();
    }

    /**
     * A client of the server that speaks the protocol through the project's parser and beans.
     */
    static class Peer {
        final Socket socket;
        final Reader in;
        final NONoTcpPacketParser parser = new NONoTcpPacketParser();

        Peer(Socket socket) throws IOException {
            this.socket = socket;
            // A read that gets nothing for 5 s throws SocketTimeoutException instead of hanging
            // the test.
            socket.setSoTimeout(5000);
            in = new InputStreamReader(socket.getInputStream(), "UTF-8");
        }

        /**
         * Frames the bean's JSON with tcpSenderPacketWrapper, the framing the parser takes apart,
         * and writes it as UTF-8 bytes; every message goes out as MSG_TYPE_TEXT, and Gson leaves
         * null uid or payload fields out of the JSON.
         */
        void write(String cmd, int id, int receiverId, String uid, String payload) throws IOException {
            SendMessageBean bean = new SendMessageBean();
            bean.cmd = cmd;
            bean.id = id;
            bean.receiver_id = receiverId;
            bean.msg = new SendMessageBean.Message();
            bean.msg.msg_uid = uid;
            bean.msg.msg_payload = payload;
            bean.msg.msg_type = NONoSDK.MSG_TYPE_TEXT;
            socket.getOutputStream().write(NONoTcpPacketParser.tcpSenderPacketWrapper(new Gson().toJson(bean)).getBytes("UTF-8"));
        }

        /**
         * Logs on as id and waits for its own text to come back, so the server knows the id.
         */
        static Peer logOn(int port, int id) throws IOException {
            Peer peer = new Peer(new Socket("127.0.0.1", port));
            peer.write("logon", id, 0, null, null);
            // Reading back this self-addressed text before returning means the logon packet, sent
            // first on the same connection, has already been handled.
            peer.write("send", id, id, "ready", "ready");
            peer.read(GeneralMessageBean.class);
            return peer;
        }

        <T> T read(Class<T> type) throws IOException {
            String packet;
            char[] buffer = new char[4096];
            // parsePacket returns an empty string until a whole packet is buffered, so the loop
            // feeds up to 4096 chars per read until one is complete; further packets from the same
            // read stay in the parser for the next call.
            while ((packet = parser.parsePacket()).isEmpty()) {
                parser.grabPacket(new String(buffer, 0, in.read(buffer)));
            }
            return new Gson().fromJson(packet, type);
        }
    }

    @Test
    public void logsOnAndExchangesChineseTextsWithAcknowledgements() throws Exception {
        NONoIMServer server = new NONoIMServer(0);
        server.start();
        connect(server.serverSocket.getLocalPort());
        assertEquals("success", next());
        // With the receiver being id 7 itself, the text comes straight back as a new message from
        // 7.
        sdk.sendMessage("自己", 7);
        assertEquals("new from 7: 自己", next());

        Peer peer = Peer.logOn(server.serverSocket.getLocalPort(), 8);
        peer.write("send", 8, 7, "u1", "你好，七");
        assertEquals("new from 8: 你好，七", next());
        // On receiving peer 8's text the SDK answers with an ack carrying the same uid u1, which
        // reaches the peer as an ack-type bean.
        GeneralMessageBean ack = peer.read(GeneralMessageBean.class);
        assertEquals(NONoSDK.MSG_TYPE_ACK, ack.msg_type);
        assertEquals("u1", ack.msg_uid);

        NONoSDK.ackTimeout = 1000;
        sdk.sendMessage("你好，八", 8);
        GeneralMessageBean received = peer.read(GeneralMessageBean.class);
        assertEquals("你好，八", received.msg_payload);
        assertEquals(7, received.msg_sender_id);
        // Acknowledging with the received uid before the 1000 ms ackTimeout runs out means no
        // send-failure report may follow; the 2 s wait covers that timeout twice over.
        peer.write("ack", 8, 0, received.msg_uid, null);
        assertNull(events.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void aSendToAnAbsentPeerAndARefusedConnectionAreReported() throws Exception {
        NONoIMServer server = new NONoIMServer(0);
        server.start();
        connect(server.serverSocket.getLocalPort());
        assertEquals("success", next());
        NONoSDK.ackTimeout = 1000;
        // 9 never logs on, so no ack comes, and after ackTimeout the SDK reports the text as
        // failed, naming its payload.
        sdk.sendMessage("anyone?", 9);
        assertEquals("send failed: anyone?", next());

        server.serverSocket.close();
        server.join(); // the socket closes for good once its accept() returns
        // Reconnecting to the now closed port is refused and reported as failed.
        connect(server.serverSocket.getLocalPort());
        assertEquals("failed", next());
    }

    @Test
    public void aBrokenConnectionIsReportedAndForceReconnectLogsOnAgain() throws Exception {
        // Here the test itself accepts the client's connection, so it sees the raw packets the SDK
        // sends.
        try (ServerSocket server = new ServerSocket(0)) {
            connect(server.getLocalPort());
            Peer first = new Peer(server.accept());
            assertEquals("logon", first.read(SendMessageBean.class).cmd);
            assertEquals("success", next());
            // Dropping the server side of the connection makes the SDK report an exception.
            first.socket.close();
            assertEquals("exception", next());

            sdk.forceReconnect();
            // forceReconnect opens a new connection whose first packet is again a logon for id 7.
            SendMessageBean logOn = new Peer(server.accept()).read(SendMessageBean.class);
            assertEquals("logon", logOn.cmd);
            assertEquals(7, logOn.id);
        }
    }

    @Test
    public void heartbeatsFollowTheLogOnAndAFailedOneIsReported() throws Exception {
        // A 100 ms period makes a heartbeat follow right after the logon instead of after 30 s;
        // finally puts back 30000 because the field is static and shared with the other tests.
        NONoSDK.heartBeatPeriod = 100;
        try (ServerSocket server = new ServerSocket(0)) {
            connect(server.getLocalPort());
            Peer client = new Peer(server.accept());
            assertEquals("logon", client.read(SendMessageBean.class).cmd);
            assertEquals("heartbeat", client.read(SendMessageBean.class).cmd);
            assertEquals("success", next());
            client.socket.close();
            // Once the socket is closed, the SDK may report exception any number of times before
            // the failed heartbeat write shows up as unwritable; a null from next() ends the loop
            // and fails the assertion.
            String event;
            do {
                event = next();
            } while ("exception".equals(event));
            assertEquals("unwritable", event);
        } finally {
            NONoSDK.heartBeatPeriod = 30000;
        }
    }

    @Test
    public void parserJoinsPacketsThatArriveInPieces() {
        NONoTcpPacketParser parser = new NONoTcpPacketParser();
        String packet = NONoTcpPacketParser.tcpSenderPacketWrapper("{\"msg_payload\":\"你好\"}");
        // The wrapped packet is fed in three pieces; the first two never hold the whole packet, so
        // parsePacket returns an empty string and keeps what it has.
        parser.grabPacket(packet.substring(0, 1));
        assertEquals("", parser.parsePacket());
        parser.grabPacket(packet.substring(1, 8));
        assertEquals("", parser.parsePacket());
        // The last piece completes the first packet and adds a whole second one, 3:abc, plus a
        // third, 2:x, whose announced length 2 is longer than the one char that follows.
        parser.grabPacket(packet.substring(8) + "3:abc2:x");
        assertEquals("{\"msg_payload\":\"你好\"}", parser.parsePacket());
        assertEquals("abc", parser.parsePacket());
        // The incomplete 2:x stays buffered, so the result is an empty string.
        assertEquals("", parser.parsePacket());
    }

    @Test
    public void theWorkerKeepsEachQueuedArgumentAndOutlivesAFailingCallback() throws Exception {
        // release holds the fail handler until all three emits have been made.
        CountDownLatch release = new CountDownLatch(1);
        EventDrivenModel model = new EventDrivenModel()
                .on("fail", arg -> {
                    try { release.await(); } catch (InterruptedException e) { }
                    throw new IllegalStateException("callback failed");
                })
                .on("text", arg -> events.add((String) arg));
        // While the fail handler blocks, both text emits have to wait; after it throws, they must
        // still run in order, each with its own argument.
        model.emit("fail", null, 1);
        model.emit("text", "first", 1);
        model.emit("text", "second", 1);
        release.countDown();
        assertEquals("first", next());
        assertEquals("second", next());
    }
}
