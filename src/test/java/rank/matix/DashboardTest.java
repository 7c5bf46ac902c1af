package rank.matix;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Switch;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.facebook.network.connectionclass.ConnectionClassManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rank.matix.activities.DashbordNewDesign;
import rank.matix.activities.LoginDesignActivity;
import rank.matix.activities.SurveyerActivity;
import rank.matix.activities.TempOffCallFileActivity;
import rank.matix.common.AppCommonValues;
import rank.matix.common.RetrofitClient;
import rank.matix.fragments.MakeDialCallFragment;
import rank.matix.fragments.MakeScheduleCallFragment;
import rank.matix.interfaces.rest_api.GetAvailableUser_API;
import rank.matix.interfaces.rest_api.Mob_Login_API;
import rank.matix.interfaces.rest_api.OffCallFileUpload_API;
import rank.matix.model.request.GetAvailableUserListRequest;
import rank.matix.model.request.LoginSubbmitModel;
import rank.matix.model.response.AvailableUserReadyResponseModel;
import rank.matix.services.AppIsAlivePollService;
import rank.matix.services.AppKillService;
import rank.matix.services.NetworkCheckingService;
import rank.matix.webrtc.Common;

import retrofit2.Retrofit;

/** The agent's dashboard. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Logs the agent in from the login screen and waits until the dashboard's switch reads Available and the dashboard is settled. */
    Activity dashboard(String agent) {
        Activity dashboard = UserSteps.login(UserSteps.launch(), agent, "agent123");
        assertTrue(dashboard instanceof DashbordNewDesign);
        assertTrue(UserSteps.waitFor(() -> "Available".equals(readySwitch(dashboard).getText().toString()), 10000));
        UserSteps.settle();
        return dashboard;
    }

    static Switch readySwitch(Activity dashboard) {
        return dashboard.findViewById(R.id.readyNotReadySwitch);
    }

    /** The count that BadgeView puts beside the bell. */
    static TextView badge(Activity dashboard) {
        return (TextView) ((ViewGroup) dashboard.findViewById(R.id.imgNotificationTool).getParent()).getChildAt(1);
    }

    /** The screen the app goes to next, waiting for it up to 5 s. */
    static Activity nextScreen() {
        Activity[] next = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (next[0] = UserSteps.next()) != null, 5000));
        return next[0];
    }

    /** Creates and starts the service of that type that the app asked to start, as the system would. */
    static <T extends Service> T started(Class<T> type) {
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (intent.getComponent().getClassName().equals(type.getName())) {
                return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Back to the dashboard's tiles, as the screens' Cancel does. */
    static void home() {
        DashbordNewDesign.goToHome();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the server lists the agent among the available employees, as the dial screen asks. */
    static boolean available(String agent) throws IOException {
        GetAvailableUserListRequest anyEmployee = new GetAvailableUserListRequest("All", "EmpType", "All", "agent1", "Dial", 2, "All", "", false);
        for (AvailableUserReadyResponseModel user : RetrofitClient.getObject(RuntimeEnvironment.getApplication())
                .create(GetAvailableUser_API.class).getAvailableUserResponse(anyEmployee).execute().body()) {
            if (agent.equals(user.getLoginId())) {
                return true;
            }
        }
        return false;
    }

    /** The dashboard connects, creates a room and makes the agent Available to others; opened again (as its notification does), it leaves no spinner over itself. */
    @Test
    public void dashboardMakesAgentAvailable() throws IOException {
        Activity dashboard = dashboard("agent6a");

        assertTrue(readySwitch(dashboard).isChecked());
        assertTrue(available("agent6a"));
        Robolectric.buildActivity(DashbordNewDesign.class).setup();
        UserSteps.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Switching off asks a reason (Done only once one is ticked, also when it is ticked after another) and makes the agent Not Ready; switching on makes him Available again. */
    @Test
    public void notReadyWithReasonAndBack() throws IOException {
        Activity dashboard = dashboard("agent6b");

        readySwitch(dashboard).performClick();
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnNotReadyDone) != null, 5000));
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Why are you not ready?", "Tea break", "Meeting", "Cancel", "Done"), UserSteps.texts(reasons.getWindow().getDecorView()));
        assertFalse(reasons.findViewById(R.id.btnNotReadyDone).isEnabled());
        reasons.findViewById(1).performClick();
        assertTrue(reasons.findViewById(R.id.btnNotReadyDone).isEnabled());
        reasons.findViewById(0).performClick();
        assertTrue(reasons.findViewById(R.id.btnNotReadyDone).isEnabled());
        reasons.findViewById(R.id.btnNotReadyDone).performClick();
        assertTrue(UserSteps.waitFor(() -> "Not Ready".equals(readySwitch(dashboard).getText().toString()), 5000));
        assertFalse(reasons.isShowing());
        assertFalse(readySwitch(dashboard).isChecked());
        assertFalse(available("agent6b"));

        readySwitch(dashboard).performClick();
        assertTrue(UserSteps.waitFor(() -> "Available".equals(readySwitch(dashboard).getText().toString()), 5000));
        assertTrue(available("agent6b"));
    }

    /** Logout asks a reason (Done also when it is ticked after another), logs out on the server, deletes the agent's rooms and goes back to the login screen. */
    @Test
    public void logoutWithReason() throws IOException {
        Activity dashboard = dashboard("agent6c");
        String room = "https://mcu.vendor.example/matixKey/rooms/" + Common.roomIdOfCreatedRoom + "/users";
        assertEquals(200, ((HttpURLConnection) new URL(room).openConnection()).getResponseCode());

        UserSteps.tap(dashboard, R.id.imgLogoutTool);
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnUserLogoutDone) != null, 5000));
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Why are you logging out?", "Shift over", "Field visit", "Cancel", "Logout"), UserSteps.texts(reasons.getWindow().getDecorView()));
        reasons.findViewById(1).performClick();
        reasons.findViewById(0).performClick();
        assertTrue(reasons.findViewById(R.id.btnUserLogoutDone).isEnabled());
        reasons.findViewById(R.id.btnUserLogoutDone).performClick();
        assertTrue(nextScreen() instanceof LoginDesignActivity);
        assertTrue(dashboard.isFinishing());
        assertFalse(available("agent6c"));
        assertTrue(UserSteps.waitFor(() -> {
            try {
                return ((HttpURLConnection) new URL(room).openConnection()).getResponseCode() == 404;
            } catch (IOException e) {
                return false;
            }
        }, 5000));
    }

    /** An agronomist who logs out within his twelve hours is not logged out again when they end. */
    @Test
    public void agronomistLogsOutWithinTwelveHours() {
        Activity dashboard = dashboard("agro19");
        UserSteps.tap(dashboard, R.id.imgLogoutTool);
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnUserLogoutDone) != null, 5000));
        ShadowDialog.getLatestDialog().findViewById(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnUserLogoutDone).performClick();
        assertTrue(nextScreen() instanceof LoginDesignActivity);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(dashboard);
        ShadowLooper.idleMainLooper(12, TimeUnit.HOURS);
        assertNull(UserSteps.next());
    }

    /** The tiles and the drawer's items (as buttonPrivilege allows) open Dial Call, Schedule Call, Send offline file and Feedback. */
    @Test
    public void drawerAndTilesOpenTheJobs() {
        Activity dashboard = dashboard("agent6d");
        FragmentManager fragments = dashboard.getFragmentManager();

        UserSteps.tap(dashboard, R.id.layoutForDialCallContainer);
        assertTrue(fragments.findFragmentById(R.id.frameFragmentHolder) instanceof MakeDialCallFragment);
        home();
        UserSteps.tap(dashboard, R.id.layoutForScheduleCallContainer);
        assertTrue(fragments.findFragmentById(R.id.frameFragmentHolder) instanceof MakeScheduleCallFragment);
        assertFalse(AppCommonValues.offCallFileSendFarment);
        home();
        UserSteps.tap(dashboard, R.id.layoutForFileSendingContainer);
        assertTrue(fragments.findFragmentById(R.id.frameFragmentHolder) instanceof MakeScheduleCallFragment);
        assertTrue(AppCommonValues.offCallFileSendFarment);
        home();
        UserSteps.tap(dashboard, R.id.layoutForFeedbackContainer);
        assertTrue(UserSteps.next() instanceof SurveyerActivity);

        ((DrawerLayout) dashboard.findViewById(R.id.DrawerLayout)).openDrawer(Gravity.START, false);
        ShadowLooper.idleMainLooper();
        RecyclerView drawer = dashboard.findViewById(R.id.RecyclerView);
        assertEquals(Arrays.asList("Dev Rao", "user@mail.example", "Dial Call", "Schedule Call", "Send offline file", "Feedback"), UserSteps.texts(drawer));
        drawer.getChildAt(2).findViewById(R.id.rowText).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(fragments.findFragmentById(R.id.frameFragmentHolder) instanceof MakeScheduleCallFragment);
        assertFalse(AppCommonValues.offCallFileSendFarment);
    }

    /** A file another agent sends comes over the socket, the bell's badge counts it, the bell lists sender and date, and See downloads the file. */
    @Test
    public void offCallFileInboxDownloads() throws IOException {
        Activity dashboard = dashboard("agent6e");
        TextView badge = badge(dashboard);
        Retrofit server = RetrofitClient.getObject(dashboard);
        server.create(Mob_Login_API.class).getLoginResponse(new LoginSubbmitModel("agent6f", "agent123", "phone-of-agent6f")).execute();
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", "pest-alert.txt", RequestBody.create(MediaType.parse("text/plain"), "Stem borer seen in Gaya"));
        assertTrue(server.create(OffCallFileUpload_API.class).getOffCallFileUploadResponse(file, "agent6f", "agent6e", "pest-alert.txt").execute().body().isLogoutStatus());
        assertTrue(UserSteps.waitFor(() -> badge.getVisibility() == View.VISIBLE, 5000));
        assertEquals("1", badge.getText().toString());

        UserSteps.tap(dashboard, R.id.imgNotificationTool);
        Activity inbox = UserSteps.next();
        assertTrue(inbox instanceof TempOffCallFileActivity);
        ListView files = inbox.findViewById(R.id.offCallFileListView);
        assertEquals("Farid Rao", UserSteps.texts(files).get(0));
        assertTrue(UserSteps.texts(files).get(1).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
        files.getChildAt(0).findViewById(R.id.txtOffCallFileDownload).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(UserSteps.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("File downloaded to "), 5000));
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("File downloaded to ".length()));
        assertEquals("Stem borer seen in Gaya", new String(Files.readAllBytes(saved.toPath()), UTF_8));
    }

    /** The same agent logging in on another device sends this app back to the login screen with the message. */
    @Test
    public void loginElsewhereForcesLogout() throws IOException {
        Activity dashboard = dashboard("agent6g");
        RetrofitClient.getObject(dashboard).create(Mob_Login_API.class).getLoginResponse(new LoginSubbmitModel("agent6g", "agent123", "another-phone")).execute();

        assertTrue(nextScreen() instanceof LoginDesignActivity);
        assertTrue(dashboard.isFinishing());
        assertEquals(dashboard.getString(R.string.logedinfromotherdevice), ShadowToast.getTextOfLatestToast());
    }

    /** The dashboard's services: the alive poll runs, a poor network is warned of, and removing the app's task logs the agent out. */
    @Test
    public void backgroundServices() throws IOException {
        Activity dashboard = dashboard("agent6h");
        started(AppIsAlivePollService.class);
        started(NetworkCheckingService.class);
        for (int sample = 0; sample < 10; sample++) {
            ConnectionClassManager.getInstance().addBandwidth(1000, 100);
        }
        assertEquals("Your Network is poor", ShadowToast.getTextOfLatestToast());

        started(AppKillService.class).onTaskRemoved(new Intent(dashboard, DashbordNewDesign.class));
        assertTrue(UserSteps.waitFor(() -> {
            try {
                return !available("agent6h");
            } catch (IOException e) {
                return false;
            }
        }, 5000));
    }
}
