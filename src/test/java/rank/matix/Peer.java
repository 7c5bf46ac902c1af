package rank.matix;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Another user's app, played by a test: a Socket.IO client of the signalling server under a login id. */
public final class Peer {
    private final Socket socket;
    /** What reached this user, as "event|sender|message". */
    public final List<String> received = new CopyOnWriteArrayList<>();

    public Peer(String loginId) throws Exception {
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.transports = new String[]{"polling"};
        socket = IO.socket("https://rtc-server.example", options);
        for (String event : new String[]{"private", "private-chat", "group-chat"}) {
            socket.on(event, args -> {
                JSONObject message = (JSONObject) args[0];
                received.add(event + "|" + message.optString("nick") + "|" + message.optString("msg"));
            });
        }
        CountDownLatch registered = new CountDownLatch(1);
        socket.on(Socket.EVENT_CONNECT, args -> socket.emit("new user", loginId, (Ack) ack -> registered.countDown()));
        socket.connect();
        registered.await(10, TimeUnit.SECONDS);
    }

    /** Sends a message as the app's RankWebRTC.send does. */
    public void send(String to, String msg) throws JSONException {
        socket.emit("private", new JSONObject().put("to", to).put("msg", msg));
    }

    /** Sends a chat line to several users as RankWebRTC.sendGroupChat does. */
    public void sendGroupChat(List<String> to, String text) throws JSONException {
        socket.emit("group-chat", new JSONObject().put("to", new JSONArray(to)).put("msg", text));
    }

    /** The first message received that contains the text, waiting up to the time given; null if none came. */
    public String await(String text, long millis) {
        String[] found = new String[1];
        UserSteps.waitFor(() -> {
            for (String message : received) {
                if (message.contains(text)) {
                    found[0] = message;
                    return true;
                }
            }
            return false;
        }, millis);
        return found[0];
    }

    public void close() {
        socket.disconnect();
    }
}
