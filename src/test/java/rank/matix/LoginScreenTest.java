package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rank.matix.activities.LoginDesignActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    /** J1: the launcher opens the login screen with its user id, password and login controls. */
    @Test
    public void launcherOpensLoginScreen() {
        Activity login = UserSteps.launch();

        assertTrue(login instanceof LoginDesignActivity);
        for (int id : new int[]{R.id.edUserName, R.id.edPassword, R.id.txtlogin}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
