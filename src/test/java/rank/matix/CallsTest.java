package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import rank.matix.activities.ConferenceActivity;
import rank.matix.activities.IncommingActivity;
import rank.matix.common.AppCommonValues;
import stubserver.StubServer;

/** Calls are placed, received and scheduled. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    static final String REST = "https://connect.service.example/app/rest/consignment/";
    static final String MCU = "https://mcu.vendor.example/matixKey/";

    @Before
    public void startServer() {
        StubServer.start();
        // The ringing dialog's endless animation would otherwise run the clock on while the looper idles.
        ShadowChoreographer.setPaused(true);
    }

    /**
     * West Bengal, then Bihar: Customer, Farmers, Bihar lists the logged-in farmers; the ticked one stays ticked as the
     * list is polled, and Dial ends the polls; Dial rings him, and his accept opens the conference in the dialler's room.
     */
    @Test
    public void dialedUserAcceptsAndConferenceOpens() throws Exception {
        serverLogin("farmer7");
        Peer farmer = new Peer("farmer7");
        Activity dashboard = dashboard("agent7");
        serverLogin("farmer7a");
        open(dashboard, R.id.layoutForDialCallContainer, R.id.txtDoDialCall);

        UserSteps.tap(dashboard, R.id.txtDoDialCall);
        assertEquals(dashboard.getString(R.string.selectrequiredfield), ShadowToast.getTextOfLatestToast());

        UserSteps.pick(dashboard, R.id.txtSelectUsertype, "Customer");
        UserSteps.pick(dashboard, R.id.txtSelectcalltype, "Farmers");
        UserSteps.pick(dashboard, R.id.txtSelectstate, "West Bengal");
        tickKisanSeven(dashboard, R.id.txtSelectUsertype, R.id.txtSelectcalltype, R.id.txtSelectstate);
        CheckBox ticked = UserSteps.checkBox(dashboard, "Kisan  Seven");
        assertTrue(UserSteps.waitFor(() -> UserSteps.checkBox(dashboard, "Kisan  Seven") != ticked, 7000));
        assertTrue(UserSteps.checkBox(dashboard, "Kisan  Seven").isChecked());
        UserSteps.tap(dashboard, R.id.txtDoDialCall);

        String ring = farmer.await("dial_call|", 10000);
        assertTrue(ring, ring.matches("private\\|agent7\\|dial_call\\|\\w+\\|Ajay Dialer\\|\\d+"));
        UserSteps.settle();
        CheckBox listed = UserSteps.checkBox(dashboard, "Kisan  Seven");
        assertFalse("polled after Dial", UserSteps.waitFor(() -> UserSteps.checkBox(dashboard, "Kisan  Seven") != listed, 6000));
        farmer.send("agent7", "receive_dial_call|received");
        assertTrue(awaitNext() instanceof ConferenceActivity);
        assertTrue(joined(ring.split("\\|")[3], "agent7"));
        farmer.close();
    }

    /**
     * The callee's reject (the dialler having left the app and come back), and no answer within the ring time, are
     * each shown to the dialler once, and the ring's check ends; a dial that the server refuses is shown too.
     */
    @Test
    public void dialRejectedOrUnansweredIsShown() throws Exception {
        serverLogin("farmer7");
        Peer farmer = new Peer("farmer7");
        Activity dashboard = dashboard("agent7");
        ActivityController<? extends Activity> home = UserSteps.opened;
        for (String outcome : new String[]{"rejected", "unanswered"}) {
            open(dashboard, R.id.layoutForDialCallContainer, R.id.txtDoDialCall);
            if (outcome.equals("rejected")) {
                home.pause().stop().restart().resume();
            }
            tickKisanSeven(dashboard, R.id.txtSelectUsertype, R.id.txtSelectcalltype, R.id.txtSelectstate);
            UserSteps.tap(dashboard, R.id.txtDoDialCall);
            assertNotNull(farmer.await("dial_call|", 10000));
            farmer.received.clear();
            if (outcome.equals("rejected")) {
                farmer.send("agent7", "receive_dial_call|rejected");
            } else {
                ShadowLooper.idleMainLooper(AppCommonValues.INCOMING_CALL_RING_DURATION, TimeUnit.MILLISECONDS);
            }
            String shown = outcome.equals("rejected") ? "Call rejected by : farmer7" : "Call Not responded by the receiver";
            assertTrue(shown, UserSteps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && shown.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                    && shown.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
            // The ring's check is a runnable posted on the screen's handler (a message of what 0).
            Handler ring = ReflectionHelpers.getField(dashboard.getFragmentManager().findFragmentById(R.id.frameFragmentHolder), "handlerForDialCall");
            assertFalse(ring.hasMessages(0));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        }
        UserSteps.http(REST + "logOutRequest", "{\"loginId\":\"agent7\"}");
        open(dashboard, R.id.layoutForDialCallContainer, R.id.txtDoDialCall);
        tickKisanSeven(dashboard, R.id.txtSelectUsertype, R.id.txtSelectcalltype, R.id.txtSelectstate);
        UserSteps.tap(dashboard, R.id.txtDoDialCall);
        assertTrue(UserSteps.waitFor(() -> "Some problem occured,Try again!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        farmer.close();
    }

    /** A dial_call rings; Reject answers the caller "rejected"; on the next ring Accept answers "received" and joins the caller's room. */
    @Test
    public void incomingCallRejectedThenAccepted() throws Exception {
        Activity dashboard = dashboard("agent7r");
        String room = readyOnServer("agent7c");
        String callId = post(REST + "dialCallViaService", "{\"loginId\":\"agent7c\",\"dialTo\":\"agent7r\"}").getString("callId");
        Peer caller = new Peer("agent7c");
        String ring = "dial_call|" + room + "|Chandan Caller|" + callId;

        caller.send("agent7r", ring);
        Activity incoming = awaitNext();
        assertTrue(incoming instanceof IncommingActivity);
        assertTrue(UserSteps.texts(incoming.getWindow().getDecorView()).contains("Chandan Caller"));
        UserSteps.tap(incoming, R.id.btnRejectCall);
        assertNotNull(caller.await("receive_dial_call|rejected", 10000));

        caller.send("agent7r", ring);
        UserSteps.tap(awaitNext(), R.id.btnAcceptCall);
        assertTrue(awaitNext() instanceof ConferenceActivity);
        assertNotNull(caller.await("receive_dial_call|received", 10000));
        assertTrue(joined(room, "agent7r"));
        caller.close();
    }

    /** No West Bengal agronomist: the not-available frame; Retry (after the screen slept and woke) rings the ready agronomist, whose reject is shown once; the next call he accepts opens the conference. */
    @Test
    public void farmerCallsAgronomist() throws Exception {
        String room = readyOnServer("agro7");
        Peer agronomist = new Peer("agro7");
        Activity survey = UserSteps.login(launch(), "farmer7a", "pass7");
        UserSteps.tap(survey, R.id.btnSkip);
        Activity farmer = awaitNext();

        UserSteps.tap(farmer, R.id.tvWbAgro);
        assertTrue(UserSteps.waitFor(() -> farmer.findViewById(R.id.frameToShowNotAvailable).getVisibility() == View.VISIBLE, 10000));
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(farmer);
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(farmer);
        UserSteps.tap(farmer, R.id.btnRetry);
        assertNotNull(agronomist.await("dial_call|" + room + "|Bhola Farmer|", 10000));
        int toasts = ShadowToast.shownToastCount();
        agronomist.send("farmer7a", "receive_dial_call|rejected");
        assertTrue(UserSteps.waitFor(() -> farmer.getString(R.string.calrejectedbyreceiver).equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());

        agronomist.received.clear();
        assertEquals(View.VISIBLE, farmer.findViewById(R.id.llCallAgro).getVisibility());
        UserSteps.tap(farmer, R.id.txtCallToAgronomist);
        assertNotNull(agronomist.await("dial_call|" + room, 10000));
        agronomist.send("farmer7a", "receive_dial_call|received");
        assertTrue(awaitNext() instanceof ConferenceActivity);
        assertTrue(joined(room, "farmer7a"));
        agronomist.close();
    }

    /**
     * Employee, All, Bihar lists Bihar's employees only; with a user ticked, Submit asks for date and time, a time
     * already past is refused (tomorrow it is taken), the user type's prompt stops Submit, and a later time today
     * schedules the call.
     */
    @Test
    public void callIsScheduled() {
        Activity dashboard = dashboard("agent7s");
        open(dashboard, R.id.layoutForScheduleCallContainer, R.id.txtScheduleNow);
        UserSteps.pick(dashboard, R.id.txtUserType, "Employee");
        UserSteps.pick(dashboard, R.id.txtCallType, "All");
        UserSteps.pick(dashboard, R.id.txtSelectState, "Bihar");
        UserSteps.checkBox(dashboard, "Gita  Agronomist");
        assertFalse(UserSteps.texts(dashboard.findViewById(R.id.linDealerListHolder)).contains("Arup  Sen"));
        tickKisanSeven(dashboard, R.id.txtUserType, R.id.txtCallType, R.id.txtSelectState);
        UserSteps.tap(dashboard, R.id.txtScheduleNow);
        assertEquals(dashboard.getString(R.string.blankdateandtime), ShadowToast.getTextOfLatestToast());

        setDate(dashboard, 0);
        setTime(dashboard, -2);
        assertEquals(dashboard.getString(R.string.choosevalidtime), ShadowToast.getTextOfLatestToast());
        setDate(dashboard, 1);
        setTime(dashboard, -2);
        assertTrue(((TextView) dashboard.findViewById(R.id.txttime)).length() > 0);
        setDate(dashboard, 0);
        setTime(dashboard, 2);
        UserSteps.pick(dashboard, R.id.txtUserType, "Select user type");
        UserSteps.tap(dashboard, R.id.txtScheduleNow);
        UserSteps.settle();
        assertEquals(dashboard.getString(R.string.selectusertype), ShadowToast.getTextOfLatestToast());
        tickKisanSeven(dashboard, R.id.txtUserType, R.id.txtCallType, R.id.txtSelectState);
        UserSteps.tap(dashboard, R.id.txtScheduleNow);
        assertTrue(UserSteps.waitFor(() -> dashboard.getString(R.string.scheduledsuccess).equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** At a schedule's time the server rings its users; the ringing screen tells a scheduled call and Accept joins its room. */
    @Test
    public void scheduledCallRingsAtItsTime() throws Exception {
        Activity dashboard = dashboard("agent7t");
        serverLogin("agent7c");
        Peer initiator = new Peer("agent7c");
        String at = new SimpleDateFormat("d-M-yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() + 3000));
        assertTrue(post(REST + "getScheduleInfoViaService", "{\"loginId\":\"agent7c\",\"scheduleWith\":\"agent7t\",\"scheduleDateTime\":\"" + at + "\"}").getBoolean("status"));

        String schedule = initiator.await("ScheduleCall|", 15000);
        Activity ringing = awaitNext();
        assertTrue(ringing instanceof IncommingActivity);
        assertTrue(UserSteps.texts(ringing.getWindow().getDecorView()).contains(dashboard.getString(R.string.scheduledcall)));
        UserSteps.tap(ringing, R.id.btnAcceptCall);
        assertTrue(awaitNext() instanceof ConferenceActivity);
        assertTrue(joined(schedule.split("\\|")[3], "agent7t"));
        initiator.close();
    }

    /** In file mode a ticked farmer and a chosen document are uploaded; the success message shows and his inbox lists the file. Leaving the screen while its districts load leaves the app running. */
    @Test
    public void offCallFileReachesReceiversInbox() throws Exception {
        Peer receiver = new Peer("farmer7");
        Activity dashboard = dashboard("agent7f");
        open(dashboard, R.id.layoutForFileSendingContainer, R.id.txtScheduleNow);
        UserSteps.pick(dashboard, R.id.txtUserType, "Customer");
        UserSteps.pick(dashboard, R.id.txtCallType, "Farmers");
        UserSteps.pick(dashboard, R.id.txtSelectState, "Bihar");
        UserSteps.tap(dashboard, R.id.txtCancelScheduleNow);
        UserSteps.settle();
        open(dashboard, R.id.layoutForFileSendingContainer, R.id.txtScheduleNow);
        tickKisanSeven(dashboard, R.id.txtUserType, R.id.txtCallType, R.id.txtSelectState);
        UserSteps.tap(dashboard, R.id.txtScheduleNow);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnChooseDocument).performClick();

        File document = new File(Files.createTempDirectory("offCallFile").toFile(), "advice7.txt");
        Files.write(document.toPath(), "Spray neem oil at dusk.".getBytes());
        shadowOf(dashboard).receiveResult(shadowOf(dashboard).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));
        assertTrue(UserSteps.waitFor(() -> "File sent successfuly".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(receiver.await("offCallFileList|", 10000).contains("Farid Sender,"));
        assertTrue(receiver.await("offCallFileList|", 10000).contains("/advice7.txt,"));
        receiver.close();
    }

    // --- helpers ---

    /** The login screen, with the permission requests the launch answered taken off the started activities. */
    static Activity launch() {
        Activity loginScreen = UserSteps.launch();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // answered by UserSteps.launch
        }
        return loginScreen;
    }

    /** Chooses Customer, Farmers and Bihar in the screen's choosers and ticks the farmer Kisan Seven. */
    static void tickKisanSeven(Activity dashboard, int userType, int callType, int state) {
        UserSteps.pick(dashboard, userType, "Customer");
        UserSteps.pick(dashboard, callType, "Farmers");
        UserSteps.pick(dashboard, state, "Bihar");
        UserSteps.checkBox(dashboard, "Kisan  Seven").setChecked(true);
    }

    /** Logs the user (password pass7) in from the login screen and waits until the dashboard has made him available. */
    static Activity dashboard(String login) {
        Activity dashboard = UserSteps.login(launch(), login, "pass7");
        assertTrue(UserSteps.waitFor(() -> AppCommonValues.isReady, 15000));
        return dashboard;
    }

    /** Taps the dashboard's tile and waits for its screen to show the view. */
    static void open(Activity dashboard, int tile, int view) {
        assertTrue(UserSteps.waitFor(() -> dashboard.findViewById(tile) != null, 5000));
        UserSteps.tap(dashboard, tile);
        assertTrue(UserSteps.waitFor(() -> dashboard.findViewById(view) != null, 5000));
    }

    /** The activity the app starts next, as the system opens it. */
    static Activity awaitNext() {
        Activity[] opened = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (opened[0] = UserSteps.next()) != null, 15000));
        return opened[0];
    }

    /** Taps the date and sets it the days from today. */
    static void setDate(Activity activity, int days) {
        Calendar on = Calendar.getInstance();
        on.add(Calendar.DAY_OF_MONTH, days);
        UserSteps.tap(activity, R.id.txtdate);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(on.get(Calendar.YEAR), on.get(Calendar.MONTH), on.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
    }

    /** Taps the time and sets it the minutes from now, today's hour and minute compared as the app does. */
    static void setTime(Activity activity, int minutes) {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        UserSteps.tap(activity, R.id.txttime);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    /** Logs the user (password pass7) in on the server, as his own app would. */
    static void serverLogin(String login) throws Exception {
        post(REST + "mobLoginValidation", "{\"userId\":\"" + login + "\",\"password\":\"pass7\",\"deviceDtlId\":\"peer\"}");
    }

    /** Logs the user in on the server with a room of his own and makes him available, as his dashboard would; his room id. */
    static String readyOnServer(String login) throws Exception {
        serverLogin(login);
        String room = post(MCU + "createRoom/", "{\"name\":\"" + login + "\",\"owner\":\"" + login + "\"}").getString("_id");
        post(REST + "makeUserReady", "{\"userId\":\"" + login + "\",\"roomId\":\"" + room + "\"}");
        return room;
    }

    /** Whether the conference server soon lists the user (joined as "name~login") in the room. */
    static boolean joined(String room, String login) {
        return UserSteps.waitFor(() -> {
            try {
                return UserSteps.http(MCU + "rooms/" + room + "/users", null).contains("~" + login + "\"");
            } catch (Exception e) {
                return false;
            }
        }, 10000);
    }

    /** What the server answers a JSON post, as JSON. */
    static JSONObject post(String url, String json) throws Exception {
        return new JSONObject(UserSteps.http(url, json));
    }
}
