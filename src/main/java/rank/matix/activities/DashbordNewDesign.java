/*
 * Runs the dashboard screen after login. On creation it starts three background services, opens
 * the socket connection through a shared RankWebRTC instance and SocketHandler, builds the
 * navigation drawer from the user's button privileges, and shows the shared dashboard fragment.
 * The ready switch drives the main flow: checking it starts an async room creation whose callback,
 * getCreateRoomResponse, posts the make-ready request, while unchecking it fetches not-ready
 * reasons, shows a single-choice dialog and posts the chosen one. The logout icon follows the same
 * reason-dialog pattern, then disconnects the socket and opens the login screen. Most state lives
 * in static fields of AppCommonValues and Common, so lifecycle callbacks, receivers and other
 * screens all read and write the same flags such as isReady and activeConference.
 */
package rank.matix.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lanrino.rankwebrtclib.RankWebRTC;
import com.socket.SocketListener;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import rank.matix.R;
import rank.matix.adapters.NavigationAdapter;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.CreateRoomInterface;
import rank.matix.interfaces.RoomDeleteInterface;
import rank.matix.interfaces.rest_api.Logout_API;
import rank.matix.interfaces.rest_api.Logout_Reason_API;
import rank.matix.interfaces.rest_api.MakeUserNotReaady_API;
import rank.matix.interfaces.rest_api.MakeUserReady_API;
import rank.matix.interfaces.rest_api.UserNotReadyReason_API;
import rank.matix.model.request.LogoutSubmitModel;
import rank.matix.model.request.MakeUserReadySubmitModel;
import rank.matix.model.response.LogoutReasonResponseModel;
import rank.matix.model.response.LogoutResponseModel;
import rank.matix.model.response.MakeUserReadyResponse;
import rank.matix.received.OfflineFileRecivedDto;
import rank.matix.services.AppIsAlivePollService;
import rank.matix.services.AppKillService;
import rank.matix.services.NetworkCheckingService;
import rank.matix.socket.SocketHandler;
import rank.matix.utils.BadgeView;
import rank.matix.utils.TinyDB;
import rank.matix.webrtc.Common;
import rank.matix.webservices.CreateRoomAsyncTask;
import rank.matix.webservices.DeleteRoomAsyncTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for several sources: caption touches, toolbar icon clicks, ready switch
 * changes, the create-room and delete-room callbacks, and raw socket events. Five broadcast
 * receivers registered in onCreate feed socket-driven events back into this instance, and
 * onDestroy unregisters them.
 */
public class DashbordNewDesign extends AppCompatActivity implements View.OnTouchListener,
        View.OnClickListener, RoomDeleteInterface, CompoundButton.OnCheckedChangeListener,
        CreateRoomInterface, SocketListener  {

    /**
     * Raw "~"-separated privilege list read from shared preferences key "buttonPrivilege"; getView
     * scans it for four known option names.
     */
    String btnPrevilage;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    /**
     * Drawer row labels, made by splitting dashbordOption on "~" and handed to NavigationAdapter
     * together with ICONS.
     */
    String[] TITLES;
    /**
     * Static so code without an instance can reach them; each onCreate overwrites them with the
     * newest activity's views.
     */
    public static TextView textWelcomeToUser, txtToolBarCaptionHeader;
    FragmentManager fragmentManager;
    FrameLayout frameFragmentHolder;
    private Toolbar toolbar;
    String nameDisplay = "";
    String emailId = "test";
    int ICONS[] = {R.drawable.video_call, R.drawable.img_schedule_call};
    ImageView imgLogoutTool, imgNotificationTool;
    LogoutSubmitModel logoutSubmitModel;
    /**
     * A single HUD reference that is replaced whenever a new request starts, so a later dismiss()
     * acts on the most recently created HUD.
     */
    private KProgressHUD hud;
    /**
     * Parallel lists: entry i of a reason text list matches entry i of its id list, and the dialog
     * checkbox built for entry i gets view id i.
     */
    ArrayList<String> logoutReasonId, logoutReason, userNotReadyReason, userNotReadyReasonId;
    LinearLayout linLogoutReasonListHolder, linNotReadyReasonListHolder;
    TinyDB tinyDB;
    /**
     * Passed as the last NavigationAdapter argument; it stays 0 in this class.
     */
    int HELLOmATIX = 0;
    /**
     * Static flag read in onCreate and onRestart; when true, neither callback switches the user to
     * ready.
     */
    public static boolean noNeedToMakeReady = false;
    public static boolean isSwitchManual = false;
    TextView btnUserLogoutCancel, btnUserLogoutDone, btnNotReadyCancel, btnNotReadyDone;
    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    ActionBarDrawerToggle mDrawerToggle;
    /**
     * Default drawer labels; they remain in use if privilege parsing in getView throws before
     * dashbordOption is reassigned.
     */
    String dashbordOption = "Dial~Schedule call";
    /**
     * roomName is the user id followed by seven random digits, built in connectToSockectServer and
     * sent with both the create-room task and the make-ready request.
     */
    String captionText, toSendLogoutReasonMstId, roomName;
    private Dialog dialogForLogoutReason;
    /**
     * Id of the not-ready reason whose checkbox was checked last; null until the user picks one.
     */
    String toSendNotReadyReasonMstId = null;
    BadgeView badge;
    /**
     * Written by the offline-file receiver and read by FetchCountTask on each resume to refresh
     * the badge.
     */
    private int mNotificationsCount = 0;
    ServerDisconnectedReceiver serverDisconnectedReceiver;
    VoiceCallEndedReceiver voiceCallEndedReceiver;
    VoiceCallMissedReceiver voiceCallMissedReceiver;
    SocketBroadcastElseWhereLoginReceiver socketBroadcastElseWhereLoginReceiver;
    SocketBroadcastOffCallFileReceivedReceiver socketBroadcastOffCallFileReceivedReceiver;
    /**
     * Offline files parsed from the latest socket broadcast; each broadcast clears and refills it,
     * and the notification icon passes it to TempOffCallFileActivity.
     */
    ArrayList<OfflineFileRecivedDto> offlineFileRecivedDtoList;
    /**
     * Becomes true on the first offline-file broadcast; the notification icon opens the file list
     * only when this is true and the list is non-empty.
     */
    boolean offCallFileReceived = false;
    View target;
    boolean connectionStatus;

    PowerManager pm;
    PowerManager.WakeLock wl;
    /**
     * Holds the delayed session-end runnable posted in getView; onDestroy removes everything
     * queued on it so the runnable cannot fire after the activity is gone.
     */
    Handler sessionEndHandler = new Handler();

    FragmentTransaction mFragmentTransaction = getFragmentManager().beginTransaction();

    /**
     * Each holds the option text exactly as it appeared in the privilege string, or stays null; a
     * null is concatenated into the stored strings as the text "null".
     */
    String dialCall = null, scheduleCall= null, forwardCall = null, multiwayCall = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crash reporting is set up first so failures in the rest of onCreate are captured.
        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.layout_dashbord_new_design);

        // Static references that other screens and the static helpers in this class use as the
        // current context; isInternetConnected reads currentActivity.
        AppCommonValues.currentActivity = this;
        AppCommonValues.mContext = this;
        AppCommonValues.intentServices = new Intent(DashbordNewDesign.this, AppKillService.class);
        AppCommonValues.networkIntentService = new Intent(DashbordNewDesign.this, NetworkCheckingService.class);
        // Starts the kill-detection, network-checking and alive-poll services; the network intent
        // is kept so callToDoLogout can stop that service later.
        startService(AppCommonValues.intentServices);
        startService(AppCommonValues.networkIntentService);
        startService(new Intent(DashbordNewDesign.this, AppIsAlivePollService.class));
        MatixSingleton.context = this;
        // tinyDB must be assigned before connectToSockectServer and getView, which both read the
        // user id and name from it.
        tinyDB = MatixSingleton.getTinyDbInstance();

        // Runs before getView so roomName exists before the ready switch can trigger a create-room
        // request.
        connectToSockectServer();

        // The HUD stays up while the automatic ready flow below runs; callMakeUserReady,
        // onCheckedChanged's offline branch, or the else branch at the end dismisses it.
        hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        hud.setCancellable(false);
        hud.show();
        hud.setLabel("Please wait...");

        // setSelected(true) is what lets a marquee-ellipsized TextView scroll, so the caption
        // starts moving as soon as it is bound.
        captionText = tinyDB.getString("headerCaptionMarqueeText");
        txtToolBarCaptionHeader = (TextView) findViewById(R.id.txtToolBarCaptionHeader);
        txtToolBarCaptionHeader.setText(captionText);
        txtToolBarCaptionHeader.setOnTouchListener(this);
        txtToolBarCaptionHeader.setSelected(true);

        AppCommonValues.sharedPreferences.getString("checkAutoStartSettingStatus","false");

        // getView binds the ready switch and the notification icon, so it must run before the
        // BadgeView is attached and before the switch is toggled below.
        getView();

        nameDisplay = tinyDB.getString("userFullName");
        textWelcomeToUser.setText(nameDisplay);

        // If no name is stored, the display name becomes "User" plus a three-digit number from
        // generateRandom(3), for example "User482".
        if (nameDisplay != null) {
            AppCommonValues.namDisplayed = nameDisplay;
        } else {
            AppCommonValues.namDisplayed = "User" + generateRandom(3);
        }

        // A fresh instance always has a null list here; creating it early lets the badge check and
        // the receivers use it without null checks.
        if (offlineFileRecivedDtoList == null) {
            offlineFileRecivedDtoList = new ArrayList<>();
        }

        socketBroadcastElseWhereLoginReceiver = new SocketBroadcastElseWhereLoginReceiver();
        socketBroadcastOffCallFileReceivedReceiver = new SocketBroadcastOffCallFileReceivedReceiver();
        serverDisconnectedReceiver = new ServerDisconnectedReceiver();
        voiceCallEndedReceiver = new VoiceCallEndedReceiver();
        voiceCallMissedReceiver = new VoiceCallMissedReceiver();

        // Each receiver listens for a custom action string broadcast elsewhere in the app; a
        // registration failure is only printed, and onCreate continues.
        try {
            registerReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"));
            registerReceiver(socketBroadcastOffCallFileReceivedReceiver, new IntentFilter("socketOffCallFileReceived"));
            registerReceiver(serverDisconnectedReceiver, new IntentFilter("SERVER_DISCONNECTED"));
            registerReceiver(voiceCallEndedReceiver, new IntentFilter("VOICE_CALL_ENDED"));
            registerReceiver(voiceCallMissedReceiver, new IntentFilter("VOICE_CALL_MISSED"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The badge is drawn on the notification icon and starts hidden, because the list is
        // always empty at this point.
        badge = new BadgeView(this, imgNotificationTool);
        if (offlineFileRecivedDtoList.size() == 0) {
            badge.setVisibility(View.GONE);
        }

        AppCommonValues.isScheduleCallOptionPresent = false;

        Log.e("oncreate", "entered");

        // After a hang-up, a rejected call or a scheduled call, performClick flips the ready
        // switch, so onCheckedChanged runs the ready or not-ready flow for the new state. The
        // hang-up flag is then cleared and the dashboard fragment is shown again.
        if (AppCommonValues.hangupOrEndCall == true || Common.callRejectedByUser == true || AppCommonValues.isScheduleCall == true) {
            Log.e("Entering", "1st Block");
            AppCommonValues.readyNotReadySwitch.performClick();
            AppCommonValues.hangupOrEndCall = false;
            goToHome();
        } else {
            Common.callRejectedByUser = false;
        }

        // Automatic ready: with the switch off, setChecked(true) calls onCheckedChanged(true),
        // which starts room creation because isReady is still false. performClick then flips the
        // switch off, and because isReady is still false while the request is pending,
        // onCheckedChanged re-checks the switch, so it ends up on.
        if (AppCommonValues.isReady == false && AppCommonValues.activeConference == false) {
            Log.e("noNeedToMakeReady", String.valueOf(noNeedToMakeReady));
            if (noNeedToMakeReady == false) {
                Log.e("Entering", "2nd Block");
                AppCommonValues.readyNotReadySwitch.setChecked(true);
                AppCommonValues.readyNotReadySwitch.performClick();
            }
        } else {
            // Nothing is pending when the user is already ready or in a conference, so the HUD
            // opened above is closed here.
            hud.dismiss();
        }


        Log.e("Entering", "OffCallFileSocket");
    }

    /**
     * Prepares the socket layer: configures the shared RankWebRTC object with server URL and port,
     * stores the user id, builds roomName, and connects a new SocketHandler. Only the part after
     * the RankWebRTC setup is wrapped in try, so errors there are printed and onCreate continues.
     */
    private void connectToSockectServer() {

            AppCommonValues.rankWebRTC = new RankWebRTC(this);
            AppCommonValues.rankWebRTC.setSocketURL("https://rtc-server.example");
            AppCommonValues.rankWebRTC.setSocketPort(AppCommonValues.socketPort);

        try {
            AppCommonValues.userId = tinyDB.getString("userId");

            // Example: user id "42" with generated digits 5071234 gives roomName "425071234";
            // generateRandom(7) always yields seven digits because its first digit is never zero.
            roomName = tinyDB.getString("userId") + String.valueOf(generateRandom(7));

            Common.socketHandler = new SocketHandler();
            Common.socketHandler.getConnect();

            Log.e("socketcroomName==", roomName);
            AppCommonValues.keepActivityLive();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-registers this instance as the current activity on every return to the foreground, then
     * refreshes the badge through FetchCountTask.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Log.e("OnResume", "Entered");

        AppCommonValues.currentActivity = this;

        AppCommonValues.keepActivityLive();

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;

        int actionBarHeight = 0;

        TypedValue tv = new TypedValue();
        Log.e("IsForwarded", String.valueOf(AppCommonValues.isCallForwarded));

        // resolveAttribute returns false when the theme lacks actionBarSize, leaving
        // actionBarHeight at 0.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }


        Log.e("forwardCallComplete", String.valueOf(AppCommonValues.forwardCallComplete));
        Log.e("Call Type", AppCommonValues.callType);

            // Runs the badge refresh off the UI thread; the count comes from mNotificationsCount
            // as last set by the offline-file receiver.
            new FetchCountTask().execute();

        String activityName=AppCommonValues.getActivityName();

        String currentFragName;
        currentFragName = AppCommonValues.getCurrentFragmentName();

    }

    /**
     * onCreate does not run again when an existing instance is brought back, so the call-return
     * and automatic-ready checks are repeated here. Unlike onCreate, no HUD is shown or dismissed
     * on this path.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        Log.e("Enetering", "OnRestart");
        AppCommonValues.currentActivity = this;

        if (AppCommonValues.hangupOrEndCall == true || Common.callRejectedByUser == true || AppCommonValues.isScheduleCall == true) {

            Log.e("Entering", "1st Block");
            AppCommonValues.readyNotReadySwitch.performClick();
            AppCommonValues.hangupOrEndCall = false;
            goToHome();
        } else {
            Common.callRejectedByUser = false;
        }

        if (AppCommonValues.isReady == false && AppCommonValues.activeConference == false) {
            Log.e("noNeedToMakeReady", String.valueOf(noNeedToMakeReady));
            if (noNeedToMakeReady == false) {
                Log.e("Entering", "2nd Block");
                AppCommonValues.readyNotReadySwitch.setChecked(true);
                AppCommonValues.readyNotReadySwitch.performClick();
            }
        }

    }

    /**
     * Binds the views, arms the session timeout for one user type, turns the privilege string into
     * drawer labels, sets up the drawer toggle and loads the dashboard fragment. Views and
     * managers are also published into AppCommonValues for static access.
     */
    private void getView() {
        textWelcomeToUser = (TextView) findViewById(R.id.textWelcomeToUser);
        // The assignment inside setText also refreshes the nameDisplay field from TinyDB.
        textWelcomeToUser.setText(nameDisplay = tinyDB.getString("userFullName"));

        String userType = tinyDB.getString("userType");

        // The null check comes first, so a missing user type skips the timeout instead of
        // throwing.
        if (userType != null && userType.equalsIgnoreCase("Agronomist")) {
            // Agronomist sessions are ended after 12 hours
            sessionEndHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // When the timeout fires, the runnable unregisters all five receivers, closes
                    // the socket and moves to the login screen, which finishes this activity.
                    unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
                    unregisterReceiver(socketBroadcastOffCallFileReceivedReceiver);
                    unregisterReceiver(serverDisconnectedReceiver);
                    unregisterReceiver(voiceCallEndedReceiver);
                    unregisterReceiver(voiceCallMissedReceiver);
                    disconnectSocket();
                    goToLoginActivity();
                }
            }, 43200000);
        }

        // Stored statically so goToHome callers and other screens can read or toggle the switch;
        // every change is routed into onCheckedChanged of this activity.
        AppCommonValues.readyNotReadySwitch = (Switch) findViewById(R.id.readyNotReadySwitch);
        AppCommonValues.readyNotReadySwitch.setOnCheckedChangeListener(this);

        frameFragmentHolder = (FrameLayout) findViewById(R.id.frameFragmentHolder);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);

        setSupportActionBar(toolbar);

        // Kept statically because goToHome is static and needs a manager to swap the fragment.
        fragmentManager = getFragmentManager();
        AppCommonValues.fragmentManager = fragmentManager;

        // Example value: "Dial Call~Multiway Call". An empty default yields one empty entry that
        // matches no option.
        btnPrevilage = AppCommonValues.sharedPreferences.getString("buttonPrivilege", "");

        try {

            String[] buttons = btnPrevilage.split("~");

            // Each entry is compared with four option names, ignoring case; a later duplicate
            // simply overwrites the same field.
            for (int i = 0, j = buttons.length; i < j; i++) {

                String option = buttons[i];

                if (option.equalsIgnoreCase("Dial Call")) {
                    dialCall = option;
                }
                if (option.equalsIgnoreCase("Schedule Call")) {
                    scheduleCall = option;
                }

                if (option.equalsIgnoreCase("Forward Call")) {
                    forwardCall = option;
                }

                if (option.equalsIgnoreCase("Multiway Call")) {
                    multiwayCall = option;
                }

            }

            // Worked example: for "Dial Call~Multiway Call" this gives "Dial Call~null~Send
            // offline file~Feedback" for dial and schedule, and "null~Multiway Call" for forward
            // and multiway.
            String buttonOptionForDialAndSchedule = dialCall + "~" + scheduleCall + "~" + "Send offline file~Feedback";
            String buttonForMultiwayAndForward = forwardCall + "~" +multiwayCall;

            // The key removed first ("buttonOption") differs from the key written next; for the
            // multiway string the same key is removed and then rewritten.
            tinyDB.remove("buttonOption");
            tinyDB.putString("buttonOptionForDialAndSchedule",buttonOptionForDialAndSchedule);

            tinyDB.remove("buttonForMultiwayAndForward");
            tinyDB.putString("buttonForMultiwayAndForward",buttonForMultiwayAndForward);

            dashbordOption = buttonOptionForDialAndSchedule;

            // The drawer therefore always shows the two trailing fixed entries after the dial and
            // schedule slots.
            TITLES = dashbordOption.split("~");

            // Stores the raw multiway and forward values, null included, in the
            // "savedDataInPrefrence" preferences file.
            saveUserButtonPrevillageToPrefrenc(multiwayCall, forwardCall);

        }catch (Exception e){
            e.printStackTrace();
        }

        //Setting up the Recyclerview , attaching adapter and setting layout sizes
        TITLES = dashbordOption.split("~");
        // TITLES has just been split again from dashbordOption, so if the try failed early the
        // drawer falls back to the default labels. The RecyclerView's size does not depend on its
        // content.
        mRecyclerView = (RecyclerView) findViewById(R.id.RecyclerView);
        mRecyclerView.setHasFixedSize(true);

        AppCommonValues.currentActivity = this;
        // The adapter receives the labels, this activity, the icons, the display name, the fixed
        // email text and HELLOmATIX.
        mAdapter = new NavigationAdapter(TITLES, this, ICONS, nameDisplay, emailId, HELLOmATIX);
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        AppCommonValues.Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        // Links the toolbar's drawer icon to the shared DrawerLayout; the overridden callbacks
        // only call super.
        mDrawerToggle = new ActionBarDrawerToggle(this, AppCommonValues.Drawer, toolbar, R.string.opendrawer, R.string.closedrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        AppCommonValues.Drawer.setDrawerListener(mDrawerToggle);
        // Aligns the drawer icon with the drawer's current open or closed state once the listener
        // is attached.
        mDrawerToggle.syncState();

        // Clears the support back stack, then swaps the shared dashboard fragment into the holder
        // through the framework manager without adding a back-stack entry.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder, AppCommonValues.dashbordFragment).commit();
        mFragmentTransaction.addToBackStack(null);

        imgLogoutTool = (ImageView) findViewById(R.id.imgLogoutTool);
        imgLogoutTool.setOnClickListener(this);

        // The BadgeView created in onCreate attaches to this icon, so this lookup must happen
        // before that step.
        imgNotificationTool = (ImageView) findViewById(R.id.imgNotificationTool);
        imgNotificationTool.setOnClickListener(this);
    }

    /**
     * Pressing the caption expands it to show all its text, and releasing or cancelling restores
     * the one-line scrolling marquee. Returning true consumes every touch event on the caption.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                txtToolBarCaptionHeader.setMarqueeRepeatLimit(0);
                txtToolBarCaptionHeader.setSelected(false);
                txtToolBarCaptionHeader.setSingleLine(false);
                // 999 lines is used as a practical "no limit" so any caption length fits while the
                // view wraps its content.
                txtToolBarCaptionHeader.setMaxLines(999);
                ViewGroup.LayoutParams params = txtToolBarCaptionHeader.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                txtToolBarCaptionHeader.setLayoutParams(params);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                txtToolBarCaptionHeader.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtToolBarCaptionHeader.setSingleLine(true);
                txtToolBarCaptionHeader.setMaxLines(1);
                // A repeat limit of -1 makes the marquee repeat indefinitely, and re-selecting the
                // view restarts the scroll.
                txtToolBarCaptionHeader.setMarqueeRepeatLimit(-1);
                txtToolBarCaptionHeader.setSelected(true);
                txtToolBarCaptionHeader.setFreezesText(true);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Handles the two toolbar icons: logout first checks connectivity and then fetches logout
     * reasons, while the notification icon opens the offline-file list when one has arrived.
     */
    @Override
    public void onClick(View v) {
        if (v == imgLogoutTool) {
            String status = AppCommonValues.getConnectivityStatusString(this);

            // Connectivity counts only when the status string is exactly one of these two values,
            // ignoring case; anything else shows the internet-lost toast.
            if (status.equalsIgnoreCase("Wifi enabled") || status.equalsIgnoreCase("Mobile data enabled")) {

                hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.5f);
                hud.setCancellable(false);
                hud.show();
                hud.setLabel("Please wait...");

                try {
                    callLogoutFromMatix();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
            }
        }

        if (v == imgNotificationTool) {
            AppCommonValues.currentActivity = this;
            // The file list opens only if the list is non-empty and a broadcast has set
            // offCallFileReceived; otherwise the same "no file" toast appears.
            if (offlineFileRecivedDtoList.size() > 0) {

                badge.setVisibility(View.GONE);
                // Saves the number of files being shown under "offFile" before the list screen is
                // opened.
                tinyDB.putInt("offFile", offlineFileRecivedDtoList.size());

                if (offCallFileReceived==true) {

                    Intent in = new Intent(AppCommonValues.currentActivity, TempOffCallFileActivity.class);
                    // The ArrayList is passed through the Serializable overload of putExtra.
                    in.putExtra("offlineFileRecivedDtoList", offlineFileRecivedDtoList);
                    startActivity(in);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    Toast.makeText(DashbordNewDesign.this, getString(R.string.nooffcallfile), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(DashbordNewDesign.this, getString(R.string.nooffcallfile), Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Fetches logout reasons and builds a dialog with one checkbox per reason, where checking a
     * box clears the others. Done stays enabled only while the chosen box is checked. Done runs
     * callToDoLogout, and Cancel goes back to the dashboard fragment.
     */
    private void callLogoutFromMatix() {

        Logout_Reason_API logout_reason_api = RetrofitClient.getObject(this).create(Logout_Reason_API.class);

        Call<ArrayList<LogoutReasonResponseModel>> callObj = logout_reason_api.getLogoutReason();

        callObj.enqueue(new Callback<ArrayList<LogoutReasonResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LogoutReasonResponseModel>> call, Response<ArrayList<LogoutReasonResponseModel>> response) {
                // Only HTTP 200 continues; in every branch, including onFailure, the HUD shown in
                // onClick is dismissed.
                if (response.code() == 200) {

                    hud.dismiss();

                    AppCommonValues.isIncommingScreenComes = false;

                    logoutReason = new ArrayList<>();
                    logoutReasonId = new ArrayList<>();

                    for (int index = 0; index < response.body().size(); index++) {

                        logoutReason.add(response.body().get(index).getLogoutReasonDesc());
                        logoutReasonId.add(String.valueOf(response.body().get(index).getLogoutReasonMstId()));
                    }

                    // An empty reason list shows an error toast instead of a dialog, so the user
                    // cannot log out on this path.
                    if (logoutReasonId.size() == 0) {
                        Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    } else {
                        overridePendingTransition(R.anim.rotate_out, R.anim.rotate_in);

                        dialogForLogoutReason = new Dialog(DashbordNewDesign.this);
                        dialogForLogoutReason.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogForLogoutReason.setContentView(R.layout.logout_by_user_reason_dialog);
                        dialogForLogoutReason.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialogForLogoutReason.setCancelable(false);

                        linLogoutReasonListHolder = (LinearLayout) dialogForLogoutReason.findViewById(R.id.linLogoutReasonListHolder);

                        btnUserLogoutCancel = (TextView) dialogForLogoutReason.findViewById(R.id.btnUserLogoutCancel);
                        btnUserLogoutDone = (TextView) dialogForLogoutReason.findViewById(R.id.btnUserLogoutDone);

                        dialogForLogoutReason.dismiss();

                        linLogoutReasonListHolder.removeAllViews();

                        for (int i = 0; i < logoutReason.size(); i++) {
                            CheckBox chkBox = new CheckBox(DashbordNewDesign.this);

                            // Done starts disabled and stays that way until a reason checkbox is
                            // checked.
                            btnUserLogoutDone.setEnabled(false);
                            btnUserLogoutDone.setClickable(false);

                            // The view id equals the list index, which lets the listener find each
                            // sibling with findViewById(i) and map a box to
                            // logoutReasonId.get(id).
                            chkBox.setId(i);
                            chkBox.setText(logoutReason.get(i));

                            linLogoutReasonListHolder.addView(chkBox);

                            chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {

                                        int j = buttonView.getId();

                                        // Trace with ids "5","6","7" and box 0 selected, then box
                                        // 2 checked: unchecking box 0 fires the listener with
                                        // false, and "5" equals the saved id, so Done is disabled;
                                        // at i=2 the saved id becomes "7" and Done is enabled
                                        // again. Done therefore ends enabled.
                                        for (int i = 0; i < logoutReasonId.size(); i++) {
                                            CheckBox chk = (CheckBox) dialogForLogoutReason.findViewById(i);
                                            if (i == j) {
                                                chk.setChecked(true);

                                                toSendLogoutReasonMstId = logoutReasonId.get(i);

                                                btnUserLogoutDone.setEnabled(true);
                                                btnUserLogoutDone.setClickable(true);

                                            } else {
                                                chk.setChecked(false);
                                            }
                                        }
                                    } else if (logoutReasonId.get(buttonView.getId()).equals(toSendLogoutReasonMstId)) {
                                        btnUserLogoutDone.setEnabled(false);
                                        btnUserLogoutDone.setClickable(false);
                                    }
                                }
                            });
                        }

                        btnUserLogoutDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // A new HUD covers the logout request; callToDoLogout dismisses it
                                // as its first step.
                                hud = KProgressHUD.create(DashbordNewDesign.this)
                                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                                        .setDimAmount(0.5f);
                                hud.setCancellable(false);
                                hud.show();
                                hud.setLabel("Please wait...");

                                //Proceed to logout logic

                                callToDoLogout();
                                // The dialog closes right after the request is queued, without
                                // waiting for the response.
                                dialogForLogoutReason.cancel();
                            }
                        });

                        btnUserLogoutCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //Root to homefragment

                                goToHome();
                                dialogForLogoutReason.cancel();

                            }
                        });
                        dialogForLogoutReason.show();

                    }
                } else {
                    hud.dismiss();
                    Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LogoutReasonResponseModel>> call, Throwable t) {
                hud.dismiss();
                Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the user id and chosen logout reason. Only a 200 response whose body reports a true
     * logout status marks the user logged out, closes the socket, stops the network service,
     * requests deletion of any room this user created, and opens the login screen. Other responses
     * show nothing; a network failure shows a toast.
     */
    public void callToDoLogout() {
        try {
            hud.dismiss();
            Logout_API logout_api = RetrofitClient.getObject(DashbordNewDesign.this).create(Logout_API.class);

            // The model receives the same two values through both its constructor and its setters.
            logoutSubmitModel = new LogoutSubmitModel(tinyDB.getString("userId"), toSendLogoutReasonMstId);
            logoutSubmitModel.setLogoutReasonMstId(toSendLogoutReasonMstId);
            logoutSubmitModel.setUserId(tinyDB.getString("userId"));

            Call<LogoutResponseModel> callObj = logout_api.getLogoutResponse(logoutSubmitModel);
            callObj.enqueue(new Callback<LogoutResponseModel>() {
                @Override
                public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
                    if (response.code() == 200) {
                        if (response.body().isLogoutStatus() == true) {

                            tinyDB.putString("isLoggedIn", "false");
                            disconnectSocket();
                            stopService(AppCommonValues.networkIntentService);
                            // A room id exists only after getCreateRoomResponse has run, so a user
                            // who never went ready skips deletion.
                            if (Common.roomIdOfCreatedRoom != null) {
                                try {
                                    DeleteRoomAsyncTask deleteRoomAsyncTask = new DeleteRoomAsyncTask(DashbordNewDesign.this, Common.roomIdOfCreatedRoom);
                                    deleteRoomAsyncTask.execute();
                                    deleteRoomAsyncTask.roomDeleteInterface = DashbordNewDesign.this;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Opening the login screen does not wait for the delete task;
                            // onRoomDeleted ignores its result anyway.
                            goToLoginActivity();
                        }
                    }
                }

                @Override
                public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                    Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so other screens can call it; it swaps the single shared dashboard fragment instance
     * back into the holder through the stored manager. commit() applies the change asynchronously.
     */
    public static void goToHome() {
        AppCommonValues.fragmentManager.beginTransaction().replace(R.id.frameFragmentHolder, AppCommonValues.dashbordFragment).commit();
        AppCommonValues.waitingDialogToShowVideo = false;

    }

    /**
     * Requires connectToSockectServer to have created AppCommonValues.rankWebRTC first.
     */
    public void disconnectSocket() {
        AppCommonValues.rankWebRTC.removeStocket();
    }

    /**
     * Clears the conference flag, starts the login screen and finishes this one, which leads to
     * onDestroy unregistering the receivers.
     */
    private void goToLoginActivity() {

        Intent in = new Intent(DashbordNewDesign.this, LoginDesignActivity.class);
        AppCommonValues.activeConference = false;
        startActivity(in);
        finish();
    }


    @Override
    public void onRoomDeleted(boolean deleted) {

    }

    /**
     * Builds a number with exactly length digits: the first digit comes from 1–9 so parsing drops
     * no leading zero, and each other digit from 0–9. Example: length 3 gives 100–999. A length of
     * 0 fails at digits[0], and lengths of 19 or more can exceed the long range and make parseLong
     * throw.
     */
    public static long generateRandom(int length){
        Random random = new Random();
        char[] digits = new char[length];
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    /**
     * Ready switch listener. Checking it with connectivity starts room creation unless the user is
     * already ready. Unchecking it outside a conference either forces the switch back on and
     * retries ready (when not yet ready) or opens the not-ready reason flow. During an active
     * conference, unchecking does nothing here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {

            connectionStatus = isInternetConnected();

            if (connectionStatus == true) {

                if (AppCommonValues.isReady == false) {
                    callToCreateRoomToMakeReady();
                }
            } else {
                // Offline: the HUD from onCreate is closed and the switch is left as toggled.
                hud.dismiss();
                Toast.makeText(this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
            }
        } else if (isChecked == false && AppCommonValues.activeConference == false) {

            AppCommonValues.currentActivity = this;
            connectionStatus = isInternetConnected();

            if (connectionStatus == true) {
                if (AppCommonValues.isReady == false) {
                    // setChecked(true) re-enters this method with isChecked true and starts a
                    // create-room request there, and one more request is started on the next line.
                    AppCommonValues.readyNotReadySwitch.setChecked(true);
                    callToCreateRoomToMakeReady();
                } else {
                    callToMakeUserNotReadyReason();
                }

            } else {
                hud.dismiss();
                Toast.makeText(this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches not-ready reasons and shows a single-choice checkbox dialog, stored statically so
     * callToMakeNotReady can dismiss it. Checkbox selection follows the same index-as-id scheme as
     * the logout dialog. On a non-200 response, an empty list or a network failure no message is
     * shown and isReady keeps its value.
     */
    private void callToMakeUserNotReadyReason() {

        try {
            UserNotReadyReason_API userNotReadyReason_api = RetrofitClient.getObject(DashbordNewDesign.this).create(UserNotReadyReason_API.class);

            Call<ArrayList<LogoutReasonResponseModel>> callObj = userNotReadyReason_api.getNotReadyReasonResponse();
            callObj.enqueue(new Callback<ArrayList<LogoutReasonResponseModel>>() {
                @Override
                public void onResponse(Call<ArrayList<LogoutReasonResponseModel>> call, Response<ArrayList<LogoutReasonResponseModel>> response) {
                    if (response.code() == 200) {

                        userNotReadyReason = new ArrayList<>();
                        userNotReadyReasonId = new ArrayList<>();

                        for (int index = 0; index < response.body().size(); index++) {

                            userNotReadyReason.add(response.body().get(index).getLogoutReasonDesc());
                            userNotReadyReasonId.add(String.valueOf(response.body().get(index).getLogoutReasonMstId()));
                        }
                        if (userNotReadyReasonId.size() == 0) {
                            Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                        } else {
                            overridePendingTransition(R.anim.rotate_out, R.anim.rotate_in);

                            // The dialog is kept in AppCommonValues so callToMakeNotReady can
                            // dismiss it after a successful response.
                            AppCommonValues.dialogForNotReadyReason = new Dialog(DashbordNewDesign.this);
                            AppCommonValues.dialogForNotReadyReason.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            AppCommonValues.dialogForNotReadyReason.setContentView(R.layout.user_not_ready_reason_dialog);
                            linNotReadyReasonListHolder = (LinearLayout) AppCommonValues.dialogForNotReadyReason.findViewById(R.id.linNotReadyReasonListHolder);
                            AppCommonValues.dialogForNotReadyReason.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                            AppCommonValues.dialogForNotReadyReason.setCancelable(false);

                            btnNotReadyCancel = (TextView) AppCommonValues.dialogForNotReadyReason.findViewById(R.id.btnNotReadyCancel);
                            btnNotReadyDone = (TextView) AppCommonValues.dialogForNotReadyReason.findViewById(R.id.btnNotReadyDone);

                            linNotReadyReasonListHolder.removeAllViews();

                            // Done stays disabled until a reason is chosen
                            btnNotReadyDone.setEnabled(false);

                            for (int i = 0; i < userNotReadyReasonId.size(); i++) {
                                CheckBox chkBox = new CheckBox(DashbordNewDesign.this);
                                chkBox.setId(i);
                                chkBox.setText(userNotReadyReason.get(i));

                                linNotReadyReasonListHolder.addView(chkBox);

                                chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        if (isChecked) {

                                            int j = buttonView.getId();

                                            // Checking box j unchecks every other box; each
                                            // uncheck re-enters this listener with false, and only
                                            // the previously saved id can disable Done before the
                                            // new id is saved and Done is re-enabled.
                                            for (int i = 0; i < userNotReadyReasonId.size(); i++) {
                                                CheckBox chk = (CheckBox) AppCommonValues.dialogForNotReadyReason.findViewById(i);
                                                if (i == j) {
                                                    chk.setChecked(true);
                                                    toSendNotReadyReasonMstId = userNotReadyReasonId.get(i);
                                                    btnNotReadyDone.setEnabled(true);
                                                } else {
                                                    chk.setChecked(false);
                                                }
                                            }
                                        } else if (userNotReadyReasonId.get(buttonView.getId()).equals(toSendNotReadyReasonMstId)) {
                                            btnNotReadyDone.setEnabled(false);
                                        }
                                    }
                                });

                                // Done sends the chosen reason; the dialog stays open until that
                                // request succeeds.
                                btnNotReadyDone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        callToMakeNotReady();
                                    }
                                });

                                btnNotReadyCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // If the user is still ready, re-checking the switch calls
                                        // onCheckedChanged(true), which skips room creation
                                        // because isReady is true, so the switch only shows the
                                        // ready state again.
                                        AppCommonValues.dialogForNotReadyReason.cancel();
                                        if (AppCommonValues.isReady) {
                                            AppCommonValues.readyNotReadySwitch.setChecked(true);
                                        }
                                        goToHome();
                                    }
                                });

                                AppCommonValues.dialogForNotReadyReason.show();
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<LogoutReasonResponseModel>> call, Throwable t) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts the create-room task for the current activity and roomName. Because
     * createRoomInterface points to this activity, the room info comes back through
     * getCreateRoomResponse, which then sends the make-ready request.
     */
    @SuppressLint("LongLogTag")
    public void callToCreateRoomToMakeReady() {
        Log.e("callToCreateRoomToMakeReady", "Entered");
        CreateRoomAsyncTask createRoomAsyncTask = new CreateRoomAsyncTask(AppCommonValues.currentActivity, roomName);
        createRoomAsyncTask.execute();
        createRoomAsyncTask.createRoomInterface = this;
    }

    /**
     * Static check that uses AppCommonValues.currentActivity as the context, so that field must
     * already be set; it returns true only for the Wi-Fi or mobile-data status strings.
     */
    public static boolean isInternetConnected() {
        boolean connectionStatus = false;
        String status = AppCommonValues.getConnectivityStatusString(AppCommonValues.currentActivity);

        if (status.equalsIgnoreCase("Wifi enabled") || status.equalsIgnoreCase("Mobile data enabled")) {
            connectionStatus = true;

        }
        return connectionStatus;
    }

    /**
     * Takes the room id from index 1 of the task's result, so the list must hold at least two
     * entries. The id is stored statically so callToDoLogout can delete the room later, and
     * make-ready is sent only while connectivity holds.
     */
    @Override
    public void getCreateRoomResponse(List<String> roomInfo) {
        Common.roomIdOfCreatedRoom = roomInfo.get(1).toString();
        Log.e("roomIdOfCreatedRoom==", "" + Common.roomIdOfCreatedRoom);
        connectionStatus = isInternetConnected();
        if (connectionStatus == true) {
            callMakeUserReady();
        } else {
            Toast.makeText(this, getString(R.string.internetlost), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends user id, roomName and the created room id. On a 200 response with a true status it
     * labels the switch "Available", checks it, sets the ready flags and clears callId; every
     * outcome dismisses the HUD.
     */
    public void callMakeUserReady() {
        Log.e("callMakeUserReady", "Block Entered");
        AppCommonValues.currentActivity = DashbordNewDesign.this;
        MakeUserReady_API makeUserReady_api = RetrofitClient.getObject(DashbordNewDesign.this).create(MakeUserReady_API.class);

        MakeUserReadySubmitModel makeUserReadySubmitModel = new MakeUserReadySubmitModel(AppCommonValues.userId, roomName, Common.roomIdOfCreatedRoom);
        Call<MakeUserReadyResponse> callObj = makeUserReady_api.getUserReadyResponse(makeUserReadySubmitModel);
        callObj.enqueue(new Callback<MakeUserReadyResponse>() {
            @Override
            public void onResponse(Call<MakeUserReadyResponse> call, Response<MakeUserReadyResponse> response) {
                if (response.code() == 200) {

                    if (response.body().getStatus() == true) {

                        AppCommonValues.readyNotReadySwitch.setText("Available");
                        AppCommonValues.readyNotReadySwitch.setChecked(true);
                        AppCommonValues.UserReadyForCall = true;
                        AppCommonValues.callId = "";
                        AppCommonValues.isReady = true;
                        hud.dismiss();

                    } else {
                        hud.dismiss();
                        Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    hud.dismiss();
                    Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MakeUserReadyResponse> call, Throwable t) {

                hud.dismiss();
                Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pops one framework back-stack entry if any exists; super is never called, so Back never
     * closes the dashboard.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Cancels the pending session timeout, resets the shared ready and conference flags,
     * unregisters the receivers and removes the dashboard fragment. The elsewhere-login receiver
     * is checked for null because it sets that field to null after it fires. Any exception in this
     * block is printed and ignored.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sessionEndHandler.removeCallbacksAndMessages(null);

        try {

            AppCommonValues.isReady=false;
            AppCommonValues.activeConference=false;

            if (socketBroadcastElseWhereLoginReceiver != null) {
                unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
            }
            unregisterReceiver(socketBroadcastOffCallFileReceivedReceiver);
            unregisterReceiver(serverDisconnectedReceiver);
            unregisterReceiver(voiceCallEndedReceiver);
            unregisterReceiver(voiceCallMissedReceiver);

            AppCommonValues.fragmentManager.beginTransaction().remove(AppCommonValues.dashbordFragment).commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user id and chosen not-ready reason through LogoutSubmitModel; success is read
     * from the same isLogoutStatus flag as logout. On success it clears the ready flags, closes
     * the dialog, sets the switch label to "Not Ready" and returns to the dashboard fragment.
     */
    private void callToMakeNotReady() {
        AppCommonValues.currentActivity = this;
        MakeUserNotReaady_API makeUserNotReaady_api = RetrofitClient.getObject(this).create(MakeUserNotReaady_API.class);

        logoutSubmitModel = new LogoutSubmitModel(tinyDB.getString("userId"), toSendNotReadyReasonMstId);
        logoutSubmitModel.setUserId(tinyDB.getString("userId"));

        Call<LogoutResponseModel> callObj = makeUserNotReaady_api.getNotReadyResponse(logoutSubmitModel);

        callObj.enqueue(new Callback<LogoutResponseModel>() {
            @Override
            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
                if (response.code() == 200) {
                    if (response.body().isLogoutStatus()) {

                        AppCommonValues.isReady = false;
                        AppCommonValues.UserReadyForCall = false;
                        AppCommonValues.dialogForNotReadyReason.dismiss();
                        // The user unchecked the switch to start this flow, so setChecked(false)
                        // normally changes nothing and does not call onCheckedChanged.
                        AppCommonValues.readyNotReadySwitch.setChecked(false);
                        AppCommonValues.readyNotReadySwitch.setText("Not Ready");
                        goToHome();

                    } else {
                        Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                Toast.makeText(DashbordNewDesign.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * Raw socket events reach this activity only for logging; the actual handling comes through
     * the broadcasts below.
     */
    @Override
    public void onReceive(String event, JSONObject data) {
        Log.e("socket22222", event);
    }

    /**
     * Reacts to a login from another device: closes the socket, shows a toast, unregisters itself
     * and clears its field so onDestroy skips it, then opens the login screen.
     */
    public class SocketBroadcastElseWhereLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mReceivedMessage = intent.getExtras().getString("socketElseWhereLogin");
            disconnectSocket();
            Toast.makeText(DashbordNewDesign.this, getString(R.string.logedinfromotherdevice), Toast.LENGTH_LONG).show();
            unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
            socketBroadcastElseWhereLoginReceiver = null;
            //navigateToLogin
            callToDoForceLogout();
        }



        private void callToDoForceLogout() {
            goToLoginActivity();
        }


    }

    /**
     * Server disconnection, a call ending and a missed call each make their receiver open
     * ConferenceActivity.
     */
    private class ServerDisconnectedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(DashbordNewDesign.this, ConferenceActivity.class);
            startActivity(i);
        }
    }

    private class VoiceCallEndedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(DashbordNewDesign.this, ConferenceActivity.class);
            startActivity(i);
        }
    }

    private class VoiceCallMissedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent i = new Intent(DashbordNewDesign.this, ConferenceActivity.class);
            startActivity(i);
        }
    }

    /**
     * Reads mNotificationsCount on a worker thread and applies it to the badge on the UI thread: 0
     * hides the badge, any other value shows it.
     */
    private class FetchCountTask extends AsyncTask<Void, Void, Integer> {

        FetchCountTask() {
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int count = mNotificationsCount;
            return count;
        }

        @Override
        protected void onPostExecute(Integer count) {
            super.onPostExecute(count);

            badge.setText(String.valueOf(count));
            // count is an Integer, so the literal 0 is boxed before equals compares the two
            // values.
            if (count.equals(0)) {
                badge.setVisibility(View.GONE);
            } else {
                badge.show();
            }
        }
    }

    /**
     * Parses an offline-file payload shaped like "offCallFileList|a,b,c,d|…". Example:
     * "offCallFileList|A,d1,u1,7|B,d2" gives one entry with name A, date d1, URL u1 and id 7,
     * while "B,d2" has too few fields and is dropped.
     */
    public class SocketBroadcastOffCallFileReceivedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String receivedOffCallFileData = intent.getExtras().getString("socketOffCallFileReceived");
            // Every occurrence of the prefix text is removed, and the pipe is escaped because
            // split takes a regular expression.
            final String[] totalFileReceived = receivedOffCallFileData.replace("offCallFileList|", "").split("\\|");

            OfflineFileRecivedDto dto;
            // Each broadcast replaces the whole list instead of appending to it.
            offlineFileRecivedDtoList.clear();

            Log.e("Dashboard", "offcallSocketReceived");

            for (String offlineDataReceived : totalFileReceived) {

                if (offlineDataReceived != null) {
                    String[] fileDetails = offlineDataReceived.split(",");

                    // An entry needs at least four comma-separated fields; anything after the
                    // fourth is ignored.
                    if (fileDetails.length > 3) {
                        dto = new OfflineFileRecivedDto();
                        dto.setReceiverName(fileDetails[0]);
                        dto.setDate(fileDetails[1]);
                        dto.setUrl(fileDetails[2]);
                        dto.setOffCallFileId(fileDetails[3]);

                        offlineFileRecivedDtoList.add(dto);
                    }
                }
            }

            for (int i = 0; i < offlineFileRecivedDtoList.size(); i++) {
                Log.e("dto.setDate", offlineFileRecivedDtoList.get(i).getDate());
            }

            // The badge shows the new count even when it is 0, unlike FetchCountTask, which hides
            // it in that case.
            mNotificationsCount = offlineFileRecivedDtoList.size();
            badge.setText(String.valueOf(mNotificationsCount));
            badge.show();


            offCallFileReceived = true;
        }
    }

    private void updateNotificationsBadge(Integer count) {
        mNotificationsCount = count;
    }

    /**
     * Writes the multiway and forward values into the "savedDataInPrefrence" file; a null value
     * passed to putString removes that key. commit() writes synchronously before returning.
     */
    private void saveUserButtonPrevillageToPrefrenc(String multiway, String forward) {
        AppCommonValues.editor = getSharedPreferences("savedDataInPrefrence", Context.MODE_PRIVATE).edit();
        AppCommonValues.sharedPreferences.edit();
        AppCommonValues.editor.putString("multiway", multiway);
        AppCommonValues.editor.putString("forward", forward);
        AppCommonValues.editor.commit();
    }
}
