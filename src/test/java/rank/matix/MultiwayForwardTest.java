package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rank.matix.activities.ConferenceActivity;
import rank.matix.activities.DashbordNewDesign;
import rank.matix.activities.IncommingActivity;
import rank.matix.common.AppCommonValues;

/** agro9, in a call from agent9, adds agro9b to it (multiway) or hands it over to him (forward). */
@RunWith(RobolectricTestRunner.class)
public class MultiwayForwardTest {
    private static final String REST = "https://connect.service.example/app/rest/consignment/", MCU = "https://mcu.vendor.example/matixKey/";
    private Peer caller, third, fourth;
    private String room, callId, kind = "dial_call", earlierChat;
    private ActivityController<ConferenceActivity> conference;
    private ActivityController<Activity> dialing;

    @After
    public void logOut() throws Exception {
        caller.close();
        third.close();
        if (fourth != null) {
            fourth.close();
        }
        UserSteps.businessServer(null);
        AppCommonValues.rankWebRTC.removeStocket();
        for (String login : new String[]{"agro9", "agent9", "agro9b", "agro21"}) {
            UserSteps.http(REST + "logOutRequest", "{\"loginId\":\"" + login + "\"}");
        }
    }

    /** Another user's app: logged in, with its own room, and (if ready) taking calls; its socket. */
    private static Peer peer(String login, String password, boolean ready) throws Exception {
        UserSteps.http(REST + "mobLoginValidation", "{\"userId\":\"" + login + "\",\"password\":\"" + password + "\",\"deviceDtlId\":\"peer9\"}");
        String ownRoom = new JSONObject(UserSteps.http(MCU + "createRoom/", "{\"name\":\"" + login + "room\",\"owner\":\"" + login + "@gmail.com\"}")).getString("_id");
        if (ready) {
            UserSteps.http(REST + "makeUserReady", "{\"loginId\":\"" + login + "\",\"roomId\":\"" + ownRoom + "\"}");
        }
        return new Peer(login);
    }

    /** agro9 logs in and takes agent9's call (a dial, or a forward with the chat before it) in agent9's room; agro9b waits, ready for calls. */
    private ConferenceActivity inConference() throws Exception {
        assertTrue(UserSteps.login(UserSteps.launch(), "agro9", "agro123") instanceof DashbordNewDesign);
        UserSteps.settle(); // the dashboard's second make-ready answer clears the call id: it comes before the call
        caller = peer("agent9", "agent123", false);
        third = peer("agro9b", "agro123", true);
        room = new JSONObject(UserSteps.http(MCU + "createRoom/", "{\"name\":\"agent9call\",\"owner\":\"agent9@gmail.com\"}")).getString("_id");
        callId = new JSONObject(UserSteps.http(REST + "dialCallViaService", "{\"userId\":\"agent9\",\"dialTo\":\"agro9\"}")).getString("callId");
        UserSteps.http(MCU + "rooms/" + room + "/join", "{\"name\":\"Ravi Kumar~agent9\"}");
        if (earlierChat != null) {
            caller.send("agro9", "previous_chat|" + earlierChat);
        }
        caller.send("agro9", kind + "|" + room + "|Ravi Kumar|" + callId);
        Activity[] ringing = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (ringing[0] = UserSteps.next()) != null, 5000));
        assertTrue(ringing[0] instanceof IncommingActivity);
        UserSteps.tap(ringing[0], R.id.btnAcceptCall);
        UserSteps.opened.pause().stop().destroy(); // the system destroys the finished ringing screen, ending its ring
        conference = Robolectric.buildActivity(ConferenceActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ConferenceActivity screen = conference.get();
        assertTrue(UserSteps.waitFor(() -> shown(screen, "Ravi Kumar") && AppCommonValues.published, 8000));
        return screen;
    }

    private static boolean shown(Activity screen, String text) {
        return UserSteps.texts(screen.findViewById(R.id.remoteFlexibleView)).contains(text);
    }

    /** Taps the conference's button, then on the screen it opens chooses Employee, Agronomist, West Bengal. */
    @SuppressWarnings("unchecked")
    private Activity dialer(ConferenceActivity screen, int button) throws Exception {
        assertEquals(View.VISIBLE, screen.findViewById(button).getVisibility());
        UserSteps.tap(screen, button);
        conference.pause().stop();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        dialing = Robolectric.buildActivity((Class<Activity>) Class.forName(opened.getComponent().getClassName()), opened).setup();
        Activity dialer = dialing.get();
        UserSteps.pick(dialer, R.id.txtForwardUserType, "Employee");
        UserSteps.pick(dialer, R.id.txtForwardCallType, "Agronomist");
        UserSteps.pick(dialer, R.id.txtForwardSelectState, "West Bengal");
        return dialer;
    }

    /** As dialer, then ticks agro9b and taps Dial. */
    private Activity dialFrom(ConferenceActivity screen, int button) throws Exception {
        Activity dialer = dialer(screen, button);
        UserSteps.checkBox(dialer, "Nitin  Bose").setChecked(true);
        UserSteps.tap(dialer, R.id.txtForwardCallDial);
        return dialer;
    }

    /** The app starts the conference again: it is singleTask, so the system brings the running one back instead of a new one. */
    private void backToConference() throws Exception {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ConferenceActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode);
        conference.restart().resume();
    }

    /** The dialling screen closes itself (the system then destroys it), lets the phone sleep and no longer waits for an answer. */
    private void dialerCloses() throws Exception {
        assertTrue(UserSteps.waitFor(dialing.get()::isFinishing, 5000));
        dialing.pause().stop().destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Handler wait = ReflectionHelpers.getField(dialing.get(), "handlerForwardCall");
        assertTrue(wait == null || !wait.hasMessagesOrCallbacks());
    }

    /** Lets the 25 s that the dialler waits for an answer pass. */
    private static void noAnswer() {
        ShadowLooper.idleMainLooper(25, TimeUnit.SECONDS);
        UserSteps.waitFor(() -> false, 300);
    }

    /** 25 s more pass with no missed call shown. */
    private static void noMissedCallShown() {
        ShadowToast.reset();
        noAnswer();
        assertFalse(ShadowToast.showedToast("Call Not responded by the receiver"));
    }

    /** agro9b is invited once to the running call, answers, and joins its room beside agro9 and agent9. */
    @Test
    public void multiway() throws Exception {
        ConferenceActivity screen = inConference();
        dialFrom(screen, R.id.btnMultiWayCall);
        assertEquals("private|agro9|multiway_call|" + room + "|Lata Mishra|" + callId, third.await("multiway_call|", 5000));
        dialerCloses();
        conference.restart().resume();
        third.send("agro9", "receive_multiway_call|received");
        UserSteps.http(MCU + "rooms/" + room + "/join", "{\"name\":\"Nitin Bose~agro9b\"}");
        assertTrue(UserSteps.waitFor(() -> shown(screen, "Nitin Bose") && shown(screen, "Ravi Kumar"), 8000));
        noMissedCallShown();
        assertEquals(1, third.received.stream().filter(m -> m.contains("multiway_call|")).count());
    }

    /** The call and the chat so far go to agro9b; his answer hands the call over and agro9 leaves it for the dashboard. */
    @Test
    public void forward() throws Exception {
        ConferenceActivity screen = inConference();
        caller.sendGroupChat(List.of("agro9"), "Leaf spots on my paddy");
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.listChat) != null
                && UserSteps.texts(ShadowDialog.getLatestDialog().findViewById(R.id.listChat)).contains("Leaf spots on my paddy"), 5000));
        ShadowDialog.getLatestDialog().dismiss();
        dialFrom(screen, R.id.btnCallForward);
        assertEquals("private|agro9|forward_call|" + room + "|Lata Mishra|" + callId, third.await("forward_call|", 5000));
        String chat = third.await("previous_chat|", 5000);
        assertTrue(chat, chat.matches("private\\|agro9\\|previous_chat\\|#Leaf spots on my paddy~[^,]+~agent9"));
        third.send("agro9", "receive_forward_call|received");
        dialerCloses();
        backToConference();
        Activity[] next = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (next[0] = UserSteps.next()) != null, 5000));
        assertTrue(next[0] instanceof DashbordNewDesign);
        assertTrue(!UserSteps.http(MCU + "rooms/" + room + "/users", null).contains("agro9\""));
        UserSteps.settle();
        assertNull(UserSteps.next());
    }

    /** The user a call is forwarded to sees its earlier chat in the conference's chat. */
    @Test
    public void forwardedCallShowsEarlierChat() throws Exception {
        kind = "forward_call";
        earlierChat = "$Use neem oil, twice a week~17-12-2026 14:23:12~agent9,#Thank you~17-12-2026 14:23:30~farmer7";
        ConferenceActivity screen = inConference();
        conference.pause().stop();
        conference.restart().resume();
        UserSteps.tap(screen, R.id.imageViewChat);
        List<String> rows = UserSteps.texts(ShadowDialog.getLatestDialog().findViewById(R.id.listChat));
        assertEquals(1, Collections.frequency(rows, "Use neem oil, twice a week"));
        assertEquals(1, Collections.frequency(rows, "Thank you"));
    }

    /** Live threads polling the server for users. */
    private static long pollers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** Of two users offered, the one ticked last stays chosen through the list's refreshes; a state chosen again polls once; a server error ends the forward. */
    @Test
    public void choosingOneOfTwo() throws Exception {
        ConferenceActivity screen = inConference();
        fourth = peer("agro21", "agro123", true);
        long pollers = pollers();
        for (int button : new int[]{R.id.btnMultiWayCall, R.id.btnCallForward}) {
            Activity dialer = dialer(screen, button);
            UserSteps.pick(dialer, R.id.txtForwardSelectState, "West Bengal");
            for (String name : new String[]{"Uma  Pal", "Nitin  Bose"}) {
                UserSteps.checkBox(dialer, "Uma  Pal").setChecked(true);
                UserSteps.checkBox(dialer, name).setChecked(true);
                CheckBox ticked = UserSteps.checkBox(dialer, name);
                assertTrue(dialer.findViewById(R.id.txtForwardCallDial).isEnabled());
                assertTrue(UserSteps.waitFor(() -> UserSteps.checkBox(dialer, name) != ticked, 8000));
                assertTrue(UserSteps.checkBox(dialer, name).isChecked());
            }
            if (button == R.id.btnCallForward) {
                UserSteps.businessServer(UserSteps.FAILING);
            }
            UserSteps.tap(dialer, button == R.id.btnCallForward ? R.id.txtForwardCallDial : R.id.txtForwardCancel);
            dialerCloses();
            conference.restart().resume();
        }
        assertTrue(UserSteps.waitFor(() -> pollers() <= pollers, 3000));
    }

    /** A rejected or unanswered invitation shows its message, and the call goes on (a forward is not reported as a missed multiway). */
    @Test
    public void rejectedOrUnanswered() throws Exception {
        ConferenceActivity screen = inConference();
        dialFrom(screen, R.id.btnCallForward);
        assertNotNull(third.await("forward_call|", 5000));
        third.send("agro9", "receive_forward_call|rejected");
        assertTrue(UserSteps.waitFor(() -> "Call rejected by agro9b".equals(ShadowToast.getTextOfLatestToast()), 5000));
        dialerCloses();
        backToConference();
        noMissedCallShown();

        third.received.clear();
        dialFrom(screen, R.id.btnCallForward);
        assertNotNull(third.await("forward_call|", 5000));
        noAnswer();
        assertEquals("Call Not responded by the receiver", ShadowToast.getTextOfLatestToast());
        dialerCloses();
        conference.restart().resume();

        third.received.clear();
        dialFrom(screen, R.id.btnMultiWayCall);
        assertNotNull(third.await("multiway_call|", 5000));
        dialerCloses();
        conference.restart().resume();
        third.send("agro9", "receive_multiway_call|rejected");
        assertTrue(UserSteps.waitFor(() -> "Multiway call rejected by receiver".equals(ShadowToast.getTextOfLatestToast()), 5000));

        dialFrom(screen, R.id.btnMultiWayCall);
        dialerCloses();
        conference.restart().resume();
        noAnswer();
        assertEquals("Call Not responded by the receiver", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing() && shown(screen, "Ravi Kumar"));
    }
}
