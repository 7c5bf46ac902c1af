package rank.matix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rank.matix.activities.DashbordNewDesign;
import rank.matix.activities.FarmerDashbordActivity;
import rank.matix.activities.LoginDesignActivity;
import rank.matix.activities.SurveyerActivity;
import rank.matix.activities.SurveyorSuccessfulActivity;

/** Login, registration, guest feedback, farmer survey, farmer dashboard, agent feedback. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** An agent's login opens the dashboard, greeting the user by the name the server gave. */
    @Test
    public void agentLogsInToDashboard() {
        Activity dashboard = UserSteps.login(UserSteps.launch(), "agent4", "agent444");

        assertTrue(dashboard instanceof DashbordNewDesign);
        assertEquals("Kavita Singh", text(dashboard, R.id.textWelcomeToUser));
    }

    /** Each refusal shows its message; an empty user id turns its label red; offline, a toast. */
    @Test
    public void loginRefusalsShowTheirMessages() {
        Activity login = UserSteps.launch();
        String[][] cases = {{"nobody4", "x", "Wrong user ID"}, {"agent4", "", "Invalid user ID or password"}, {"agent4", "bad", "Wrong password"}};
        for (String[] c : cases) {
            UserSteps.type(login, R.id.edUserName, c[0]);
            UserSteps.type(login, R.id.edPassword, c[1]);
            UserSteps.tap(login, R.id.txtlogin);
            assertTrue(c[2], UserSteps.waitFor(() -> c[2].equals(text(login, R.id.txtLabeLoginlvalidation)), 5000));
        }
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        UserSteps.tap(login, R.id.txtlogin);
        assertEquals(Color.RED, ((TextView) login.findViewById(R.id.txtLabelUserName)).getCurrentTextColor());

        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UserSteps.type(login, R.id.edUserName, "agent4");
        UserSteps.tap(login, R.id.txtlogin);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    /** A free 10-digit number loads the customer types; the new farmer is registered and can log in. */
    @Test
    public void newFarmerRegistersAndLogsIn() {
        UserSteps.tap(UserSteps.launch(), R.id.txtSignup);
        Activity signUp = UserSteps.next();
        UserSteps.type(signUp, R.id.edUserName, "Lakshmi");
        UserSteps.type(signUp, R.id.edPassword, "lak444");
        UserSteps.type(signUp, R.id.edPhoneNum, "9444000001");
        ListView[] types = new ListView[1];
        assertTrue(UserSteps.waitFor(() -> (types[0] = userTypes(signUp)).getCount() > 0, 5000));
        types[0].performItemClick(null, 0, 0);
        assertEquals("Farmers", text(signUp, R.id.txtSelectUsertype));
        UserSteps.tap(signUp, R.id.txtSignup);
        assertTrue(UserSteps.waitFor(() -> "Registration successful".equals(ShadowToast.getTextOfLatestToast()), 5000));

        Activity survey = UserSteps.login(UserSteps.launch(), "9444000001", "lak444");
        assertTrue(survey instanceof SurveyerActivity);
    }

    /** A short or taken number shows its message; no user type stops the sign-up. */
    @Test
    public void registrationChecksNumberAndFields() {
        UserSteps.tap(UserSteps.launch(), R.id.txtSignup);
        Activity signUp = UserSteps.next();
        UserSteps.type(signUp, R.id.edPhoneNum, "94440");
        assertEquals("Mobile No. must be 10 digits", text(signUp, R.id.txtLabelMobile));
        UserSteps.type(signUp, R.id.edPhoneNum, "9000000041");
        assertTrue(UserSteps.waitFor(() -> "This mobile number is already registered".equals(text(signUp, R.id.txtLabelMobile)), 5000));
        UserSteps.tap(signUp, R.id.txtSignup);
        assertEquals("Please fill in the required fields", ShadowToast.getTextOfLatestToast());
    }

    /** A guest answers the questions from the login screen, gives name and mobile, and sees the success screen. */
    @Test
    public void guestGivesFeedback() {
        UserSteps.tap(UserSteps.launch(), R.id.txtFeedback);
        Activity[] survey = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (survey[0] = UserSteps.next()) != null, 5000));
        assertEquals(View.VISIBLE, survey[0].findViewById(R.id.layouutForNameAndMobile).getVisibility());
        UserSteps.tap(survey[0], R.id.btnGiveFeedback);
        assertEquals("Please answer every question", ShadowToast.getTextOfLatestToast());

        answerAll(survey[0]);
        UserSteps.type(survey[0], R.id.edtName, "Guest Four");
        UserSteps.type(survey[0], R.id.edtMobileNumber, "9444000002");
        assertTrue(submit(survey[0]) instanceof SurveyorSuccessfulActivity);
    }

    /** A farmer's login opens the survey; answered and submitted, the success screen leads to the farmer dashboard. */
    @Test
    public void farmerAnswersSurveyThenDashboard() {
        Activity survey = UserSteps.login(UserSteps.launch(), "farmer4", "farm444");
        assertTrue(survey instanceof SurveyerActivity);
        assertEquals(View.GONE, survey.findViewById(R.id.layouutForNameAndMobile).getVisibility());

        answerAll(survey);
        Activity success = submit(survey);
        UserSteps.tap(success, R.id.feedback_success_done);
        assertTrue(UserSteps.next() instanceof FarmerDashbordActivity);
    }

    /** Through the survey's Skip, the farmer dashboard shows the caption and one slide a picture; logout returns to login. */
    @Test
    public void farmerDashboardShowsCaptionSliderAndLogsOut() {
        Activity survey = UserSteps.login(UserSteps.launch(), "farmer4", "farm444");
        UserSteps.tap(survey, R.id.btnSkip);
        Activity dashboard = UserSteps.next();
        assertTrue(dashboard instanceof FarmerDashbordActivity);
        assertTrue(text(dashboard, R.id.txtCaptionMarquee).startsWith("Welcome to the farmers' call centre"));
        ViewGroup slider = dashboard.findViewById(R.id.slider);
        assertEquals(2, slider.getChildCount());
        assertTrue(UserSteps.waitFor(() -> ((ImageView) slider.getChildAt(0)).getDrawable() != null, 5000));

        UserSteps.tap(dashboard, R.id.imageViewSurveyerLogout);
        Activity[] next = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (next[0] = UserSteps.next()) != null, 5000));
        assertTrue(next[0] instanceof LoginDesignActivity);
    }

    /** The agent dashboard's Feedback tile opens the survey asking name and mobile; submitted, it shows success. */
    @Test
    public void agentGivesFeedbackFromDashboard() {
        Activity dashboard = UserSteps.login(UserSteps.launch(), "agent4", "agent444");
        UserSteps.waitFor(() -> dashboard.findViewById(R.id.layoutForFeedbackContainer) != null, 5000);
        UserSteps.tap(dashboard, R.id.layoutForFeedbackContainer);
        Activity survey = UserSteps.next();
        assertTrue(survey instanceof SurveyerActivity);
        assertEquals(View.VISIBLE, survey.findViewById(R.id.layouutForNameAndMobile).getVisibility());

        answerAll(survey);
        UserSteps.type(survey, R.id.edtName, "Kavita Singh");
        UserSteps.type(survey, R.id.edtMobileNumber, "9000000042");
        assertTrue(submit(survey) instanceof SurveyorSuccessfulActivity);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the user type selector and gives the list it pops up. */
    private static ListView userTypes(Activity signUp) {
        UserSteps.tap(signUp, R.id.txtSelectUsertype);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (ListView) views(popup).stream().filter(v -> v instanceof ListView).findFirst().get();
    }

    /** Answers each survey question by choosing "Multiple Options" and ticking its options. */
    private static void answerAll(Activity survey) {
        for (View v : views(survey.findViewById(R.id.linSurveyHolder))) {
            if (v instanceof RadioButton && "Multiple Options".contentEquals(((RadioButton) v).getText()) || v instanceof CheckBox) {
                v.performClick();
            }
        }
    }

    /** Taps Submit and opens the screen the app goes to once the server has the feedback. */
    private static Activity submit(Activity survey) {
        UserSteps.tap(survey, R.id.btnGiveFeedback);
        Activity[] next = new Activity[1];
        assertTrue(UserSteps.waitFor(() -> (next[0] = UserSteps.next()) != null, 5000));
        return next[0];
    }

    private static List<View> views(View root) {
        List<View> out = new ArrayList<>();
        out.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }
}
