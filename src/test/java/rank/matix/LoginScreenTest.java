package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import rank.matix.activities.LoginDesignActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /** The launcher opens the login screen with its user id, password and login controls; the server's version equals the app's, so no update is offered. */
    @Test
    public void launcherOpensLoginScreen() {
        Activity login = UserSteps.launch();

        assertTrue(login instanceof LoginDesignActivity);
        for (int id : new int[]{R.id.edUserName, R.id.edPassword, R.id.txtlogin}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
        assertFalse(UserSteps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 3000));
    }

    /** A newest version on the server above the app's shows the update dialog. */
    @Test
    public void newerServerVersionShowsUpdateDialog() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("rank.matix").versionName = "0.9";
        UserSteps.launch();

        assertTrue(UserSteps.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
    }
}
