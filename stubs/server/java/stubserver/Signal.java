package stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The signalling server (rtc-server.example, signal.example, chat-server.example, Socket.IO over
 * TLS on 443). "new user" registers a login id on the socket; "private", "private-chat" and
 * "group-chat" {"to": id or [ids], "msg"} reach the named users as the same event with
 * {"msg", "nick": sender}. What is sent to Matix_Scheduler_WEBRTC is the server's own business;
 * what is sent to "send message" ({"customer", "message"}) reaches the customer as a private message.
 */
final class Signal {
    static final String SCHEDULER = "Matix_Scheduler_WEBRTC";
    static final String SEND_MESSAGE = "send message";
    static final Map<String, SocketIOClient> sockets = new ConcurrentHashMap<>();

    private Signal() {
    }

    static void start(String host, String keyStore, String password) throws IOException {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(443);
        config.getSocketConfig().setReuseAddress(true);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStore(new FileInputStream(keyStore));
        config.setKeyStorePassword(password);
        // Long-polling only: socket.io-client 0.8's WebSocket upgrade hands okhttp an SSLSocketFactory, which okhttp refuses on JDK 9+.
        config.setTransports(Transport.POLLING);
        SocketIOServer server = new SocketIOServer(config);
        server.addEventListener("new user", String.class, (client, login, ack) -> {
            if (login == null) {
                return;
            }
            System.out.println("[stub] socket new user " + login);
            client.set("login", login);
            sockets.put(login, client);
            if (ack.isAckRequested()) {
                ack.sendAckData(login);
            }
            Business.registered(login);
        });
        for (String event : new String[]{"private", "private-chat", "group-chat"}) {
            server.addEventListener(event, Map.class, (client, message, ack) -> {
                String from = client.get("login");
                Object to = message.get("to");
                String msg = String.valueOf(message.get("msg"));
                System.out.println("[stub] socket " + event + " " + from + " -> " + to + ": " + msg);
                if (SCHEDULER.equals(to)) {
                    Business.fromApp(from, msg);
                } else if (SEND_MESSAGE.equals(to)) {
                    JsonObject relayed = StubServer.parse(msg.getBytes(UTF_8));
                    push(StubServer.str(relayed, "customer"), "private", StubServer.str(relayed, "message"), String.valueOf(from));
                } else {
                    for (Object user : to instanceof List ? (List<?>) to : List.of(String.valueOf(to))) {
                        push(String.valueOf(user), event, msg, String.valueOf(from));
                    }
                }
            });
        }
        server.addDisconnectListener(client -> {
            String login = client.get("login");
            if (login != null) {
                sockets.remove(login, client);
            }
        });
        server.start();
    }

    /** Sends event {"msg": msg, "nick": from} to the login's socket; false when it has none. */
    static boolean push(String login, String event, Object msg, String from) {
        SocketIOClient client = login == null ? null : sockets.get(login);
        if (client == null) {
            System.out.println("[stub] socket " + event + " to " + login + " not delivered: not connected");
            return false;
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("msg", msg);
        payload.put("nick", from);
        client.sendEvent(event, payload);
        return true;
    }
}
