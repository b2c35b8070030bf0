package nonoserver;

import com.google.gson.Gson;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Receive.GeneralMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.Messages.Send.SendMessageBean;
import com.mimetix.noteasklite.NONoIM.NONoIMJava.NONoUtil.NONoTcpPacketParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the IM server, which can't be had here: a small server on 127.0.0.1 that speaks
 * the client's framed protocol ("length:payload" JSON). It keeps the logged-on connections by id,
 * passes a "send" on to its receiver as a new message, passes the receiver's "ack" back to the
 * sender, and ignores heartbeats. Start: see the README.
 */
public class NONoIMServer extends Thread {
    static final int MSG_TYPE_ACK = 2;
    public final ServerSocket serverSocket;
    private final Map<Integer, OutputStream> online = new ConcurrentHashMap<>();
    private final Map<String, Integer> senderOfMessage = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public NONoIMServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    public static void main(String[] args) throws IOException {
        NONoIMServer server = new NONoIMServer(Integer.parseInt(args[0]));
        System.out.println("IM server stand-in on 127.0.0.1:" + server.serverSocket.getLocalPort());
        server.run();
    }

    @Override
    public void run() {
        try {
            while (true) {
                final Socket client = serverSocket.accept();
                new Thread() {
                    @Override
                    public void run() {
                        serve(client);
                    }
                }.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serve(Socket client) {
        Integer id = null;
        NONoTcpPacketParser parser = new NONoTcpPacketParser();
        char[] buffer = new char[4096];
        OutputStream out = null;
        try (Reader in = new InputStreamReader(client.getInputStream(), "UTF-8")) {
            out = client.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                parser.grabPacket(new String(buffer, 0, n));
                for (String packet = parser.parsePacket(); !packet.isEmpty(); packet = parser.parsePacket()) {
                    SendMessageBean command = gson.fromJson(packet, SendMessageBean.class);
                    GeneralMessageBean reply = new GeneralMessageBean();
                    reply.msg_uid = command.msg.msg_uid;
                    if (command.cmd.equals("logon")) {
                        id = command.id;
                        online.put(id, out);
                    } else if (command.cmd.equals("send") && online.containsKey(command.receiver_id)) {
                        senderOfMessage.put(reply.msg_uid, command.id);
                        reply.msg_type = command.msg.msg_type;
                        reply.msg_payload = command.msg.msg_payload;
                        reply.msg_sender_id = command.id;
                        send(command.receiver_id, reply);
                    } else if (command.cmd.equals("ack") && senderOfMessage.containsKey(reply.msg_uid)) {
                        reply.msg_type = MSG_TYPE_ACK;
                        send(senderOfMessage.remove(reply.msg_uid), reply);
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        if (id != null) online.remove(id, out);
    }

    private void send(int receiverId, GeneralMessageBean message) {
        OutputStream out = online.get(receiverId);
        if (out == null) return;
        synchronized (out) {
            try {
                out.write(NONoTcpPacketParser.tcpSenderPacketWrapper(gson.toJson(message)).getBytes("UTF-8"));
                out.flush();
            } catch (IOException e) {
                // the receiver went away; its own reader drops it
            }
        }
    }
}
