/*
 * Wraps a signalling socket and a REST-driven conference behind one object that screens configure
 * through setters and then drive. Socket messages are wrapped as JSON and emitted on the socket
 * that createSocket made. Conference calls build a room URL with roomUrl, go out through request
 * on OkHttp's background threads, and come back to the main thread through onMain as a Reply. A
 * successful join sets room and self, fills otherUsers and starts a loop that re-reads the user
 * list until endConference clears that state. Changes that affect the picture end with showVideo,
 * which snapshots the names and redraws on the main thread.
 */
package com.lanrino.rankwebrtclib;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.intel.webrtc.base.LocalCameraStream;
import com.intel.webrtc.base.StreamRenderer;
import com.intel.webrtc.conference.User;
import com.socket.SocketLibrary;
import com.socket.SocketListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.socket.client.Socket;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The one way in to the signalling socket and the conference. Socket messages go through
 * SocketLibrary. The conference is JSON over HTTPS at serverURL:serverPort/apiKey/rooms/room/...;
 * its callbacks and the listener run on the main thread. Camera, microphone and video go through
 * the media engine stand-ins (LocalCameraStream, StreamRenderer).
 */
public class RankWebRTC {
    /**
     * Content type of every POST body that request sends.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * The next poll is posted only after the previous reply has arrived, so the real period is two
     * seconds plus the round trip.
     */
    private static final long USER_POLL_MILLIS = 2000;

    /**
     * Bound to the main looper: Reply callbacks, pollUsers and every renderer draw run on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient httpClient = new OkHttpClient();
    private final LocalCameraStream localStream = new LocalCameraStream();
    // The other users of the joined room by id; the own user is kept in self.
    private final Map<String, User> otherUsers = new LinkedHashMap<>();
    /**
     * Used only to reach the system audio service for the speaker methods; setConferenceActivity
     * can replace it.
     */
    private Activity activity;
    private String socketURL;
    private int socketPort;
    private Socket socket;
    private String serverURL;
    private int serverPort;
    private String apiKey;
    private ConferenceListener conferenceListener;
    private StreamRenderer renderer;
    /**
     * Non-null means joined. It is set only from a successful join reply and cleared only by
     * endConference, and roomUrl, publish and the poll all key off it.
     */
    private String room;
    /**
     * Its id is filtered out of each user list and sent as userId when leaving and when starting a
     * recording.
     */
    private User self;

    /**
     * For each callback interface here, every call gets exactly one of its two methods, always on
     * the main thread.
     */
    public interface JoinCallback {
        void joinSuccess(User user);

        void joinFailure(RankWebRTCException e);
    }

    public interface PublishCallback {
        void publishSuccess();

        void publishFailure(RankWebRTCException e);
    }

    public interface LeaveCallback {
        void leaveSuccess();

        void leaveFailure(RankWebRTCException e);
    }

    public interface StartRecordingCallback {
        void startRecordingSuccess(String recorderId, String file);

        void startRecordingFailure(RankWebRTCException e);
    }

    public interface StopRecordingCallback {
        void stopRecordingSuccess();

        void stopRecordingFailure(RankWebRTCException e);
    }

    /** A conference server reply, on the main thread: the JSON body, or the error. */
    private interface Reply {
        void done(JSONObject body, RankWebRTCException error);
    }

    public RankWebRTC(Activity activity) {
        this.activity = activity;
    }

    public void setSocketURL(String socketURL) {
        this.socketURL = socketURL;
    }

    public void setSocketPort(int socketPort) {
        this.socketPort = socketPort;
    }

    public void createSocket(String userId, SocketListener listener) {
        HttpUrl url = HttpUrl.parse(socketURL);
        String withPort = url != null && socketPort > 0 ? url.newBuilder().port(socketPort).build().toString() : socketURL;
        socket = new SocketLibrary().startSocket(withPort, userId, listener);
    }

    /**
     * Listeners are removed before disconnecting so no event is delivered afterwards. The null
     * field makes later sends drop silently in emit.
     */
    public void removeStocket() {
        if (socket != null) {
            socket.off();
            socket.disconnect();
            socket = null;
        }
    }

    /** Sends msg to the user id to, who gets it as a "private" event. */
    public void send(String to, String msg) throws JSONException {
        emit("private", new JSONObject().put("to", to).put("msg", msg));
    }

    /**
     * The object goes out as its string form, so the receiver's "msg" is a string, not a nested
     * object.
     */
    public void send(String to, JSONObject msg) throws JSONException {
        send(to, msg.toString());
    }

    public void sendPrivateChat(String to, String text) throws JSONException {
        emit("private-chat", new JSONObject().put("to", to).put("msg", text));
    }

    /**
     * Recipients go out as a JSON array of ids.
     */
    public void sendGroupChat(List<String> to, String text) throws JSONException {
        emit("group-chat", new JSONObject().put("to", new JSONArray(to)).put("msg", text));
    }

    /**
     * With no socket, the event is dropped without any error.
     */
    private void emit(String event, JSONObject data) {
        if (socket != null) {
            socket.emit(event, data);
        }
    }

    public void setConferenceListener(ConferenceListener conferenceListener) {
        this.conferenceListener = conferenceListener;
    }

    public void setServerURL(String serverURL) {
        this.serverURL = serverURL;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setConferenceActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Draws the current state at once on the new layout; later redraws go to this renderer.
     */
    public void setVideoLayout(FrameLayout videoLayout) {
        renderer = new StreamRenderer(videoLayout);
        showVideo();
    }

    /** The other users in the joined room (the own user left out); empty when not joined. */
    public List<User> getUsers() {
        // The copy is made under the lock, so callers can iterate it while updateUsers replaces
        // the map's contents.
        synchronized (otherUsers) {
            return new ArrayList<>(otherUsers.values());
        }
    }

    /**
     * Joins room as name. joinSuccess gets the own user, then onUserJoined reports each user
     * already there; the room's users are polled until the conference is left.
     */
    public void joinConference(final String room, final String name, final JoinCallback callback) throws RankWebRTCException {
        // Checked before any network call, because roomUrl calls newBuilder on the parse result.
        // serverPort is not checked: 0 or less keeps the URL's own port.
        if (serverURL == null || HttpUrl.parse(serverURL) == null || apiKey == null || room == null) {
            throw new RankWebRTCException("Conference server URL, API key or room not set");
        }
        // POSTs {"name": name} to .../rooms/room/join. A success reply is read for "userId" and a
        // "users" array.
        request(roomUrl(room, "join"), Collections.singletonMap("name", name), new Reply() {
            @Override
            public void done(JSONObject body, RankWebRTCException error) {
                if (error != null) {
                    callback.joinFailure(error);
                    return;
                }
                // room and self change only on success, so a failed join leaves them as they were.
                RankWebRTC.this.room = room;
                self = new User(body.optString("userId"), name);
                // self must be set before updateUsers, which filters by its id. Callers also
                // receive self before any onUserJoined.
                callback.joinSuccess(self);
                updateUsers(body.optJSONArray("users"));
                // Removing a pending poll first keeps a second join from running two timer loops.
                mainHandler.removeCallbacks(pollUsers);
                mainHandler.postDelayed(pollUsers, USER_POLL_MILLIS);
            }
        });
    }

    private final Runnable pollUsers = new Runnable() {
        @Override
        public void run() {
            // The room is captured at send time. A reply that arrives after a leave, or after
            // joining another room, is then dropped instead of being reported or rescheduled.
            final String polledRoom = room;
            request(roomUrl(polledRoom, "users"), null, new Reply() {
                @Override
                public void done(JSONObject body, RankWebRTCException error) {
                    if (polledRoom == null || !polledRoom.equals(room)) {
                        return;
                    }
                    // Any failed poll, network or non-2xx, ends the conference locally and reports
                    // a disconnect. No leave request is sent to the server.
                    if (error != null) {
                        endConference();
                        if (conferenceListener != null) {
                            conferenceListener.onServerDisconnected();
                        }
                        return;
                    }
                    updateUsers(body.optJSONArray("users"));
                    // Rescheduled only after a successful poll.
                    mainHandler.postDelayed(pollUsers, USER_POLL_MILLIS);
                }
            });
        }
    };

    /** Takes the room's user list [{id, name}] and reports who joined and who left since the last. */
    private void updateUsers(JSONArray users) {
        // Keyed by id. A repeated id keeps its first position but takes the last name, and entries
        // without "id" all fall under "".
        Map<String, User> now = new LinkedHashMap<>();
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            String id = user.optString("id");
            if (!id.equals(self.getId())) {
                now.put(id, new User(id, user.optString("name")));
            }
        }
        List<User> joined = new ArrayList<>();
        List<User> left = new ArrayList<>();
        // Users are diffed by id only. With {a, b} before and {b, c} now, c is joined and a is
        // left. A renamed user with the same id is in neither list, but the stored name is
        // updated.
        synchronized (otherUsers) {
            for (User user : now.values()) {
                if (!otherUsers.containsKey(user.getId())) joined.add(user);
            }
            for (User user : otherUsers.values()) {
                if (!now.containsKey(user.getId())) left.add(user);
            }
            otherUsers.clear();
            otherUsers.putAll(now);
        }
        // The view is redrawn before listeners hear of the changes. All joins are then reported
        // before all departures.
        showVideo();
        if (conferenceListener != null) {
            for (User user : joined) conferenceListener.onUserJoined(user);
            for (User user : left) conferenceListener.onUserLeft(user);
        }
    }

    /** Starts the own camera and microphone in the joined conference. */
    public void publish(final PublishCallback callback) {
        // Nothing goes to the server here: success means only that a room is set and the local
        // stream was started.
        final boolean joined = room != null;
        if (joined) {
            localStream.start();
            showVideo();
        }
        // Posted even when already on the main thread, so the callback always runs after publish
        // returns, like the network-backed callbacks.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (joined) callback.publishSuccess();
                else callback.publishFailure(new RankWebRTCException("Not in a conference"));
            }
        });
    }

    /** Leaves here at once and tells the server; the callback reports the server's answer. */
    public void leaveConference(final LeaveCallback callback) {
        // The URL and userId are taken before endConference clears room and self. When not joined,
        // the URL is null and leaveFailure gets "Not in a conference", though endConference still
        // runs.
        HttpUrl url = roomUrl(room, "leave");
        Map<String, String> body = Collections.singletonMap("userId", self == null ? null : self.getId());
        // Local teardown happens before the server answers, so the app has left even if the
        // request fails.
        endConference();
        request(url, body, new Reply() {
            @Override
            public void done(JSONObject reply, RankWebRTCException error) {
                if (error != null) callback.leaveFailure(error);
                else callback.leaveSuccess();
            }
        });
    }

    /**
     * Shared by leave and by a failed poll. Removing pollUsers stops the pending poll, and
     * clearing room makes any in-flight poll reply be ignored.
     */
    private void endConference() {
        mainHandler.removeCallbacks(pollUsers);
        room = null;
        self = null;
        synchronized (otherUsers) {
            otherUsers.clear();
        }
        localStream.stop();
        showVideo();
    }

    public void startRecording(final StartRecordingCallback callback) {
        // POSTs {"userId": id} to .../recordings. A missing "recorderId" or "file" reaches the
        // callback as "".
        request(roomUrl(room, "recordings"), Collections.singletonMap("userId", self == null ? null : self.getId()), new Reply() {
            @Override
            public void done(JSONObject body, RankWebRTCException error) {
                if (error != null) callback.startRecordingFailure(error);
                else callback.startRecordingSuccess(body.optString("recorderId"), body.optString("file"));
            }
        });
    }

    /** A recording never started (recorderId null) fails through the callback like any unknown one. */
    public void stopRecording(String recorderId, final StopRecordingCallback callback) {
        // String.valueOf turns a null id into the path segment "null". The empty map still makes
        // this a POST with body "{}".
        request(roomUrl(room, "recordings", String.valueOf(recorderId), "stop"), Collections.<String, String>emptyMap(), new Reply() {
            @Override
            public void done(JSONObject body, RankWebRTCException error) {
                if (error != null) callback.stopRecordingFailure(error);
                else callback.stopRecordingSuccess();
            }
        });
    }

    /**
     * The mute methods change only local stream flags and redraw; nothing is sent to the server.
     */
    public void muteVideo() {
        localStream.setVideoEnabled(false);
        showVideo();
    }

    public void unmuteVideo() {
        localStream.setVideoEnabled(true);
        showVideo();
    }

    public void muteAudio() {
        localStream.setAudioEnabled(false);
        showVideo();
    }

    public void unmuteAudio() {
        localStream.setAudioEnabled(true);
        showVideo();
    }

    /**
     * Switches speakerphone routing through the system audio service of the current activity.
     */
    public void muteSpeaker() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(false);
    }

    public void unmuteSpeaker() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(true);
    }

    /** The camera is taken again when the app comes back in front. */
    public void backToForeground() {
        // Turns capture back on and redraws with the restored camera.
        localStream.setCapturing(true);
        showVideo();
    }

    /** The camera is let go while the app is in the background. */
    public void goingToBackground() {
        localStream.setCapturing(false);
        showVideo();
    }

    private void showVideo() {
        // The posted draw uses the renderer current at call time, even if setVideoLayout replaces
        // it before the post runs.
        final StreamRenderer shownOn = renderer;
        if (shownOn == null) {
            return;
        }
        // Names are captured now on the calling thread, so the draw shows this moment's users. The
        // own name is "" when not joined.
        final List<String> names = new ArrayList<>();
        for (User user : getUsers()) {
            names.add(user.getName());
        }
        final String ownName = self == null ? "" : self.getName();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                shownOn.render(ownName, localStream, names);
            }
        });
    }

    /** serverURL:serverPort/apiKey/rooms/room/path..., or null when not in a room. */
    private HttpUrl roomUrl(String room, String... path) {
        if (room == null) {
            return null;
        }
        HttpUrl.Builder url = HttpUrl.parse(serverURL).newBuilder();
        if (serverPort > 0) url.port(serverPort);
        url.addPathSegment(apiKey).addPathSegment("rooms").addPathSegment(room);
        for (String segment : path) {
            url.addPathSegment(segment);
        }
        return url.build();
    }

    /** GETs url, or POSTs body as JSON; the reply comes on the main thread. */
    private void request(HttpUrl url, Map<String, ?> body, final Reply reply) {
        // A null URL comes from roomUrl when not joined. The failure is still posted, so callers
        // always get one answer later on the main thread.
        if (url == null) {
            onMain(reply, null, new RankWebRTCException("Not in a conference"));
            return;
        }
        Request.Builder request = new Request.Builder().url(url);
        // A null body makes a GET, used by the user poll. An empty map makes a POST of "{}".
        if (body != null) {
            request.post(RequestBody.create(JSON, new JSONObject(body).toString()));
        }
        httpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onMain(reply, null, new RankWebRTCException(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that an error message carries the
                // server's text.
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    onMain(reply, null, new RankWebRTCException("Conference server answered " + response.code() + ": " + text));
                    return;
                }
                try {
                    // An empty 2xx body becomes {}, so the callers' optString calls get "". A body
                    // that is not JSON becomes an error.
                    onMain(reply, new JSONObject(text.isEmpty() ? "{}" : text), null);
                } catch (JSONException e) {
                    onMain(reply, null, new RankWebRTCException(e));
                }
            }
        });
    }

    /**
     * The single path by which every Reply runs on the main thread.
     */
    private void onMain(final Reply reply, final JSONObject body, final RankWebRTCException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reply.done(body, error);
            }
        });
    }
}
