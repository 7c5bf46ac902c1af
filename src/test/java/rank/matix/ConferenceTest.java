/*
 * Runs the app end to end under Robolectric: each test logs a user in, then has the agro8 account
 * log in over REST, create a room on the conference server, dial the user and send the call
 * message through a Peer, and accepts the ringing screen to build the conference screen from the
 * intent that acceptance started. Tests then act through taps, dialogs, broadcasts and Peer
 * messages, and check toasts, icons, the conference server's user list and the lines the Peer
 * awaits. The fields room, caller, user, kind and conference carry state from the setup helpers
 * into the tests and into logOut. Tests that change user or kind must do so before calling
 * inConference.
 */
package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import rank.matix.activities.ConferenceActivity;
import rank.matix.activities.DashbordNewDesign;
import rank.matix.activities.HoldActivity;
import rank.matix.activities.IncommingActivity;
import rank.matix.common.AppCommonValues;

/** The video conference of agent8, called by agro8 (a Peer, and its own join of the room). */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {
    /**
     * Base addresses of the business REST service and the conference server; each request path is
     * appended directly, so both end with a slash.
     */
    private static final String REST = "https://connect.service.example/app/rest/consignment/", MCU = "https://mcu.vendor.example/matixKey/";
    /**
     * The Peer acting as agro8; it stays null until callAccepted creates it, which is why logOut
     * checks it.
     */
    private Peer caller;
    /**
     * room holds the _id returned by createRoom and is read by roomUsers; user is the login that
     * receives the call; kind is the first field of the call message and decides which
     * acknowledgment the caller gets back.
     */
    private String room, user = "agent8", kind = "dial_call";
    /**
     * Kept so a test can pause, stop and later restart the conference screen while another screen
     * is in front.
     */
    private ActivityController<ConferenceActivity> conference;

    /**
     * Runs after every test, passed or failed: the Peer is closed first, then both the tested user
     * and agro8 are logged out, so a test that changed user still logs that login out.
     */
    @After
    public void logOut() throws Exception {
        if (caller != null) {
            caller.close();
        }
        for (String login : new String[]{user, "agro8"}) {
            UserSteps.http(REST + "logOutRequest", "{\"loginId\":\"" + login + "\"}");
        }
    }

    /** The conference server's list of the room's users. */
    private String roomUsers() {
        // Any failure is rethrown unchecked, so callers such as waitFor predicates need not
        // declare an exception.
        try {
            return UserSteps.http(MCU + "rooms/" + room + "/users", null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user logs in; agro8 logs in, opens a room, dials the user as the app does and joins; the user accepts. */
    private ConferenceActivity callAccepted(String joinRoom) throws Exception {
        // Logins starting with "agent" use agent123 and all others agro123, so "agent8" gets
        // agent123 and "agro8b" gets agro123.
        assertTrue(UserSteps.login(UserSteps.launch(), user, user.startsWith("agent") ? "agent123" : "agro123") instanceof DashbordNewDesign);
        // agro8 logs in straight over REST under its own device id, without any screen.
        UserSteps.http(REST + "mobLoginValidation", "{\"userId\":\"agro8\",\"password\":\"agro123\",\"deviceDtlId\":\"peer8\"}");
        room = new JSONObject(UserSteps.http(MCU + "createRoom/", "{\"name\":\"agro8room\",\"owner\":\"agro8@gmail.com\"}")).getString("_id");
        // The server's callId becomes the last field of the call message sent below.
        String callId = new JSONObject(UserSteps.http(REST + "dialCallViaService", "{\"userId\":\"agro8\",\"dialTo\":\"" + user + "\"}")).getString("callId");
        // agro8 joins under a "Name~login" display name; roomUsers results are searched for this
        // same form.
        UserSteps.http(MCU + "rooms/" + room + "/join", "{\"name\":\"Vikram Singh~agro8\"}");
        caller = new Peer("agro8");
        // Fields are pipe-separated as kind|room|caller name|callId, for example "dial_call|<room
        // id>|…|<callId>"; a non-null joinRoom replaces only the room named in the message, while
        // agro8 has already joined the real one.
        caller.send(user, kind + "|" + (joinRoom == null ? room : joinRoom) + "|Vikram Singh|" + callId);
        // A one-element array lets the lambda store the screen it found, since a lambda can only
        // capture effectively final locals.
        Activity[] ringing = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (ringing[0] = UserSteps.next()) != null, 5000));
        assertTrue(ringing[0] instanceof IncommingActivity);
        UserSteps.tap(ringing[0], R.id.btnAcceptCall);
        UserSteps.opened.pause().stop().destroy(); // the system destroys the finished ringing screen, ending its ring
        // Robolectric records but does not launch activities the app starts, so the conference
        // screen is built here from the intent left by the accept tap and taken through setup.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        conference = Robolectric.buildActivity(ConferenceActivity.class, started).setup();
        return conference.get();
    }

    /** In the conference with the caller shown beside the own picture. */
    private ConferenceActivity inConference() throws Exception {
        ConferenceActivity screen = callAccepted(null);
        // The wait ends only once the remote view lists the caller and the own stream has been
        // published, so every test starts from a live two-party conference; it allows 8 s.
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(screen.findViewById(R.id.remoteFlexibleView)).contains("Vikram Singh")
                && AppCommonValues.published, 8000));
        return screen;
    }

    private static int icon(Activity activity, int id) {
        // Yields the resource id the image's current drawable was created from, so icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Ticks the first reason of the open hang-up dialog and taps Done. */
    private static void hangUpWithReason() {
        // The reasons dialog appears asynchronously; its Done button is what marks it as the
        // hang-up dialog rather than some other latest dialog.
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null, 5000));
        Dialog reasons = ShadowDialog.getLatestDialog();
        LinearLayout list = reasons.findViewById(R.id.linUserHangUpReasonListHolder);
        // Asserting the label first ensures the tick lands on the intended reason and not on
        // whatever item comes first.
        assertEquals("Query solved", ((CheckBox) list.getChildAt(0)).getText().toString());
        ((CheckBox) list.getChildAt(0)).setChecked(true);
        reasons.findViewById(R.id.btnDone).performClick();
    }

    /** With the server down, the hang up with the picked reason fails and the reasons stay to try again; then it goes through. */
    private static void hangUpFailsFirst() {
        // Needs the reasons dialog already open: getLatestDialog is dereferenced without a null
        // check.
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null, 5000));
        Dialog reasons = ShadowDialog.getLatestDialog();
        // The server goes down only after the dialog is open, so only the submission fails.
        UserSteps.businessServer(UserSteps.DOWN);
        hangUpWithReason();
        // Both conditions can hold only if the latest dialog is no longer the reasons dialog, so a
        // dialog shown during the failed submit has closed while the reasons stayed up.
        assertTrue(UserSteps.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && reasons.isShowing(), 5000));
        // null restores the normal server.
        UserSteps.businessServer(null);
        // The reason ticked before the failure is still checked, so Done alone retries.
        reasons.findViewById(R.id.btnDone).performClick();
    }

    /** Accepting joins the room, publishes, tells the caller and the server, and records. */
    @Test
    public void joinPublishAndRecord() throws Exception {
        ConferenceActivity screen = inConference();
        // The app acknowledges a dial_call to the caller as receive_dial_call.
        assertNotNull(caller.await("private|agent8|receive_dial_call|received", 5000));
        // The user appears in the room under the same "Name~login" form agro8 joined with.
        assertTrue(roomUsers().contains("Kavita Rao~agent8"));
        // Recording has started once the static recorderId is set.
        assertTrue(UserSteps.waitFor(() -> ConferenceActivity.recorderId != null, 5000));
        assertTrue(UserSteps.texts(screen.findViewById(R.id.remoteFlexibleView)).contains("Kavita Rao (you)"));
    }

    /** A room the conference server does not know: the join fails, its toast shows and the screen leaves. */
    @Test
    public void failedJoinLeaves() throws Exception {
        ConferenceActivity screen = callAccepted("noSuchRoom");
        // The screen finishes by itself once the conference server rejects the unknown room.
        assertTrue(UserSteps.waitFor(screen::isFinishing, 5000));
        assertEquals("Conference join failed please try after some time", ShadowToast.getTextOfLatestToast());
    }

    /** The menu shows and hides; camera, microphone and speaker go off and on with their icons. */
    @Test
    public void togglesAndMenu() throws Exception {
        ConferenceActivity screen = inConference();
        View menu = screen.findViewById(R.id.menuLayout);
        // Comparing with the starting visibility instead of a fixed value keeps the check valid
        // whichever state the menu starts in.
        int shown = menu.getVisibility();
        UserSteps.tap(screen, R.id.imageViewMenu);
        assertTrue(menu.getVisibility() != shown);
        UserSteps.tap(screen, R.id.imageViewMenu);
        assertEquals(shown, menu.getVisibility());

        // One tap on each control turns camera, microphone and speaker off; the taps below turn
        // them back on.
        UserSteps.tap(screen, R.id.imageViewWebCamera);
        UserSteps.tap(screen, R.id.imageViewMice);
        UserSteps.tap(screen, R.id.imageViewSpeaker);
        assertEquals(R.drawable.mutevideo, icon(screen, R.id.imageViewWebCamera));
        assertEquals(R.drawable.mutemice, icon(screen, R.id.imageViewMice));
        assertEquals(R.drawable.mutespeaker, icon(screen, R.id.imageViewSpeaker));
        AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
        // Turning the speaker off also turns the system speakerphone off.
        assertFalse(audio.isSpeakerphoneOn());
        // The own tile gains a " - mic off" suffix while the microphone is muted.
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(screen.findViewById(R.id.remoteFlexibleView)).contains("Kavita Rao (you) - mic off"), 2000));

        UserSteps.tap(screen, R.id.imageViewWebCamera);
        UserSteps.tap(screen, R.id.imageViewMice);
        UserSteps.tap(screen, R.id.imageViewSpeaker);
        assertEquals(R.drawable.unmute_video, icon(screen, R.id.imageViewWebCamera));
        assertEquals(R.drawable.unmutemicrophone, icon(screen, R.id.imageViewMice));
        assertEquals(R.drawable.unmute_speaker, icon(screen, R.id.imageViewSpeaker));
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(screen.findViewById(R.id.remoteFlexibleView)).contains("Kavita Rao (you)"), 2000));
    }

    /** The caller is offered; a line to everyone and one to agro8 arrive; a received line shows, told to the app alone; bad lines are refused. */
    @Test
    public void chat() throws Exception {
        ConferenceActivity screen = inConference();
        UserSteps.tap(screen, R.id.imageViewChat);
        Dialog chat = ShadowDialog.getLatestDialog();
        EditText write = chat.findViewById(R.id.writeChat);
        // An empty line is refused with a toast and nothing is sent.
        write.setText("");
        chat.findViewById(R.id.sendChat).performClick();
        assertEquals("Hey, you did not enter anything !!", ShadowToast.getTextOfLatestToast());
        // "~" is refused like "|" and "^"; these are the separators used by the call messages and
        // display names above.
        write.setText("a ~ b");
        chat.findViewById(R.id.sendChat).performClick();
        assertEquals("Hey, you can not use ~ or | or ^ !!", ShadowToast.getTextOfLatestToast());

        write.setText("Good morning");
        Spinner to = chat.findViewById(R.id.spinUserForChat);
        // Item 0 addresses everyone and item 1 the caller by login; selecting 1 below turns the
        // same send into a private chat.
        assertEquals("Every one", to.getAdapter().getItem(0));
        assertEquals("agro8", to.getAdapter().getItem(1));
        // The predicate never holds, so this just lets 200 ms pass before sending.
        UserSteps.waitFor(() -> false, 200);
        chat.findViewById(R.id.sendChat).performClick();
        // A line to everyone reaches the caller as group-chat|sender|text.
        assertNotNull(caller.await("group-chat|agent8|Good morning", 5000));

        write.setText("Just for you");
        to.setSelection(1);
        UserSteps.waitFor(() -> false, 200);
        chat.findViewById(R.id.sendChat).performClick();
        // A line to one user reaches the caller as private-chat|sender|text.
        assertNotNull(caller.await("private-chat|agent8|Just for you", 5000));

        caller.sendGroupChat(List.of("agent8"), "Leaf spots on my paddy");
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(chat.findViewById(R.id.listChat)).contains("Leaf spots on my paddy"), 5000));
        // Every broadcast carrying a socketMessage extra must be addressed to the app's own
        // package.
        for (Intent told : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (told.hasExtra("socketMessage")) {
                assertEquals("rank.matix", told.getPackage());
            }
        }
    }

    /** A chosen document is uploaded and reaches agro8 as file_sent; a file agro8 sends is offered for download. */
    @Test
    public void files() throws Exception {
        ConferenceActivity screen = inConference();
        UserSteps.tap(screen, R.id.imageViewFile);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChooseDocument).performClick();
        // The file is written after the chooser was opened but before its result is delivered,
        // which is when the app reads it.
        File report = new File(RuntimeEnvironment.getApplication().getCacheDir(), "soil-report.pdf");
        Files.write(report.toPath(), "pH 6.5".getBytes());
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The chooser the screen started for a result is answered as if the user had picked this
        // file.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(report)));
        // The message ends with the upload's download address, taken after the last pipe and
        // fetched below to compare contents.
        String sent = caller.await("private|agent8|file_sent|soil-report.pdf|", 5000);
        assertNotNull(sent);
        assertEquals("pH 6.5", UserSteps.http(sent.substring(sent.lastIndexOf('|') + 1), null));
        assertTrue(UserSteps.waitFor(() -> "file sent successfully.".equals(ShadowToast.getTextOfLatestToast()), 3000));
        UserSteps.tap(screen, R.id.imageViewFile);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChooseDocument).performClick();
        chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A content address from another provider is not sent and reports "file not sent" at once.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.example.cloud/document/7")));
        assertEquals("file not sent", ShadowToast.getTextOfLatestToast());

        // An incoming file_sent|name|address message raises an alert whose positive button is
        // labelled See.
        caller.send("agent8", "file_sent|wheat-calendar.txt|https://connect.service.example/app/files/seed/wheat-calendar.txt");
        assertTrue(UserSteps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("See", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /** agro8 holds agent8: the hold screen plays the promotional video; UNHOLD returns; hanging up there ends the call. */
    @Test
    public void hold() throws Exception {
        ConferenceActivity screen = inConference();
        // holdunhold_call|HOLD opens the hold screen over the conference.
        caller.send("agent8", "holdunhold_call|HOLD");
        Activity[] held = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (held[0] = UserSteps.next()) != null, 5000));
        assertTrue(held[0] instanceof HoldActivity);
        VideoView promo = held[0].findViewById(R.id.brightcove_video_view);
        assertEquals("https://connect.service.example/app/files/seed/promo.mp4", shadowOf(promo).getVideoURIString());
        // The promotional video is already playing when the hold screen opens.
        assertEquals(ShadowVideoView.START, shadowOf(promo).getCurrentVideoState());
        // While held, the own tile shows the microphone muted.
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(screen.findViewById(R.id.remoteFlexibleView)).contains("Kavita Rao (you) - mic off"), 2000));
        caller.send("agent8", "holdunhold_call|UNHOLD");
        // UNHOLD finishes the hold screen and the own tile returns to its plain label.
        assertTrue(UserSteps.waitFor(held[0]::isFinishing, 5000));
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(screen.findViewById(R.id.remoteFlexibleView)).contains("Kavita Rao (you)"), 2000));

        caller.send("agent8", "holdunhold_call|HOLD");
        assertTrue(UserSteps.waitFor(() -> (held[0] = UserSteps.next()) != null, 5000));
        // The conference is paused and stopped while the hold screen covers it, as the system
        // would do.
        conference.pause().stop();
        UserSteps.tap(held[0], R.id.endCallOnHold);
        hangUpWithReason();
        assertTrue(UserSteps.waitFor(held[0]::isFinishing, 5000));
        // Restarting the conference after the hold screen finishes lets it act on the hang-up: it
        // finishes and leaves the room.
        conference.restart().resume();
        assertTrue(UserSteps.waitFor(() -> screen.isFinishing() && !roomUsers().contains("agent8"), 5000));
        assertTrue(UserSteps.waitFor(() -> UserSteps.next() instanceof DashbordNewDesign, 5000));
    }

    /** Hanging up on the hold screen while the server can't be reached or answers with an error can be tried again; the closed screen lets the phone sleep. */
    @Test
    public void holdHangUpWhenTheServerFails() throws Exception {
        ShadowChoreographer.setPaused(true);
        inConference();
        caller.send("agent8", "holdunhold_call|HOLD");
        assertTrue(UserSteps.waitFor(() -> UserSteps.next() instanceof HoldActivity, 5000));
        // The hold screen's controller is read right after next() returned that screen, so it can
        // be destroyed at the end.
        ActivityController<? extends Activity> hold = UserSteps.opened;
        // End call is tapped with the server down, then failing, then normal; each round must end
        // with no dialog showing or with the reasons open, and the last round leaves the reasons
        // open for hangUpFailsFirst.
        for (String server : new String[]{UserSteps.DOWN, UserSteps.FAILING, null}) {
            UserSteps.businessServer(server);
            UserSteps.tap(hold.get(), R.id.endCallOnHold);
            assertTrue(UserSteps.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || ShadowDialog.getLatestDialog().findViewById(R.id.btnDone) != null, 5000));
        }
        hangUpFailsFirst();
        assertTrue(UserSteps.waitFor(hold.get()::isFinishing, 5000));
        hold.pause().stop().destroy();
        // Destroying the finished hold screen must release its wake lock.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** An agronomist in a call puts agro8 on hold and takes him off it. */
    @Test
    public void holdTheOtherSide() throws Exception {
        // A login not starting with "agent" logs in with agro123 and gets the put-on-hold button.
        user = "agro8b";
        ConferenceActivity screen = inConference();
        UserSteps.tap(screen, R.id.btnPutCallOnHold);
        assertNotNull(caller.await("private|agro8b|holdunhold_call|HOLD", 5000));
        // The button's label flips to UnHold, so its next tap sends UNHOLD.
        assertEquals("UnHold", ((TextView) screen.findViewById(R.id.btnPutCallOnHold)).getText().toString());
        UserSteps.tap(screen, R.id.btnPutCallOnHold);
        assertNotNull(caller.await("private|agro8b|holdunhold_call|UNHOLD", 5000));
    }

    /** The end button's reasons, then the call is hung up, the conference left and the dashboard back; agro8 is told. */
    @Test
    public void hangUpWithAReason() throws Exception {
        ShadowChoreographer.setPaused(true); // a spinner left showing animates frame by frame with the clock, not endlessly at once
        ConferenceActivity screen = inConference();
        // With the server down, the end button shows the error toast instead of the reasons
        // dialog.
        UserSteps.businessServer(UserSteps.DOWN);
        UserSteps.tap(screen, R.id.imageViewEndCall);
        assertTrue(UserSteps.waitFor(() -> screen.getString(R.string.somethingwentwrong).equals(ShadowToast.getTextOfLatestToast()), 5000));
        UserSteps.businessServer(null);
        // With the server back, the end button opens the reasons, whose first submit then fails
        // once.
        UserSteps.tap(screen, R.id.imageViewEndCall);
        hangUpFailsFirst();
        Activity[] back = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (back[0] = UserSteps.next()) != null, 5000));
        assertTrue(back[0] instanceof DashbordNewDesign);
        assertTrue(screen.isFinishing());
        assertFalse(roomUsers().contains("agent8"));
        // The caller is told hangup_call|hang up after the reasons go through.
        assertNotNull(caller.await("private|agent8|hangup_call|hang up", 5000));
    }

    /** A forwarded call is taken without recording; its hang up still leaves and returns to the dashboard. */
    @Test
    public void forwardedCallHangsUp() throws Exception {
        // A forward_call message is acknowledged as receive_forward_call.
        kind = "forward_call";
        ConferenceActivity screen = inConference();
        assertNotNull(caller.await("private|agent8|receive_forward_call|received", 5000));
        UserSteps.tap(screen, R.id.imageViewEndCall);
        hangUpWithReason();
        Activity[] back = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (back[0] = UserSteps.next()) != null, 5000));
        assertTrue(back[0] instanceof DashbordNewDesign);
        assertFalse(roomUsers().contains("agent8"));
    }

    /** agro8 hangs up: the call ends for agent8 the same way. */
    @Test
    public void otherSideHangsUp() throws Exception {
        ConferenceActivity screen = inConference();
        // The same hang-up message the app sends is sent to it here.
        caller.send("agent8", "hangup_call|hang up");
        Activity[] back = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (back[0] = UserSteps.next()) != null, 5000));
        assertTrue(back[0] instanceof DashbordNewDesign);
        assertTrue(screen.isFinishing());
        assertFalse(roomUsers().contains("agent8"));
    }

    /** In a call: the user logs in on another device before any hang-up reason was picked; the call is still hung up and agro8 told. */
    @Test
    public void loggedInElsewhere() throws Exception {
        inConference();
        // A second login with another device id ends the call without the hang-up reasons dialog
        // being answered.
        UserSteps.http(REST + "mobLoginValidation", "{\"userId\":\"agent8\",\"password\":\"agent123\",\"deviceDtlId\":\"another phone\"}");
        assertNotNull(caller.await("private|agent8|hangup_call|hang up", 5000));
    }

    /** A phone call taken and ended leaves the conference and the dashboard brings it back; a headset turns the speaker off, unplugging on. */
    @Test
    public void phoneCallAndHeadset() throws Exception {
        ConferenceActivity screen = inConference();
        AudioManager audio = (AudioManager) screen.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // state 1 means a headset was plugged in, which turns the speakerphone off; state 0 turns
        // it back on.
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        UserSteps.waitFor(() -> false, 100);
        assertFalse(audio.isSpeakerphoneOn());
        screen.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        UserSteps.waitFor(() -> false, 100);
        assertTrue(audio.isSpeakerphoneOn());

        // The phone-state broadcast goes out before the call states below are set.
        screen.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        UserSteps.waitFor(() -> false, 100);
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE));
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "9000000001");
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9000000001");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "9000000001");
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "9000000001");
        assertTrue(UserSteps.waitFor(() -> screen.isFinishing() && !roomUsers().contains("agent8"), 5000));
        Activity[] back = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (back[0] = UserSteps.next()) != null, 5000));
        // After the phone call the app opens a new conference screen, which rejoins the room.
        assertTrue(back[0] instanceof ConferenceActivity);
        assertTrue(UserSteps.waitFor(() -> roomUsers().contains("agent8"), 5000));
    }
}
