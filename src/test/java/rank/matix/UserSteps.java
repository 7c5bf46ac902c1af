package rank.matix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import rank.matix.activities.ConferenceActivity;
import rank.matix.activities.DashbordNewDesign;
import rank.matix.common.AppCommonValues;
import rank.matix.common.RetrofitClient;
import rank.matix.fragments.DashbordFragment;
import rank.matix.webrtc.Common;
import stubserver.StubServer;

/** What a user does with the app: start it from the launcher, grant what it asks, read the screen. */
public final class UserSteps {

    private UserSteps() {
    }

    /** Starts the stand-in servers and the app's launcher activity as a new process of the app would, granting each permission it asks for. */
    public static Activity launch() {
        StubServer.start();
        newProcess();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("rank.matix");
        Activity activity = Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
        grantAsked(activity);
        return activity;
    }

    /** The app's shared state as a new process has it (tests share one JVM): no earlier start's work, no socket, the flags false, no call or forwarded chat, no recording, a dashboard fragment of its own. */
    private static void newProcess() {
        if (AppCommonValues.rankWebRTC != null) {
            AppCommonValues.rankWebRTC.removeStocket();
        }
        settle();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens that the earlier start opened belong to its process
        }
        try {
            for (Class<?> shared : new Class<?>[]{AppCommonValues.class, Common.class, DashbordNewDesign.class}) {
                for (Field flag : shared.getFields()) {
                    if (flag.getType() == boolean.class && Modifier.isStatic(flag.getModifiers())) {
                        flag.setBoolean(null, false);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        AppCommonValues.currentActivity = null;
        AppCommonValues.callId = "";
        AppCommonValues.previousChatOnForwardCall = "";
        AppCommonValues.dashbordFragment = new DashbordFragment();
        ConferenceActivity.recorderId = null;
        businessServer(null);
    }

    /** The business server can't be reached (DOWN) or answers with an error (FAILING) for the app's next requests; null: it works again. */
    public static final String DOWN = "https://connect.service.example:9/", FAILING = "https://connect.service.example/app/files/";

    public static void businessServer(String url) {
        try {
            Field retrofit = RetrofitClient.class.getDeclaredField("retrofit");
            retrofit.setAccessible(true);
            retrofit.set(null, url == null ? null : new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's work end (its AsyncTasks, its server calls and the answers they post to the main looper), until none has been left for 250 ms, so that no answer comes after the next step. */
    public static void settle() {
        OkHttpClient http = (OkHttpClient) RetrofitClient.getObject(RuntimeEnvironment.getApplication()).callFactory();
        for (int round = 0, quiet = 0; quiet < 5 && round < 400; round++) {
            FutureTask<Void> queued = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(queued);
            boolean busy = http.dispatcher().runningCallsCount() > 0 || !shadowOf(Looper.getMainLooper()).isIdle();
            waitFor(() -> false, 50);
            quiet = busy || !queued.isDone() ? 0 : quiet + 1;
        }
    }

    /** Answers each permission screen that the activity opens as a user who taps Allow. */
    public static void grantAsked(Activity activity) {
        ShadowActivity.IntentForResult asked;
        while ((asked = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            String[] names = asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (names == null) {
                continue;
            }
            shadowOf(activity.getApplication()).grantPermissions(names);
            int[] granted = new int[names.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent launcher) {
        try {
            return (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The controller of the activity that next() opened last, to take it through its lifecycle as the system would. */
    public static ActivityController<? extends Activity> opened;

    /** Opens the activity that the app started last, as the system would (skipping the system's own screens, such as the permission requests); null when it started none. */
    public static Activity next() {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return (opened = Robolectric.buildActivity(type, intent).setup()).get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types the text into the field with the id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps the view with the id. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** From the login screen: types the user id and password, taps Login and opens the screen the app goes to. */
    public static Activity login(Activity loginScreen, String userId, String password) {
        type(loginScreen, R.id.edUserName, userId);
        type(loginScreen, R.id.edPassword, password);
        tap(loginScreen, R.id.txtlogin);
        Activity[] opened = new Activity[1];
        waitFor(() -> (opened[0] = next()) != null, 10000);
        return opened[0];
    }

    /** Lets the app run (its main looper and clock go on with real time) until the condition holds or the time is up. */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long millis) {
        for (long waited = 0; waited < millis; waited += 50) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    /** Taps the chooser and picks the item from its list once it is offered. */
    public static void pick(Activity activity, int id, String item) {
        assertTrue(item + " offered", waitFor(() -> {
            try {
                tap(activity, id);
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

    /** The check box with the name, once the screen lists it. */
    public static CheckBox checkBox(Activity activity, String name) {
        CheckBox[] found = new CheckBox[1];
        assertTrue(name + " listed", waitFor(() -> (found[0] = find(activity.getWindow().getDecorView(), name)) != null, 15000));
        return found[0];
    }

    private static CheckBox find(View view, String name) {
        if (view instanceof CheckBox && ((CheckBox) view).getText().toString().equals(name)) {
            return (CheckBox) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CheckBox box = find(((ViewGroup) view).getChildAt(i), name);
            if (box != null) {
                return box;
            }
        }
        return null;
    }

    /** The body of the server's answer to a GET (json null) or a JSON post. */
    public static String http(String url, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(url);
        if (json != null) {
            request.post(RequestBody.create(MediaType.parse("application/json"), json));
        }
        return new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build().newCall(request.build()).execute().body().string();
    }

    /** The texts of the shown text views, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
