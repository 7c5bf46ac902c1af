/*
 * Drives two screens through Robolectric as a user would, using UserSteps to launch the app, tap,
 * open the next started activity and poll the main looper in real time. The portal test walks a
 * folder tree down two levels and back, then opens a file and checks the URL its WebView loaded.
 * The bandwidth test reads the check screen's private worker thread, gauge speed and download URL
 * by reflection to time each run, compare text with gauge and force the offline and unreachable
 * cases.
 */
package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import rank.matix.activities.CheckBandwidth;
import rank.matix.activities.DocumentShowActivity;
import rank.matix.activities.DownloadAtLoginActivity;

@RunWith(RobolectricTestRunner.class)
public class PortalAndBandwidthTest {

    /** The portal's tree arrives over the socket; a folder opens with its path, Back returns one level, a file opens in the viewer. */
    @Test
    public void knowledgePortalBrowsesFoldersAndOpensAFile() {
        Activity login = UserSteps.launch();
        UserSteps.tap(login, R.id.txtknowledgeportal);
        Activity portal = UserSteps.next();
        assertTrue(portal instanceof DownloadAtLoginActivity);
        View screen = portal.getWindow().getDecorView();
        // The tree comes in asynchronously, so the test polls for up to 15 s before reading any
        // row.
        assertTrue(UserSteps.waitFor(() -> UserSteps.texts(screen).contains("Crops"), 15000));
        assertTrue(UserSteps.texts(screen).contains("Soil testing"));

        tapRow(screen, "Crops");
        assertTrue(UserSteps.texts(screen).containsAll(List.of("Crops", "Rice", "Wheat calendar")));
        RecyclerView rows = portal.findViewById(R.id.rvData);
        // A RecyclerView only attaches the rows in view, so texts() sees later rows only after
        // scrolling.
        rows.scrollBy(0, 2000);
        assertTrue(UserSteps.texts(screen).contains("Turmeric harvest"));
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The != on two booleans is an exclusive or: each attached row must show its folder
            // layout or its file card, never both or neither.
            assertTrue("one kind per row", row.findViewById(R.id.layout_folder).isShown() != row.findViewById(R.id.cvFile).isShown());
        }
        // Scrolling back attaches the "Rice" row again so that tapRow can find it.
        rows.scrollBy(0, -2000);
        tapRow(screen, "Rice");
        assertTrue(UserSteps.texts(screen).containsAll(List.of("Crops > Rice", "Rice sowing guide")));

        back(portal);
        assertTrue(UserSteps.texts(screen).contains("Wheat calendar"));
        back(portal);
        // After two Backs the portal is at its root level, where Back has only navigated and not
        // finished the activity.
        assertTrue(!portal.isFinishing() && UserSteps.texts(screen).contains("Soil testing"));

        tapRow(screen, "Soil testing");
        Activity document = UserSteps.next();
        assertTrue(document instanceof DocumentShowActivity);
        assertEquals("https://connect.service.example/app/files/seed/soil-testing.txt",
                shadowOf((WebView) document.findViewById(R.id.webView_show_file)).getLastLoadedUrl());
        back(portal);
        // Back at the root level finishes the portal.
        assertTrue(portal.isFinishing());
    }

    /** The test file downloads, its speed shows in kbps in text and on the gauge and is graded (on a phone set to German), and so again on Retest; Back during the download stops it; the network turned off, or the host unreachable, shows so. */
    @Test
    public void bandwidthCheckShowsSpeedGradeRetestAndNoNetwork() {
        // Under the German locale, a speed formatted with the default locale would carry a decimal
        // comma and fail the pattern in assertGraded.
        Locale.setDefault(Locale.GERMANY);
        Activity login = UserSteps.launch();
        UserSteps.tap(login, R.id.linCustBandwidthCheck);
        Activity left = UserSteps.next();
        assertTrue(UserSteps.waitFor(() -> ((TextView) left.findViewById(R.id.tv_bandwidthspeed)).getText().toString().startsWith("Current Speed"), 5000));
        left.onBackPressed();
        // Back during the first run must end the download worker within 500 ms.
        Thread stopped = ReflectionHelpers.getField(left, "workerThread");
        assertTrue(UserSteps.waitFor(() -> !stopped.isAlive(), 500));
        // Taking the time before the tap makes the elapsed time longer, so the computed mean rate
        // is a lower bound.
        long started = System.currentTimeMillis();
        UserSteps.tap(login, R.id.linCustBandwidthCheck);
        Activity check = UserSteps.next();
        assertTrue(check instanceof CheckBandwidth);
        assertGraded(check, started);
        started = System.currentTimeMillis();
        UserSteps.tap(check, R.id.bt_retest);
        assertEquals("Please wait...", ((TextView) check.findViewById(R.id.tv_message)).getText().toString());
        assertGraded(check, started);

        ConnectivityManager cm = (ConnectivityManager) check.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The broadcast lets the screen's connectivity receiver see the disconnected Wi-Fi set on
        // the shadow just above.
        check.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        UserSteps.waitFor(() -> false, 200);
        assertTrue(UserSteps.texts(check.findViewById(R.id.speedView).getRootView()).containsAll(List.of("* No internet available", "Unable to check bandwidth")));

        // Points the download at a host that can't be reached, so the retest must end in the
        // failure message.
        ReflectionHelpers.setField(check, "_URL", "http://speedtest.example:9/download-test.zip");
        UserSteps.tap(check, R.id.bt_retest);
        assertTrue(UserSteps.waitFor(() -> "Unable to check bandwidth".equals(((TextView) check.findViewById(R.id.tv_message)).getText().toString()), 10000));
    }

    /**
     * Waits for the run's end: the speed shown in text is on the gauge too, is near the 5 MiB file's mean rate
     * (40,960 kbit over the seconds since the run began), and the grade shown is the one for that speed.
     */
    private static void assertGraded(Activity check, long started) {
        Thread worker = ReflectionHelpers.getField(check, "workerThread");
        assertTrue(UserSteps.waitFor(() -> !worker.isAlive(), 20000));
        // A run that ended 8 s after started gives 40960 / 8 = 5120 kbps, so the check below needs
        // at least 2560 kbps.
        float meanKbps = 40960 / ((System.currentTimeMillis() - started) / 1000f);
        // Lets the final text and gauge updates posted to the main looper land before they are
        // read.
        UserSteps.waitFor(() -> false, 50);
        String speed = ((TextView) check.findViewById(R.id.tv_bandwidthspeed)).getText().toString();
        assertTrue(speed, speed.matches("Current Speed: [0-9.]+ kbps"));
        // Strips everything but digits and dots, so "Current Speed: 812.5 kbps" becomes 812.5.
        float kbps = Float.parseFloat(speed.replaceAll("[^0-9.]", ""));
        assertEquals(kbps, (float) ReflectionHelpers.getField(check.findViewById(R.id.speedView), "speed"), 0.01f);
        // The shown rate must reach half the mean rate and also 501 kbps.
        assertTrue(kbps + " kbps, mean " + meanKbps, kbps >= meanKbps / 2 && kbps >= 501);
        assertEquals("\nBandwidth seems to be excellent, Ok enough to proceed with a video call. You can continue without any hesitation.",
                ((TextView) check.findViewById(R.id.tv_message)).getText().toString());
    }

    /** Taps the shown row whose text is the given caption (its folder or file line). */
    private static void tapRow(View screen, String caption) {
        ((View) find(screen, caption).getParent()).performClick();
        UserSteps.waitFor(() -> false, 200);
    }

    /** Presses Back and lets the screen lay out again. */
    private static void back(Activity activity) {
        activity.onBackPressed();
        UserSteps.waitFor(() -> false, 100);
    }

    /**
     * Searches depth first for a shown TextView whose text equals the caption, skipping any
     * subtree that isn't VISIBLE; contentEquals compares styled text without converting it first.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
