package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.Switch;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import rank.matix.activities.DashbordNewDesign;
import rank.matix.activities.LoginDesignActivity;
import rank.matix.activities.SurveyerActivity;
import rank.matix.common.AppCommonValues;
import rank.matix.fragments.DashbordFragment;
import rank.matix.fragments.MakeDialCallFragment;
import rank.matix.fragments.MakeScheduleCallFragment;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.GetAvailableUser_API;
import rank.matix.model.request.GetAvailableUserListRequest;
import rank.matix.model.response.AvailableUserReadyResponseModel;
import rank.matix.webrtc.Common;

/** Issue 6: the agent's dashboard (J10-J13, J18, J29, J30). */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Each test starts the app as a new process would: the dashboard's shared state as its statics start. */
    @Before
    public void newProcess() {
        AppCommonValues.isReady = false;
        AppCommonValues.dashbordFragment = new DashbordFragment();
    }

    /** Logs the agent in from the login screen and waits until the dashboard's switch reads Available. */
    static Activity dashboard(String agent) {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity dashboard = UserSteps.login(UserSteps.launch(), agent, "agent123");
        assertTrue(dashboard instanceof DashbordNewDesign);
        assertTrue(UserSteps.waitFor(() -> "Available".equals(readySwitch(dashboard).getText().toString()), 10000));
        return dashboard;
    }

    static Switch readySwitch(Activity dashboard) {
        return dashboard.findViewById(R.id.readyNotReadySwitch);
    }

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

    /** J10: the dashboard connects, creates a room and makes the agent Available to others. */
    @Test
    public void dashboardMakesAgentAvailable() throws IOException {
        Activity dashboard = dashboard("agent6a");

        assertTrue(readySwitch(dashboard).isChecked());
        assertTrue(available("agent6a"));
    }

    /** J11: switching off asks a reason (Done only once one is ticked) and makes the agent Not Ready; switching on makes him Available again. */
    @Test
    public void notReadyWithReasonAndBack() throws IOException {
        Activity dashboard = dashboard("agent6b");

        readySwitch(dashboard).performClick();
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Why are you not ready?", "Tea break", "Meeting", "Cancel", "Done"), UserSteps.texts(reasons.getWindow().getDecorView()));
        assertFalse(reasons.findViewById(R.id.btnNotReadyDone).isEnabled());
        reasons.findViewById(1).performClick();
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

    /** J12: logout asks a reason, logs out on the server, deletes the agent's rooms and goes back to the login screen. */
    @Test
    public void logoutWithReason() throws IOException {
        Activity dashboard = dashboard("agent6c");
        String room = "https://mcu.vendor.example/matixKey/rooms/" + Common.roomIdOfCreatedRoom + "/users";
        assertEquals(200, ((HttpURLConnection) new URL(room).openConnection()).getResponseCode());

        UserSteps.tap(dashboard, R.id.imgLogoutTool);
        assertTrue(UserSteps.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        Dialog reasons = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Why are you logging out?", "Shift over", "Field visit", "Cancel", "Logout"), UserSteps.texts(reasons.getWindow().getDecorView()));
        reasons.findViewById(0).performClick();
        reasons.findViewById(R.id.btnUserLogoutDone).performClick();
        Activity[] login = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (login[0] = UserSteps.next()) != null, 5000));

        assertTrue(login[0] instanceof LoginDesignActivity);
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

    /** J13: the tiles and the drawer's items (as buttonPrivilege allows) open Dial Call, Schedule Call, Send offline file and Feedback. */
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
}
