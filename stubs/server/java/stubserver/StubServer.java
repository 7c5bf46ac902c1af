/*
 * Routes each HTTP and HTTPS request by path to a throttled in-memory speed-test body, Business's
 * REST, SOAP and file replies, or the conference rooms, and starts Signal alongside. Rooms, users
 * and recordings live only in static maps, so everything but the seeded data is lost when the JVM
 * stops.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's servers (the business REST/SOAP server, the conference server, the speed
 * test host and the Socket.IO signalling server), on an in-memory store seeded from data.json. The
 * HTTPS and HTTP servers listen on the address the hosts file gives connect.service.example (ports
 * 443 and 80); Signal listens on rtc-server.example's. TLS uses the key store named by
 * javax.net.ssl.trustStore, the same file the clients trust.
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final byte[] SPEED_TEST = new byte[5 * 1024 * 1024];
    /** The speed-test host's link: the 5 MiB file takes about 2 s, as across a network, not at once as over loopback. */
    static final int SPEED_TEST_LINK_BYTES_PER_SECOND = SPEED_TEST.length / 2;
    static JsonObject data;

    private StubServer() {
    }

    /** Starts every server once per JVM (a system property guards it across class loaders). */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) {
            return;
        }
        System.setProperty("stubserver.started", "true");
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(System.getProperty("stubserver.data", "stubs/server/data.json")), UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
            Business.load(data);
            String store = System.getProperty("javax.net.ssl.trustStore");
            String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream k = new FileInputStream(store)) {
                keys.load(k, password.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            InetAddress rest = InetAddress.getByName("connect.service.example");
            HttpsServer https = HttpsServer.create(new InetSocketAddress(rest, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            HttpServer http = HttpServer.create(new InetSocketAddress(rest, 80), 50);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StubServer::handle);
                server.setExecutor(Executors.newCachedThreadPool());
                server.start();
            }
            Signal.start(InetAddress.getByName("rtc-server.example").getHostAddress(), store, password);
            System.out.println("[stub] servers up: https/http on " + rest.getHostAddress() + ", socket.io on rtc-server.example:443");
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start", e);
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** A reply: status code, content type and body. */
    record Reply(int code, String type, byte[] body) {
        static Reply json(Object value) {
            return new Reply(200, "application/json", GSON.toJson(value).getBytes(UTF_8));
        }

        static Reply text(int code, String text) {
            return new Reply(code, "text/plain", text.getBytes(UTF_8));
        }
    }

    private static void handle(HttpExchange x) {
        String path = x.getRequestURI().getRawPath();
        Reply reply;
        try {
            byte[] body = x.getRequestBody().readAllBytes();
            reply = route(x.getRequestMethod(), path, body, x.getRequestHeaders().getFirst("Content-Type"));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, String.valueOf(e));
        }
        System.out.println("[stub] " + x.getRequestMethod() + " " + x.getRequestHeaders().getFirst("Host") + path + " -> " + reply.code());
        try (OutputStream out = x.getResponseBody()) {
            x.getResponseHeaders().set("Content-Type", reply.type());
            x.sendResponseHeaders(reply.code(), reply.body().length == 0 ? -1 : reply.body().length);
            if (reply.body() == SPEED_TEST) {
                sendAtLinkRate(out);
            } else {
                out.write(reply.body());
            }
        } catch (Exception e) {
            System.out.println("[stub] reply not sent: " + e);
        }
    }

    /** Sends the speed-test file in 64 KiB chunks with a pause after each, at the link's rate. */
    private static void sendAtLinkRate(OutputStream out) throws IOException, InterruptedException {
        int chunk = 64 * 1024;
        for (int at = 0; at < SPEED_TEST.length; at += chunk) {
            out.write(SPEED_TEST, at, chunk);
            out.flush();
            Thread.sleep(1000L * chunk / SPEED_TEST_LINK_BYTES_PER_SECOND);
        }
    }

    private static Reply route(String method, String path, byte[] body, String type) {
        if (path.equals("/download-test.zip") || path.equals("/31120037-5mb.jpg")) {
            return new Reply(200, "application/octet-stream", SPEED_TEST);
        }
        if (path.startsWith("/app/rest/consignment/")) {
            return Business.rest(path.substring("/app/rest/consignment/".length()).split("/"), body, type);
        }
        if (path.equals("/app/MatixVidyoCallWebServiceImpl") || path.equals("/app/VidyoCallWebServiceImpl")) {
            return Business.soap(new String(body, UTF_8));
        }
        if (path.startsWith("/app/files/")) {
            byte[] file = Business.files.get(decode(path.substring("/app/files/".length())));
            return file == null ? Reply.text(404, "no such file") : new Reply(200, "application/octet-stream", file);
        }
        return Conference.handle(method, path.substring(1).split("/"), body);
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), UTF_8);
    }

    static JsonObject parse(byte[] body) {
        String text = new String(body, UTF_8).trim();
        return text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : new JsonObject();
    }

    /** The first of keys that q holds as a non-null value, as a string; else null. */
    static String str(JsonObject q, String... keys) {
        for (String key : keys) {
            JsonElement e = q.get(key);
            if (e != null && !e.isJsonNull()) {
                return e.getAsString();
            }
        }
        return null;
    }

    /** A JSON object of key, value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
            }
        }
        return o;
    }

    /**
     * The conference server: rooms of the valid apiKey, created and deleted by owner, joined, left,
     * listed and recorded. Any other key gets the licence answer.
     */
    static final class Conference {
        static final Map<String, Room> rooms = new ConcurrentHashMap<>();

        static final class Room {
            final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 24);
            final String name;
            final String owner;
            final Map<String, String> users = new LinkedHashMap<>();
            final Map<String, Boolean> recordings = new LinkedHashMap<>();

            Room(String name, String owner) {
                this.name = name;
                this.owner = owner;
            }

            synchronized JsonArray userList() {
                JsonArray list = new JsonArray();
                users.forEach((id, name) -> list.add(obj("id", id, "name", name)));
                return list;
            }
        }

        static Room create(String name, String owner) {
            Room room = new Room(name, owner);
            rooms.put(room.id, room);
            return room;
        }

        static Reply handle(String method, String[] p, byte[] body) {
            if (p.length < 2 || !p[0].equals(str(data, "apiKey"))) {
                return Reply.text(403, "License expired or invalid");
            }
            JsonObject q = parse(body);
            if (p[1].equals("createRoom") && method.equals("POST") && str(q, "name") != null) {
                Room room = create(str(q, "name"), str(q, "owner"));
                return Reply.json(obj("_id", room.id, "name", room.name, "owner", room.owner, "avCoordinated", q.get("avCoordinated")));
            }
            if (p[1].equals("deleteMyRooms") && p.length == 3) {
                String owner = decode(p[2]);
                boolean deleted = rooms.values().removeIf(room -> owner.equals(room.owner));
                return Reply.text(200, deleted ? "room deleted" : "no room found");
            }
            Room room = p.length >= 4 && p[1].equals("rooms") ? rooms.get(decode(p[2])) : null;
            if (room == null) {
                return Reply.text(404, "room not found");
            }
            synchronized (room) {
                String user = str(q, "userId");
                switch (p[3]) {
                    case "join":
                        String id = "u" + Business.nextId();
                        room.users.put(id, str(q, "name"));
                        return Reply.json(obj("userId", id, "users", room.userList()));
                    case "users":
                        return Reply.json(obj("users", room.userList()));
                    case "leave":
                        return room.users.remove(user) != null ? Reply.json(obj("ok", true)) : Reply.text(404, "not in the room");
                    case "recordings":
                        if (p.length == 6 && p[5].equals("stop") && room.recordings.replace(p[4], true, false)) {
                            return Reply.json(obj("ok", true));
                        }
                        if (p.length == 4 && room.users.containsKey(user)) {
                            String recorder = "rec" + Business.nextId();
                            // Starting a recording only stores a true flag under the recorder id,
                            // and stop only flips it to false; no media is captured, and the .mkv
                            // file named in the reply is never written.
                            room.recordings.put(recorder, true);
                            return Reply.json(obj("recorderId", recorder, "file", room.id + "-" + recorder + ".mkv"));
                        }
                        return Reply.text(404, "no such recording");
                    default:
                        return Reply.text(404, "unknown conference request");
                }
            }
        }
    }
}
