/*
 * Opens a Socket.IO client connection, announces a customer id once connected, and passes incoming
 * chat and system events to a caller-supplied SocketListener. startSocket first installs a default
 * TLS context and hostname verifier on IO. It then builds options, with extra settings for https
 * URLs, creates the socket, builds one listener per event, registers them all and connects. Each
 * listener is kept in a field, so a later call to startSocket replaces the previous set.
 */
package com.socket;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONObject;

public class SocketLibrary {

    private Emitter.Listener connectedCallback;
    private Emitter.Listener disconnetedCallback;
    private Emitter.Listener errorCallback;
    private Emitter.Listener systemCallback;
    private Emitter.Listener groupChatCallback;
    private Emitter.Listener privateChatCallback;

    /**
     * Returns the socket after it has been told to connect. Returns null if the TLS context cannot
     * be created or initialised, or if the URL cannot be parsed; those failures are only printed.
     * Connecting is asynchronous, so the returned socket may not be connected yet.
     */
    public Socket startSocket(String serverUrl, final String custId, final SocketListener listen) {
        try {
            IO.Options options = new IO.Options();
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key and trust managers make the context use the platform defaults, so server
            // certificates are checked against the default trust store.
            sc.init(null, null, new SecureRandom());
            // These defaults are static on IO, so they apply to every socket created afterwards,
            // not just this one.
            IO.setDefaultSSLContext(sc);
            IO.setDefaultHostnameVerifier(new RelaxedHostNameVerifier());
            // Only https URLs get port 443, a fresh manager (forceNew) and no multiplexing. Other
            // URLs keep the library defaults apart from reconnection.
            if(serverUrl.startsWith("https://")){
                System.out.println(">>>>>>>>>> secured <<<<<<<<");
                options.secure = true;
                options.sslContext = sc;
                options.port = 443;
                options.forceNew = true;
                options.multiplex = false;
            }
            options.reconnection = true;
            final Socket socket = IO.socket(serverUrl, options);
            connectedCallback = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    System.out.println("socket >>>>>>>>>> " + socket);
                    // The id is sent on every connect event, so after an automatic reconnection
                    // the server is told the custId again.
                    socket.emit("new user", custId, new Ack() {
                        @Override
                        public void call(Object... args) {
                            System.out.println("new user :" + args.toString());
                        }
                    });
                }
            };
            disconnetedCallback = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    System.out.println("disconnected");
                }
            };
            errorCallback = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    System.out.println("error :" + args.toString());
                }
            };
            systemCallback = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // Assumes the first argument is a JSONObject; any other payload type makes
                    // this cast throw inside the listener.
                    JSONObject argument = (JSONObject)args[0];
                    System.out.println("system :" + argument.toString());
                    // The payload is passed on under the name of the event it arrived on, so the
                    // listener can tell the three sources apart.
                    listen.onReceive("private", argument);
                }
            };
            privateChatCallback = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    JSONObject argument = (JSONObject)args[0];
                    System.out.println("private chat :" + argument.toString());
                    listen.onReceive("private-chat", argument);
                }
            };
            groupChatCallback = new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    JSONObject argument = (JSONObject)args[0];
                    System.out.println("group chat :" + argument.toString());
                    listen.onReceive("group-chat", argument);
                }
            };
            // Listeners are attached before connect() so that the first connect event and any
            // early messages are not missed.
            socket.on("connect", connectedCallback)
            .on("disconnect", disconnetedCallback)
            .on("error", errorCallback)
            .on("private", systemCallback)
            .on("private-chat", privateChatCallback)
            .on("group-chat", groupChatCallback);
            socket.connect();
            return socket;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static class RelaxedHostNameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Passes every check to the default HttpsURLConnection verifier, so hostnames are
            // verified the same way as for ordinary HTTPS connections.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
