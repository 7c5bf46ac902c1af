/*
 * Receives socket events for the signed-in user and turns each chat message into in-app
 * broadcasts, updates to shared flags, or a launch of the incoming-call screen. getConnect opens
 * the socket through AppCommonValues.rankWebRTC and registers one listener. For private,
 * private-chat and group-chat events, that listener reads the "msg" text and matches it against
 * command prefixes such as dial_call, forward_call, multiway_call and ScheduleCall. Results reach
 * the rest of the app through static fields of AppCommonValues and Common, the call id saved in
 * TinyDB, and broadcasts sent via AppCommonValues.currentActivity, which must be non-null when an
 * event arrives.
 */
package rank.matix.socket;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.socket.SocketListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import rank.matix.activities.DashbordNewDesign;
import rank.matix.activities.IncommingActivity;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.utils.TinyDB;
import rank.matix.webrtc.Common;

/**
 * Holds no call state of its own beyond the two fields below; everything the handler decides is
 * written to the static AppCommonValues and Common fields so that activities can read it.
 */
public class SocketHandler {

    /**
     * Text of the last received "msg", shared across events and overwritten at the start of each
     * handled event; the chat and schedule branches later reassign it to the "date#nick$text"
     * form.
     */
    String message = null;
    /**
     * Set in getConnect before the socket is created, so it is non-null by the time any call
     * branch stores the call id; stays null if getConnect was never called.
     */
    TinyDB tinyDB;

    /**
     * Order matters here: the activity keep-alive and the TinyDB instance are prepared before
     * createSocket registers the listener, and the socket is keyed by AppCommonValues.userId, so
     * that id must already be set.
     */
    public void getConnect() {
        try {
            AppCommonValues.keepActivityLive();
            tinyDB = MatixSingleton.getTinyDbInstance();
            AppCommonValues.rankWebRTC.createSocket(AppCommonValues.userId, new SocketListener() {
                @Override
                public void onReceive(String event, JSONObject jsonObject) {
                    Log.e("event", event);
                    Log.e("jsonObject", String.valueOf(jsonObject));
                    // Cleared on every event; only the dial-call reply branches (received,
                    // rejected, agro missed) set it back to true, so it reflects only the most
                    // recent event.
                    AppCommonValues.receiveDialByUserCall = false;

                    try {
                        // Any other event name is only logged and otherwise ignored, apart from
                        // the reset above.
                        if (event.equalsIgnoreCase("private") || event.equalsIgnoreCase("private-chat") || event.equalsIgnoreCase("group-chat")) {
                            Log.e("total message received", jsonObject.toString());
                            // When "msg" is a JSON array, the whole payload is broadcast as text
                            // under action "socket" before the string handling below runs.
                            if (jsonObject.optJSONArray("msg") != null) {

                                Intent i = new Intent("socket");
                                i.putExtra("socketMessage", String.valueOf(jsonObject));
                                // Every broadcast in this handler uses setPackage with the app's
                                // own package name, so only receivers inside this app can get it.
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                            }
                            // A missing "msg" key throws JSONException here, which jumps to the
                            // outer catch and drops the rest of the event.
                            message = jsonObject.getString("msg").trim();

                            if (message.contains("receive_dial_call|")) {
                            }
                            // Hold and unhold notices are forwarded only while a conference is
                            // active; outside a conference they are ignored.
                            if (message.equalsIgnoreCase("holdunhold_call|HOLD") && AppCommonValues.activeConference) {
                                Intent i = new Intent("socket");
                                i.putExtra("socketMessage", message);
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                            }
                            if (message.equalsIgnoreCase("holdunhold_call|UNHOLD") && AppCommonValues.activeConference) {
                                Intent i = new Intent("socket");
                                i.putExtra("socketMessage", message);
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                            }

                            // Hang-up is forwarded whether or not a conference is active, unlike
                            // hold, unhold and file_sent.
                            if (message.equalsIgnoreCase("hangup_call|hang up")) {

                                Intent i = new Intent("socket");
                                i.putExtra("socketMessage", message);
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                            }

                            if (message.contains("file_sent|") && AppCommonValues.activeConference) {
                                Intent i = new Intent("socket");
                                i.putExtra("socketMessage", message);
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                            }


                            String userNick = "";
                            try {
                                // If "nick" is missing, the catch below skips everything up to it,
                                // including the forceLogout and forward or multiway reply
                                // broadcasts, and userNick stays "" for the branches that follow.
                                userNick = jsonObject.getString("nick");
                                // Messages from a nick containing "Matix_Scheduler_WEBRTC" leave
                                // the sender, privacy and admin flags untouched.
                                if (!userNick.contains("Matix_Scheduler_WEBRTC")) {
                                    Common.msgCommingFrom = userNick;
                                    if (event.equalsIgnoreCase("group-chat")) {
                                        AppCommonValues.isPrivate = false;
                                        if (Common.msgCommingFrom.contains("matixAdmin")) {
                                            AppCommonValues.chatFromAdmin = true;
                                        }
                                    } else {
                                        AppCommonValues.isPrivate = true;
                                    }
                                    // After this block, chatFromAdmin is true exactly when the
                                    // nick contains "matixAdmin", and isPrivate is false only for
                                    // group-chat events.
                                    if (Common.msgCommingFrom.contains("matixAdmin")) {
                                        AppCommonValues.chatFromAdmin = true;
                                    } else {
                                        AppCommonValues.chatFromAdmin = false;
                                    }
                                }

                                // Forced logout uses its own action, "socketElseWhereLogin", so
                                // screens can listen for it separately from ordinary socket
                                // messages.
                                if (message.equalsIgnoreCase("forceLogout")) {
                                    Intent i = new Intent("socketElseWhereLogin");
                                    i.putExtra("socketElseWhereLogin", message);
                                    AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                }

                                if (!message.equalsIgnoreCase("forceLogout")) {

                                    if (message.equalsIgnoreCase("receive_multiway_call|rejected")) {
                                        Intent i = new Intent("socket");
                                        i.putExtra("socketMessage", message);
                                        AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                    }
                                    // On a multiway acceptance, the connecting flag is cleared and
                                    // the received-or-rejected flag is set before the broadcast,
                                    // and allUserInCallForChatOnly runs first, so receivers see
                                    // the updated state.
                                    if (message.equalsIgnoreCase("receive_multiway_call|received")) {
                                        AppCommonValues.connectingMultiwayCall = false;
                                        Intent multiwayCallSocket = new Intent("socket");
                                        multiwayCallSocket.putExtra("socketMessage", message);
                                        AppCommonValues.multiwayReceivedOrRejected = true;
                                        AppCommonValues.allUserInCallForChatOnly();
                                        AppCommonValues.currentActivity.sendBroadcast(multiwayCallSocket.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                    }
                                }
                                // Forward-call replies go out on action "forwardCallSocket"; a
                                // rejection clears isForwardedInCommingCall, while an acceptance
                                // sets it and isCallForwarded.
                                if (message.equalsIgnoreCase("receive_forward_call|rejected")) {
                                    Intent forwardCallSocket = new Intent("forwardCallSocket");
                                    forwardCallSocket.putExtra("forwardCallSocket", message);
                                    AppCommonValues.isForwardedInCommingCall = false;
                                    AppCommonValues.currentActivity.sendBroadcast(forwardCallSocket.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                }
                                if (message.equalsIgnoreCase("receive_forward_call|received")) {
                                    Intent forwardCallSocket = new Intent("forwardCallSocket");
                                    forwardCallSocket.putExtra("forwardCallSocket", message);
                                    AppCommonValues.isCallForwarded = true;
                                    AppCommonValues.isForwardedInCommingCall = true;
                                    AppCommonValues.currentActivity.sendBroadcast(forwardCallSocket.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                }

                            } catch (JSONException e) {
                                // no sender nick: go on without it
                            }

                            // This chain runs for every message, regardless of the broadcasts
                            // above, so a message can produce more than one broadcast. For
                            // example, "hangup_call|hang up" in a private-chat event goes out on
                            // "socket" twice, the second time with newMsg. Only the first matching
                            // branch below runs.
                            if (event.equalsIgnoreCase("private-chat")) {


                                if (userNick.contains("matixAdmin")) {
                                    AppCommonValues.chatFromAdmin = true;
                                }

                                // Only private chats record the sender as Common.agentName; group
                                // chats leave it unchanged.
                                Common.agentName = userNick;
                                Intent i = new Intent("socket");
                                i.putExtra("socketMessage", message);
                                // The raw text is put under socketMessage before message is
                                // reassigned, so receivers get both forms. For nick "bob" and text
                                // "hi", newMsg is "dd-MM-yyyy HH:mm:ss a#bob$hi" filled with the
                                // current time.
                                message = getCurrentDateTime() + "#" + userNick + "$" + message;
                                i.putExtra("newMsg", message);
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                AppCommonValues.isPrivate = true;

                            } else if (event.equalsIgnoreCase("group-chat")) {
                                Intent i = new Intent("socket");
                                i.putExtra("socketMessage", message);
                                message = getCurrentDateTime() + "#" + userNick + "$" + message;
                                i.putExtra("newMsg", message);
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                AppCommonValues.isPrivate = false;

                            } else if (message.contains("dial_call")) {
                                Log.e("message", message);
                                AppCommonValues.itsInCommingDialCall = true;
                                AppCommonValues.waitingDialogToShowVideo = true;

                                // The three reply forms go out on action "socketCall" with the
                                // same text as both extras, and they clear Common.itsDialCall.
                                if (message.equalsIgnoreCase("receive_dial_call|received")) {
                                    Log.e("message", message);

                                    AppCommonValues.receiveDialByUserCall = true;
                                    Common.itsDialCall = false;

                                    Intent i = new Intent("socketCall");
                                    i.putExtra("socketCall", message);
                                    i.putExtra("newMsg", message);
                                    AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                } else if (message.equalsIgnoreCase("receive_dial_call|rejected")) {
                                    AppCommonValues.receiveDialByUserCall = true;
                                    Common.itsDialCall = false;

                                    Intent i = new Intent("socketCall");
                                    i.putExtra("socketCall", message);
                                    i.putExtra("newMsg", message);
                                    AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                } else if (message.equalsIgnoreCase("receive_agro_dial_call|missed")) {
                                    AppCommonValues.receiveDialByUserCall = true;
                                    Common.itsDialCall = false;

                                    Intent i = new Intent("socketCall");
                                    i.putExtra("socketCall", message);
                                    i.putExtra("newMsg", message);
                                    AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                } else {
                                    // A new dial call is expected as "type|token|name|callId". For
                                    // example, "dial_call|tok|Ann|42" gives token "tok", name
                                    // "Ann" and call id "42". Fewer than four fields throw, and
                                    // the outer catch drops the event.
                                    if (!AppCommonValues.activeConference) {
                                        AppCommonValues.isScheduleCall = false;
                                        String strToken = message.split("\\|")[1].trim();
                                        String strNameToAdd = message.split("\\|")[2].trim();
                                        String strCallId = message.split("\\|")[3].trim();

                                        // The call id is persisted under "callIdInTinyDb" as well
                                        // as being passed in the intent extras.
                                        tinyDB.remove("callIdInTinyDb");
                                        tinyDB.putString("callIdInTinyDb", strCallId);

                                        AppCommonValues.callType = "Dial";
                                        Intent startCall = new Intent(AppCommonValues.currentActivity, IncommingActivity.class);
                                        startCall.putExtra("strToken", strToken);
                                        startCall.putExtra("strNameToAdd", strNameToAdd);
                                        startCall.putExtra("username", userNick);
                                        startCall.putExtra("strCallId", strCallId);
                                        startCall.putExtra("dialOrMultiWay", "receive_dial_call");

                                        AppCommonValues.needToSaveChat = false;
                                        // The ring duration is set before startActivity: 60000 for
                                        // dial and schedule calls, and 25000 for forward and
                                        // multiway calls.
                                        AppCommonValues.INCOMING_CALL_RING_DURATION = 60000;
                                        AppCommonValues.currentActivity.startActivity(startCall);
                                    }
                                }
                            } else if (message.contains("forward_call")) {
                                // Forward calls use the same "type|token|name|callId" layout as
                                // dial calls, but they also store the id in AppCommonValues.callId
                                // and set needToSaveChat to true instead of false.
                                if (!AppCommonValues.activeConference) {
                                    AppCommonValues.isScheduleCall = false;
                                    AppCommonValues.itsIncommingForwardCall = true;
                                    String strToken = message.split("\\|")[1].trim();
                                    String strNameToAdd = message.split("\\|")[2].trim();
                                    String strCallId = message.split("\\|")[3].trim();
                                    AppCommonValues.callId = strCallId;
                                    tinyDB.remove("callIdInTinyDb");
                                    tinyDB.putString("callIdInTinyDb", strCallId);

                                    AppCommonValues.isForwardCall = true;
                                    AppCommonValues.needToSaveChat = true;
                                    AppCommonValues.callType = "Forward";
                                    Intent startCall = new Intent(AppCommonValues.currentActivity, IncommingActivity.class);
                                    startCall.putExtra("strToken", strToken);
                                    startCall.putExtra("strNameToAdd", strNameToAdd);
                                    startCall.putExtra("username", userNick);
                                    startCall.putExtra("strCallId", strCallId);
                                    startCall.putExtra("dialOrMultiWay", "receive_forward_call");
                                    AppCommonValues.isForwardedInCommingCall = true;
                                    AppCommonValues.callInitedBy = true;
                                    AppCommonValues.INCOMING_CALL_RING_DURATION = 25000;
                                    AppCommonValues.currentActivity.startActivity(startCall);
                                }
                            } else if (message.contains("multiway_call")) {

                                // Multiway calls clear the dial and forward markers before setting
                                // their own, so only the multiway flags remain true for this call.
                                if (!AppCommonValues.activeConference) {
                                    AppCommonValues.receiveDialByUserCall = false;
                                    AppCommonValues.itsIncommingForwardCall = false;
                                    AppCommonValues.isScheduleCall = false;
                                    AppCommonValues.itsIncommingMultiwayCall = true;
                                    String strToken = message.split("\\|")[1].trim();
                                    String strNameToAdd = message.split("\\|")[2].trim();
                                    String strCallId = message.split("\\|")[3].trim();

                                    AppCommonValues.isInCommingMultiwayCall = true;
                                    AppCommonValues.callType = "Multiway";
                                    AppCommonValues.callId = strCallId;
                                    tinyDB.remove("callIdInTinyDb");
                                    tinyDB.putString("callIdInTinyDb", strCallId);

                                    Intent startCall = new Intent(AppCommonValues.currentActivity, IncommingActivity.class);
                                    startCall.putExtra("strToken", strToken);
                                    startCall.putExtra("strNameToAdd", strNameToAdd);
                                    startCall.putExtra("username", userNick);
                                    startCall.putExtra("strCallId", strCallId);
                                    startCall.putExtra("dialOrMultiWay", "receive_multiway_call");

                                    AppCommonValues.INCOMING_CALL_RING_DURATION = 25000;

                                    AppCommonValues.currentActivity.startActivity(startCall);

                                    // Runs after startActivity has only queued the launch, so it
                                    // executes before the incoming screen appears.
                                    AppCommonValues.allUserInCallForChatOnly();
                                }
                            } else if (message.contains("ScheduleCall")) {
                                // Set even during an active conference, unlike isScheduleCall,
                                // which is set only when a new call screen is launched.
                                AppCommonValues.itsScheduleCall = true;

                                if (!AppCommonValues.activeConference) {
                                    AppCommonValues.isScheduleCall = true;
                                    // Schedule messages use a different layout,
                                    // "type|token|callId|initiator|users", with the call id third.
                                    // For example, "ScheduleCall|t|9|u1|u1~u2" gives call id "9",
                                    // initiator "u1" and users u1 and u2.
                                    String callType = message.split("\\|")[0].trim();
                                    String strToken = message.split("\\|")[1].trim();
                                    String strCallId = message.split("\\|")[2].trim();
                                    tinyDB.remove("callIdInTinyDb");
                                    tinyDB.putString("callIdInTinyDb", strCallId);
                                    String strInitedBy = message.split("\\|")[3].trim();
                                    String userList = message.split("\\|")[4].trim();
                                    AppCommonValues.scheduleCallIniterLoginId = strInitedBy;

                                    ArrayList<String> userListFromServer = new ArrayList<>();
                                    // The bound is the character count, not the token count. For
                                    // "u1~u2" (length 5), i = 0 and 1 add both names, and i = 2 to
                                    // 5 throw and are caught, so each "~" token is added once, in
                                    // order.
                                    for (int i = 0; i <= userList.length(); i++) {
                                        try {
                                            userListFromServer.add(userList.split("~")[i]);
                                            AppCommonValues.allUserJoiningScheduleCall = new ArrayList<>();
                                            // Ends up referring to userListFromServer itself, so
                                            // the shared field holds the same list object that the
                                            // loop fills.
                                            AppCommonValues.allUserJoiningScheduleCall = userListFromServer;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // The comparison ignores case, and only the initiator sets
                                    // needToSaveChat; other participants leave it as it was.
                                    if (AppCommonValues.userId.equalsIgnoreCase(strInitedBy)) {
                                        AppCommonValues.callInitedBy = true;
                                        AppCommonValues.needToSaveChat=true;
                                    } else {
                                        AppCommonValues.callInitedBy = false;
                                    }

                                    AppCommonValues.callType = "Schedule";
                                    Intent startCall = new Intent(AppCommonValues.currentActivity, IncommingActivity.class);
                                    startCall.putExtra("dialOrMultiWay", callType);
                                    startCall.putExtra("strToken", strToken);
                                    startCall.putExtra("strNameToAdd", "");
                                    startCall.putExtra("username", "");
                                    startCall.putExtra("strCallId", strCallId);
                                    AppCommonValues.INCOMING_CALL_RING_DURATION = 60000;
                                    AppCommonValues.currentActivity.startActivity(startCall);
                                }else {
                                    Intent i = new Intent("scheduleCallSocket");
                                    i.putExtra("socketMessage", message);
                                    message = getCurrentDateTime() + "#" + userNick + "$" + message;
                                    i.putExtra("newMsg", message);
                                    AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));
                                }
                            } else if (message.contains("schedule_call_initiate|")) {
                                // The initiate acknowledgement is both broadcast on "socketAck"
                                // and kept in scheduledCallReceived, so a screen that opens later
                                // can still read it.
                                Intent i = new Intent("socketAck");
                                i.putExtra("socketAcknowledge", message);
                                AppCommonValues.scheduledCallReceived = message;
                                AppCommonValues.currentActivity.sendBroadcast(i.setPackage(AppCommonValues.currentActivity.getPackageName()));

                                Log.e("aaaaa===", AppCommonValues.currentActivity + "," + message);


                            } else if (message.contains("previous_chat")) {
                                // All "&nbsp;" occurrences are removed and then the last character
                                // is dropped. For example, "previous_chat|a&nbsp;b!" becomes
                                // "previous_chat|ab!" and then "previous_chat|ab". The text always
                                // contains "previous_chat", so it never gets too short to trim.
                                if (message.contains("&nbsp;")) {
                                    message = message.replace("&nbsp;", "");
                                    message = message.substring(0, message.length() - 1);
                                    AppCommonValues.previousChatOnForwardCall = message;
                                } else {
                                    AppCommonValues.previousChatOnForwardCall = message;
                                }

                            } else if (message.contains("receive_dial_call")) {
                                AppCommonValues.receiveDialByUserCall = true;
                                Toast.makeText(AppCommonValues.currentActivity, "received", Toast.LENGTH_SHORT).show();
                            } else if (message.contains("receive_dial_call|rejected")) {

                            } else if (message.contains("offCallFileList")) {
                                // The file-list message is forwarded unchanged on its own action;
                                // parsing is left to the receiver.
                                Intent offCallFile = new Intent("socketOffCallFileReceived");
                                offCallFile.putExtra("socketOffCallFileReceived", message);
                                AppCommonValues.currentActivity.sendBroadcast(offCallFile.setPackage(AppCommonValues.currentActivity.getPackageName()));

                            } else if (message.contains("appIsAlive")) {
                                // Carries no extras; receivers only learn that the notice arrived.
                                Intent appAlive = new Intent("appIsAlive");
                                AppCommonValues.currentActivity.sendBroadcast(appAlive.setPackage(AppCommonValues.currentActivity.getPackageName()));


                            } else if (message.contains("deploymentLogout")) {
                                // The logout is run on a newly constructed DashbordNewDesign
                                // object, not through currentActivity.
                                DashbordNewDesign da = new DashbordNewDesign();
                                da.callToDoLogout();


                            }
                        }

                    } catch (Exception e) {
                        // Catches anything thrown while handling one event, such as a short split,
                        // a null currentActivity or a missing "msg", and prints it; the listener
                        // stays registered for later events.
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            // Covers only failures while setting up the socket; errors inside events are handled
            // by the inner catch.
            e.printStackTrace();
        }
    }

    /**
     * Builds a new formatter on each call, so no formatter state is shared between calls. HH is
     * the 24-hour field, and "a" still appends the AM or PM marker, so 14:07:09 formats as
     * "14:07:09 PM" in the default locale.
     */
    private String getCurrentDateTime() {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss a");
        Date now = new Date();
        String strDate = sdf.format(now);
        return strDate;
    }
}
