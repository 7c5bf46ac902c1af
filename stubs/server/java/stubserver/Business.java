/*
 * Keeps the business server's state in memory and answers its requests. load must run first: it
 * fills users from the seed's "users" array keyed by loginId, stores each seed file (names ending
 * ".png" become 64 by 64 squares of the given colour), and starts a timer that sends "appIsAlive"
 * through Signal every alivePoll seconds (default 30) to each session login that has a socket.
 * rest() dispatches on the first path segment and soap() on the Body's first element; both act on
 * the shared users, sessions and calls maps. Each call is a JSON object whose status and events
 * list event() updates. Schedules and uploads push their messages through Signal.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stubserver.StubServer.Conference;
import stubserver.StubServer.Reply;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static stubserver.StubServer.GSON;
import static stubserver.StubServer.decode;
import static stubserver.StubServer.obj;
import static stubserver.StubServer.str;

/**
 * The business server's work (connect.service.example and connect.vendor.example): users and
 * their sessions, availability, calls and what happens to them, schedules, files, feedback, and the
 * server's own answers to what the apps send Matix_Scheduler_WEBRTC.
 */
final class Business {
    static final Map<String, JsonObject> users = Collections.synchronizedMap(new LinkedHashMap<>());
    static final Map<String, Session> sessions = new ConcurrentHashMap<>();
    static final Map<String, JsonObject> calls = new ConcurrentHashMap<>();
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final List<JsonObject> offCallFiles = new CopyOnWriteArrayList<>();
    static final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    static final Set<String> portalAsked = ConcurrentHashMap.newKeySet();
    static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    static JsonObject data;
    private static int next = 1000;

    /** A logged-in user: the device, whether ready for calls, with which room, and the last sign of life. */
    static final class Session {
        final String device;
        volatile boolean ready;
        volatile String room, reason;
        volatile long lastAlive = System.currentTimeMillis();

        Session(String device) {
            this.device = device;
        }
    }

    private Business() {
    }

    static void load(JsonObject seed) throws IOException {
        data = seed;
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "loginId"), u.getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> f : data.getAsJsonObject("files").entrySet()) {
            files.put(f.getKey(), f.getKey().endsWith(".png") ? png(f.getValue().getAsString()) : f.getValue().getAsString().getBytes(UTF_8));
        }
        long poll = Long.getLong("stubserver.alivePoll", 30);
        timer.scheduleAtFixedRate(() -> sessions.keySet().stream().filter(Signal.sockets::containsKey).forEach(id -> Signal.push(id, "private", "appIsAlive", Signal.SCHEDULER)), poll, poll, TimeUnit.SECONDS);
    }

    private static byte[] png(String color) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static synchronized String nextId() {
        return String.valueOf(next++);
    }

    static Session session(String login) {
        return login == null ? null : sessions.get(login);
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Reply status(boolean ok) {
        return Reply.json(obj("status", ok));
    }

    /** A user by login id, or else by id. */
    static JsonObject user(String key) {
        JsonObject u = users.get(key);
        if (u == null) {
            synchronized (users) {
                u = users.values().stream().filter(x -> Objects.equals(key, str(x, "id"))).findFirst().orElse(null);
            }
        }
        return u;
    }

    static JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (value != null && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject type(JsonObject user) {
        return find("userTypes", "typeId", str(user, "typeId"));
    }

    static boolean customer(JsonObject type) {
        return type != null && type.get("customer").getAsBoolean();
    }

    static String fullName(JsonObject u) {
        return u == null ? "" : (str(u, "firstName") + " " + str(u, "lastName")).trim();
    }

    /** The items of a data list whose key holds value (all with key null), each with only fields. */
    static JsonArray pick(String list, String key, String value, String... fields) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (key == null || Objects.equals(value, str(e.getAsJsonObject(), key))) {
                JsonObject o = new JsonObject();
                for (String f : fields) {
                    o.add(f, e.getAsJsonObject().get(f));
                }
                out.add(o);
            }
        }
        return out;
    }

    /** The survey as the app parses it: "id@id$question|n~n#label~label^question|...". */
    static String survey() {
        List<String> ids = new ArrayList<>(), questions = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("survey")) {
            JsonObject q = e.getAsJsonObject();
            List<String> nums = new ArrayList<>(), labels = new ArrayList<>();
            for (Map.Entry<String, JsonElement> o : q.getAsJsonObject("options").entrySet()) {
                nums.add(o.getKey());
                labels.add(o.getValue().getAsString());
            }
            ids.add(str(q, "id"));
            questions.add(str(q, "question") + "|" + String.join("~", nums) + "#" + String.join("~", labels));
        }
        return String.join("@", ids) + "$" + String.join("^", questions);
    }

    static Reply rest(String[] p, byte[] body, String contentType) {
        boolean multipart = contentType != null && contentType.startsWith("multipart/");
        JsonObject q = multipart ? new JsonObject() : StubServer.parse(body);
        String login = str(q, "loginId", "userId");
        Session session = session(login);
        switch (p[0]) {
            case "mobLoginValidation":
                return Reply.json(login(q));
            case "logOutRequest":
            case "sessionhandleLogoutAgent":
                return status(endSession(login, str(q, "callMstPkId")));
            case "makeUserNotReady":
                if (session != null) {
                    session.ready = false;
                    session.reason = str(q, "reasonId");
                }
                return status(session != null);
            case "makeUserReady":
                String room = str(q, "roomId");
                boolean ready = session != null && room != null && Conference.rooms.containsKey(room);
                if (ready) {
                    session.room = room;
                    session.reason = null;
                    session.ready = true;
                }
                return status(ready);
            case "getAllAvaliableUser":
                return Reply.json(available(q));
            case "getAllCallTypeByUser":
                String group = str(q, "userType");
                JsonObject types = new JsonObject();
                for (JsonElement t : data.getAsJsonArray("userTypes")) {
                    if (("1".equals(group) || "2".equals(group)) && customer(t.getAsJsonObject()) == "1".equals(group)) {
                        types.addProperty(str(t.getAsJsonObject(), "typeId"), str(t.getAsJsonObject(), "type"));
                    }
                }
                return Reply.json(obj("callType", types, "empTypeOrDeptMst", "1".equals(group) ? "CustomerType" : "EmpType"));
            case "getAllCustomerType":
                JsonArray customerTypes = new JsonArray();
                for (JsonElement t : data.getAsJsonArray("userTypes")) {
                    if (customer(t.getAsJsonObject())) {
                        customerTypes.add(obj("typeId", str(t.getAsJsonObject(), "typeId"), "type", str(t.getAsJsonObject(), "type")));
                    }
                }
                return Reply.json(obj("userType", customerTypes));
            case "getAllState":
                return Reply.json(pick("states", null, null, "stateId", "stateName"));
            case "getAllDistrictByStateId":
                return Reply.json(pick("districts", "stateId", str(q, "stateId"), "districtId", "districtName"));
            case "notReadyReasonRequest":
                return Reply.json(data.getAsJsonObject("reasons").get("notReady"));
            case "logoutReasonRequest":
                return Reply.json(data.getAsJsonObject("reasons").get("logout"));
            case "hangUpReasonRequest":
                return Reply.json(data.getAsJsonObject("reasons").get("hangUp"));
            case "dialCallViaService":
                String to = str(q, "dialTo");
                boolean dialled = session != null && users.containsKey(to);
                return Reply.json(obj("status", dialled, "callId", dialled ? newCall("Dial", login, to, session.room) : null));
            case "callToAgronomist":
                return Reply.json(callToAgronomist(login, str(q, "dialTo")));
            case "callRecievedRequest":
                return update(q, "RECEIVED");
            case "rejectOrMissedRequest":
                return update(q, str(q, "status"));
            case "afterReceiveMultiwayOrForwardCall":
                return update(q, "JOINED");
            case "afterRejectMultiwayOrForwardCall":
                return update(q, "REJECTED");
            case "saveMissedForwardOrMultiwayCall":
                return update(q, "MISSED");
            case "callToAgentOrCustomerForMultiwayOrForward":
                return users.containsKey(str(q, "receiverLoginId")) ? update(q, "INVITED") : status(false);
            case "callHangUpRequest":
                return hangUp(q);
            case "forwardCallHangUpRequest":
                return update(q, "HUNG UP");
            case "saveChat":
                return update(q, "CHAT SAVED");
            case "saveRecorderId":
            case "updateScheduleCallDataAfterJoinAndStartRecordingViaService":
                return update(q, "RECORDING");
            case "getScheduleInfoViaService":
                return status(schedule(login, str(q, "scheduleWith"), str(q, "scheduleDateTime")));
            case "handleFileUpload":
            case "offCallFileupload":
                return status(upload(p, multipart ? multipartFile(body, contentType) : null));
            case "updateOffcallUploadedFileLinkDownloadtime":
                return status(downloaded(str(q, "fileLink", "offCallFileId")));
            case "saveFeedbackDtl":
                return status(feedback(q));
            case "getAllKnowledgePortal":
                if (!blank(login) && !Signal.push(login, "private", GSON.fromJson(data.get("knowledgePortal"), List.class), Signal.SCHEDULER)) {
                    portalAsked.add(login);
                }
                return status(!blank(login));
            case "checkMobile":
                return p.length == 2 && mobileFree(decode(p[1])) ? Reply.text(200, "mobile number free") : Reply.text(409, "mobile number already registered");
            case "doRegistration":
                return register(q);
            default:
                return Reply.text(404, "unknown request " + p[0]);
        }
    }

    private static JsonObject login(JsonObject q) {
        String id = str(q, "userId", "loginId"), password = str(q, "password"), device = str(q, "deviceDtlId");
        JsonObject u = blank(id) ? null : users.get(id);
        if (blank(id) || blank(password)) {
            return obj("status", "False");
        }
        if (u == null) {
            return obj("status", "Wrong UserId");
        }
        if (!password.equals(str(u, "password"))) {
            return obj("status", "Wrong Password");
        }
        Session old = sessions.put(id, new Session(device));
        if (old != null && !Objects.equals(old.device, device)) {
            Signal.push(id, "private", "forceLogout", Signal.SCHEDULER);
        }
        JsonObject type = type(u);
        String files = offCallList(id);
        return obj("status", "true", "userType", str(type, "type"), "name", fullName(u), "headerCaption", str(data, "headerCaption"),
                "promotionalVideo", str(data, "promotionalVideo"), "surveyFormQuestion", survey(), "buttonPrivilege", str(type, "buttons"),
                "mobilePermissionStatus", "true", "employeeActivityDtlId", nextId(), "dashboardImageList", data.get("dashboardImages"),
                "contactNo", str(u, "cellPhone"), "offCallFileList", files.contains("|") ? files : null);
    }

    /** Ends the login's session, and the call it was in; false when it had none. */
    static boolean endSession(String login, String callId) {
        Session s = login == null ? null : sessions.remove(login);
        if (s != null && !blank(callId)) {
            event(callId, login, "ENDED: LOGGED OUT", null);
        }
        return s != null;
    }

    /** The users that the request's filters match: ready (customers: logged in) unless for a schedule or an off-call file. */
    private static JsonArray available(JsonObject q) {
        String group = str(q, "userType"), kind = str(q, "callType"), phone = str(q, "cellPhone");
        boolean anyone = "scheduleCall".equals(kind) || "offCall".equals(kind);
        boolean byPhone = "true".equals(str(q, "mobFlag")) && !blank(phone);
        JsonArray out = new JsonArray();
        List<JsonObject> all;
        synchronized (users) {
            all = new ArrayList<>(users.values());
        }
        for (JsonObject u : all) {
            boolean customer = customer(type(u));
            Session s = sessions.get(str(u, "loginId"));
            if ((customer ? "1" : "2").equals(group) && matches(q, "empDeptId", u, "typeId") && matches(q, "stateId", u, "stateId")
                    && matches(q, "distId", u, "distId") && !str(u, "loginId").equals(str(q, "userLoginId"))
                    && (!byPhone || str(u, "cellPhone").contains(phone.trim())) && (anyone || s != null && (customer || s.ready))) {
                out.add(obj("id", str(u, "id"), "loginId", str(u, "loginId"), "firstName", str(u, "firstName"), "midName", str(u, "midName"), "lastName", str(u, "lastName")));
            }
        }
        return out;
    }

    private static boolean matches(JsonObject q, String key, JsonObject u, String userKey) {
        String want = str(q, key);
        return blank(want) || want.equalsIgnoreCase("All") || want.equals(str(u, userKey));
    }

    /** A ready agronomist with a room, of the state whose code the farmer gave (any state for ""); {} when none. */
    private static JsonObject callToAgronomist(String farmer, String stateCode) {
        JsonObject state = find("states", "code", stateCode);
        List<JsonObject> all;
        synchronized (users) {
            all = new ArrayList<>(users.values());
        }
        for (JsonObject u : all) {
            Session s = sessions.get(str(u, "loginId"));
            if (session(farmer) != null && "Agronomist".equals(str(type(u), "type")) && s != null && s.ready && s.room != null
                    && Conference.rooms.containsKey(s.room) && (blank(stateCode) || state != null && str(state, "stateId").equals(str(u, "stateId")))) {
                String callId = newCall("Farmer Dial Call", farmer, str(u, "loginId"), s.room);
                return obj("callId", callId, "seletedAgronomistLoginId", str(u, "loginId"), "roomId", s.room);
            }
        }
        return new JsonObject();
    }

    static String newCall(String type, String from, String to, String room) {
        String id = nextId();
        calls.put(id, obj("callMstPkId", id, "callType", type, "from", from, "to", to, "roomId", room, "status", "DIALLED", "events", new JsonArray()));
        return id;
    }

    /** Records what happened to a call, by whom, with the request's details; false for an unknown call. */
    static boolean event(String callId, String who, String what, JsonObject detail) {
        JsonObject call = callId == null ? null : calls.get(callId);
        if (call == null) {
            return false;
        }
        synchronized (call) {
            call.addProperty("status", what);
            call.getAsJsonArray("events").add(obj("by", who, "event", what, "at", new Date().toString(), "detail", detail));
        }
        System.out.println("[stub] call " + callId + ": " + what + " by " + who);
        return true;
    }

    private static Reply update(JsonObject q, String what) {
        return event(str(q, "callMstPkId"), str(q, "loginId", "receiverLoginId"), what, q) ? status(true) : new Reply(404, "application/json", "{\"status\":false}".getBytes(UTF_8));
    }

    /** Records a hang up; the call's first one is pushed to its other parties as "hangup_call|hang up". */
    private static Reply hangUp(JsonObject q) {
        JsonObject call = calls.get(String.valueOf(str(q, "callMstPkId")));
        boolean first = call != null && !"HUNG UP".equals(str(call, "status"));
        Reply reply = update(q, "HUNG UP");
        for (String party : first ? (str(call, "from") + "~" + str(call, "to")).split("~") : new String[0]) {
            if (!party.equals(str(q, "loginId"))) {
                Signal.push(party, "private", "hangup_call|hang up", str(q, "loginId"));
            }
        }
        return reply;
    }

    /** Saves a schedule of the initiator with users (ids or login ids joined by "~") at "d-M-yyyy HH:mm:ss"; it rings them at that time. */
    private static boolean schedule(String initiator, String with, String when) {
        if (session(initiator) == null || blank(with) || when == null) {
            return false;
        }
        List<String> invited = new ArrayList<>();
        for (String key : with.split("~")) {
            JsonObject u = user(key.trim());
            if (u == null) {
                return false;
            }
            invited.add(str(u, "loginId"));
        }
        SimpleDateFormat format = new SimpleDateFormat("d-M-yyyy HH:mm:ss");
        format.setLenient(false);
        long at;
        try {
            at = format.parse(when).getTime();
        } catch (ParseException e) {
            return false;
        }
        if (at < System.currentTimeMillis()) {
            return false;
        }
        String callId = newCall("Schedule", initiator, String.join("~", invited), null);
        event(callId, initiator, "SCHEDULED", obj("at", when));
        timer.schedule(() -> {
            Conference.Room room = Conference.create("schedule" + callId, initiator + "@gmail.com");
            calls.get(callId).addProperty("roomId", room.id);
            event(callId, initiator, "RINGING", null);
            String message = "ScheduleCall|" + room.id + "|" + callId + "|" + initiator + "|" + String.join("~", invited);
            Signal.push(initiator, "private", message, Signal.SCHEDULER);
            invited.forEach(u -> Signal.push(u, "private", message, Signal.SCHEDULER));
        }, at - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        return true;
    }

    /**
     * Keeps an uploaded file. In a call (handleFileUpload/from/to/callId/name) each receiver gets
     * "file_sent|name|url"; off call (offCallFileupload/from/to/name) it joins each receiver's inbox,
     * which is pushed to them.
     */
    private static boolean upload(String[] p, byte[] file) {
        boolean inCall = p[0].equals("handleFileUpload");
        if (file == null || p.length != (inCall ? 5 : 4) || !sessions.containsKey(decode(p[1])) || inCall && !calls.containsKey(decode(p[3]))) {
            return false;
        }
        String from = decode(p[1]), name = decode(p[p.length - 1]).replaceAll("[^A-Za-z0-9._-]", "_");
        List<String> receivers = new ArrayList<>();
        for (String key : decode(p[2]).split("~")) {
            JsonObject u = user(key.trim());
            if (u == null) {
                return false;
            }
            receivers.add(str(u, "loginId"));
        }
        String key = nextId() + "/" + name, url = "https://connect.service.example/app/files/" + key;
        files.put(key, file);
        for (String to : receivers) {
            if (inCall) {
                event(decode(p[3]), from, "FILE SENT", obj("to", to, "url", url));
                Signal.push(to, "private", "file_sent|" + name + "|" + url, from);
            } else {
                offCallFiles.add(obj("id", nextId(), "from", from, "to", to, "name", name, "date", new SimpleDateFormat("dd-MM-yyyy HH:mm").format(new Date()), "url", url, "downloaded", false));
                Signal.push(to, "private", offCallList(to), Signal.SCHEDULER);
            }
        }
        return true;
    }

    /** The bytes of the first file part of a multipart/form-data body; null when there is none. */
    private static byte[] multipartFile(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        String text = new String(body, ISO_8859_1);
        int part = text.indexOf("filename=");
        if (b < 0 || part < 0) {
            return null;
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(b + 9).split(";")[0].replace("\"", "").trim(), start);
        return start < 4 || end < 0 ? null : Arrays.copyOfRange(body, start, end);
    }

    /** The login's off-call files not yet downloaded: "offCallFileList|sender,date,url,id|...". */
    static String offCallList(String login) {
        StringBuilder list = new StringBuilder("offCallFileList");
        for (JsonObject f : offCallFiles) {
            if (Objects.equals(login, str(f, "to")) && !f.get("downloaded").getAsBoolean()) {
                list.append('|').append(fullName(users.get(str(f, "from"))).replaceAll("[,|]", " ")).append(',').append(str(f, "date"))
                        .append(',').append(str(f, "url")).append(',').append(str(f, "id"));
            }
        }
        return list.toString();
    }

    /** Marks the off-call file with this id or url downloaded. */
    static boolean downloaded(String link) {
        for (JsonObject f : offCallFiles) {
            if (link != null && (link.equals(str(f, "id")) || link.equals(str(f, "url")))) {
                f.addProperty("downloaded", true);
                f.addProperty("downloadedAt", new Date().toString());
                return true;
            }
        }
        return false;
    }

    /** Keeps feedback whose answers "questionId~optionIds~text^..." name the survey's questions and options (0: text). */
    private static boolean feedback(JsonObject q) {
        String answers = str(q, "optionDtlId");
        if (blank(answers)) {
            return false;
        }
        for (String answer : answers.split("\\^")) {
            String[] part = answer.split("~", 3);
            JsonObject question = find("survey", "id", part[0]);
            if (part.length < 3 || question == null) {
                return false;
            }
            for (String option : part[1].split(",")) {
                if (!option.equals("0") && !question.getAsJsonObject("options").has(option)) {
                    return false;
                }
            }
        }
        feedback.add(q);
        return true;
    }

    private static boolean mobileFree(String phone) {
        synchronized (users) {
            return !blank(phone) && users.values().stream().noneMatch(u -> phone.equals(str(u, "cellPhone")) || phone.equals(str(u, "loginId")));
        }
    }

    /** Adds a customer who logs in with the mobile number; 201 when added. */
    private static Reply register(JsonObject q) {
        String phone = str(q, "cellPhone"), password = str(q, "loginPasswd"), name = str(q, "firstName");
        JsonObject type = find("userTypes", "typeId", str(q, "empTypeId"));
        if (blank(name) || blank(password) || !customer(type)) {
            return Reply.text(400, "name, password and customer type needed");
        }
        synchronized (users) {
            if (!mobileFree(phone)) {
                return Reply.text(409, "mobile number already registered");
            }
            users.put(phone, obj("id", nextId(), "loginId", phone, "password", password, "firstName", name, "midName", "", "lastName", "",
                    "typeId", str(type, "typeId"), "cellPhone", phone, "stateId", "", "distId", ""));
        }
        return new Reply(201, "application/json", GSON.toJson(obj("status", true, "loginId", phone)).getBytes(UTF_8));
    }

    /** A new socket of login: what waits for it (the knowledge portal it asked for, its off-call inbox) is pushed. */
    static void registered(String login) {
        if (portalAsked.remove(login)) {
            Signal.push(login, "private", GSON.fromJson(data.get("knowledgePortal"), List.class), Signal.SCHEDULER);
        }
        String files = offCallList(login);
        if (session(login) != null && files.contains("|")) {
            Signal.push(login, "private", files, Signal.SCHEDULER);
        }
    }

    /** What an app sends Matix_Scheduler_WEBRTC: {"type": appIsAlive | unexpectedLogout, "loginId", "callMstPkId"}. */
    static void fromApp(String from, String message) {
        JsonObject m = StubServer.parse(message.getBytes(UTF_8));
        String login = blank(str(m, "loginId")) ? from : str(m, "loginId");
        String type = String.valueOf(str(m, "type"));
        Session s = session(login);
        if (type.equals("appIsAlive") && s != null) {
            s.lastAlive = System.currentTimeMillis();
        } else if (type.equals("unexpectedLogout")) {
            endSession(login, str(m, "callMstPkId"));
        }
    }

    private static final Pattern OPERATION = Pattern.compile("Body>\\s*<(?:\\w+:)?(\\w+)");

    /** SOAP: the operation is the Body's first element; its answer goes in an unprefixed return element. */
    static Reply soap(String xml) {
        Matcher m = OPERATION.matcher(xml);
        String op = m.find() ? m.group(1) : "", result;
        switch (op) {
            case "populateFeedbackData":
                result = survey();
                break;
            case "getCurrentVersionCode":
                result = str(data, "newestVersion");
                break;
            case "updateOffcallUploadedFileLinkDownloadtime":
                result = String.valueOf(downloaded(tag(xml, "fileLink")));
                break;
            case "saveMissedForwardOrMultiwayCall":
            case "afterRejectMultiwayOrForwardCall":
                String who = tag(xml, "receiverLoginId") != null ? tag(xml, "receiverLoginId") : tag(xml, "loginId");
                result = String.valueOf(event(tag(xml, "callMstId"), who, op.startsWith("save") ? "MISSED" : "REJECTED", obj("callType", tag(xml, "callType"))));
                break;
            default:
                return new Reply(500, "text/xml;charset=UTF-8", envelope("<S:Fault><faultcode>S:Client</faultcode><faultstring>unknown operation " + op + "</faultstring></S:Fault>"));
        }
        return new Reply(200, "text/xml;charset=UTF-8", envelope("<ns2:" + op + "Response xmlns:ns2=\"http://webservice.matix.rank.com/\"><return>"
                + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</return></ns2:" + op + "Response>"));
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>" + body + "</S:Body></S:Envelope>").getBytes(UTF_8);
    }

    private static String tag(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
        return m.find() ? m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&") : null;
    }
}
