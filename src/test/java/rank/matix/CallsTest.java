package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import rank.matix.activities.ConferenceActivity;
import rank.matix.common.AppCommonValues;
import stubserver.StubServer;

/** Issue 7: calls are placed, received and scheduled (J9, J14, J15, J16, J17, J28). */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {
    static final String REST = "https://connect.service.example/app/rest/consignment/";

    @Before
    public void startServer() {
        StubServer.start();
        // The ringing dialog's endless animation would otherwise run the clock on while the looper idles.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeSocket() {
        if (AppCommonValues.rankWebRTC != null) {
            AppCommonValues.rankWebRTC.removeStocket();
        }
    }

    /** J14: Customer, Farmers, Bihar lists the logged-in farmer; Dial rings him, and his accept opens the conference. */
    @Test
    public void dialedUserAcceptsAndConferenceOpens() throws Exception {
        post(REST + "mobLoginValidation", "{\"userId\":\"farmer7\",\"password\":\"pass7\",\"deviceDtlId\":\"peer\"}");
        Peer farmer = new Peer("farmer7");
        Activity dashboard = dashboard("agent7");
        UserSteps.tap(dashboard, R.id.layoutForDialCallContainer);
        assertTrue(UserSteps.waitFor(() -> dashboard.findViewById(R.id.txtDoDialCall) != null, 5000));

        UserSteps.tap(dashboard, R.id.txtDoDialCall);
        assertEquals(dashboard.getString(R.string.selectrequiredfield), ShadowToast.getTextOfLatestToast());

        pick(dashboard, R.id.txtSelectUsertype, "Customer");
        pick(dashboard, R.id.txtSelectcalltype, "Farmers");
        pick(dashboard, R.id.txtSelectstate, "Bihar");
        CheckBox callee = checkBox(dashboard, R.id.linAllDialAvailableUser, "Kisan  Seven");
        callee.setChecked(true);
        UserSteps.tap(dashboard, R.id.txtDoDialCall);

        String ring = farmer.await("dial_call|", 10000);
        assertNotNull(ring);
        farmer.send("agent7", "receive_dial_call|received");
        Activity[] opened = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (opened[0] = UserSteps.next()) != null, 10000));
        assertTrue(opened[0] instanceof ConferenceActivity);
        farmer.close();
    }

    // --- helpers ---

    /** Logs the user (password pass7) in from the login screen and waits until the dashboard has made him available. */
    static Activity dashboard(String login) {
        Activity loginScreen = UserSteps.launch();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the permission requests the launch answered
        }
        Activity dashboard = UserSteps.login(loginScreen, login, "pass7");
        assertTrue(UserSteps.waitFor(() -> AppCommonValues.isReady, 15000));
        return dashboard;
    }

    /** Taps the chooser and picks the item from its list once it is offered. */
    static void pick(Activity activity, int id, String item) {
        assertTrue(item + " offered", UserSteps.waitFor(() -> {
            try {
                UserSteps.tap(activity, id);
                ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
                ListAdapter adapter = popup.getListView().getAdapter();
                for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).toString().equals(item)) {
                        popup.performItemClick(i);
                        ShadowLooper.idleMainLooper();
                        return true;
                    }
                }
                popup.dismiss();
            } catch (RuntimeException notYet) {
                // the list is not loaded yet
            }
            return false;
        }, 10000));
    }

    /** The check box of the list whose text is the name, once the list shows it. */
    static CheckBox checkBox(Activity activity, int list, String name) {
        CheckBox[] found = new CheckBox[1];
        assertTrue(name + " listed", UserSteps.waitFor(() -> {
            android.view.ViewGroup group = activity.findViewById(list);
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof TextView && ((TextView) group.getChildAt(i)).getText().toString().equals(name)) {
                    found[0] = (CheckBox) group.getChildAt(i);
                }
            }
            return found[0] != null;
        }, 15000));
        return found[0];
    }

    /** What the server answers a JSON post, as JSON. */
    static JSONObject post(String url, String json) throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
        String body = client.newCall(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json)).build()).execute().body().string();
        return new JSONObject(body);
    }
}
