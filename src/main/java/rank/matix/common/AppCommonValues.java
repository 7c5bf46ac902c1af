/*
 * Keeps static state shared by the app's screens, services and socket handling: server settings,
 * the current activity and shared views, call data and many flags. It also offers small helpers
 * for connectivity, permissions, dialogs, dates and participant lists. Most helpers work on
 * currentActivity, so it must hold a live activity before they are called. Participant lists are
 * read from the shared RankWebRTC instance, which therefore has to exist before userList or
 * allUserInCallForChatOnly runs.
 */
package rank.matix.common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.view.WindowManager;
import android.widget.Switch;

import com.facebook.network.connectionclass.ConnectionQuality;
import com.intel.webrtc.conference.User;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lanrino.rankwebrtclib.RankWebRTC;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import dmax.dialog.SpotsDialog;
import rank.matix.R;
import rank.matix.fragments.DashbordFragment;

/**
 * Holds the app-wide state that the screens, services and socket handler share, plus the small
 * helpers they all call. Everything is static.
 */
public class AppCommonValues {

    //servers
    public static String portalUrl = "https://mcu.vendor.example", apiKey = "matixKey";
    public static int portalPort = 443, socketPort = 443;
    /**
     * In milliseconds: IncommingActivity treats a call as missed 30 seconds after it starts
     * ringing.
     */
    public static int INCOMING_CALL_RING_DURATION = 30000;
    public static String currentVersion;

    //screens and shared views
    public static Activity currentActivity;
    public static Context mContext;
    /**
     * Read by otherParticipants through getUsers, so it must be created before the participant
     * helpers run.
     */
    public static RankWebRTC rankWebRTC;
    public static FragmentManager fragmentManager;
    /**
     * Created once when the class loads, and that same instance is reused.
     */
    public static DashbordFragment dashbordFragment = new DashbordFragment();
    public static DrawerLayout Drawer;
    public static Switch readyNotReadySwitch;
    public static Dialog dialogForNotReadyReason;
    public static SpotsDialog connectingPDialog;
    public static KProgressHUD knowledgehud;
    public static Intent intentServices, networkIntentService;
    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;
    public static ConnectionQuality mConnectionClass;

    //user and call data
    public static String userId, namDisplayed, deptMstId, multiwayJoinTo, toSendFileAtDialFromApp;
    /**
     * These start as empty strings, so equals calls and concatenation work on them before any call
     * sets them.
     */
    public static String callId = "", callType = "", farmerName = "", previousChatOnForwardCall = "";
    public static String scheduledCallReceived, scheduleCallIniterLoginId;
    public static String[] userAlreadyOnHold;
    public static List<String> dashboardImageList = new ArrayList<>();
    public static ArrayList<String> selectedPositionId = new ArrayList<>();
    public static ArrayList<String> loginIdList = new ArrayList<>(), userList = new ArrayList<>();
    public static ArrayList<String> allUserJoiningScheduleCall;

    //state flags
    public static boolean isReady, UserReadyForCall, activeConference, published, isLogedIn, isFarmer, notFarmer,
            feedbackAsGuest, callInitedBy, callReceivedOrRejectedByAgent, chatFromAdmin, isPrivate, needToSaveChat,
            connectingMultiwayCall, multiwayDialClicked, multiwayReceivedOrRejected, isDialMultiWayCall,
            isDialForwardCall, isForwardCall, isCallForwarded, forwardCallComplete, isForwardedInCommingCall,
            isInCommingMultiwayCall, itsInCommingDialCall, itsIncommingForwardCall, itsIncommingMultiwayCall,
            itsScheduleCall, isScheduleCall, isScheduleCallOptionPresent, isIncommingScreenComes,
            receiveDialByUserCall, waitingDialogToShowVideo, hangupOrEndCall, hangUpDoneFromHoldActivity,
            hangUpFromPromo, holdUnHoldPressed, userPutHold, videoCallIsOnPause, stateSelected,
            currentFragmentMakeDialCall, offCallFileSendFarment, exceptionOnServiceCall;

    /**
     * Only a connected Wi-Fi or mobile network counts. A connected network of any other type, like
     * no network at all, gives "Not connected to Internet".
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return "Wifi enabled";
            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return "Mobile data enabled";
        }
        return "Not connected to Internet";
    }

    public static String getDeviceDtlId() {
        // Reads the device's ANDROID_ID from secure settings; a null result becomes "".
        String deviceId = Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
        return deviceId == null ? "" : deviceId;
    }

    //one permission per group, asked with request code group number
    private static String[] requiredPermissions() {
        // Position plus one is the group number: 1 camera, 2 microphone, 3 images
        // (READ_MEDIA_IMAGES from TIRAMISU on, otherwise external storage read), 4 phone state.
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
    }

    /**
     * 0 when every group is granted, else the number (1 to 4) of the first group still missing.
     */
    public static int areAllPermissionsGranted() {
        // Checks in group order and stops at the first miss. With the camera granted and the
        // microphone denied, it returns 2 without looking at groups 3 and 4.
        String[] permissions = requiredPermissions();
        for (int i = 0; i < permissions.length; i++) {
            if (currentActivity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED)
                return i + 1;
        }
        return 0;
    }

    public static void requestPermission(int group) {
        // Asks for that one permission, using the group number as the request code so the result
        // handler can tell which group answered. group must be 1 to 4; 0, the "all granted" value,
        // would index -1 and throw.
        currentActivity.requestPermissions(new String[]{requiredPermissions()[group - 1]}, group);
    }

    public static void showNoConnectionDialog(String title, String message, String button) {
        // The dialog cannot be cancelled. Its one button closes the whole task through
        // finishAffinity.
        new AlertDialog.Builder(currentActivity).setTitle(title).setMessage(message).setCancelable(false)
                .setPositiveButton(button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        currentActivity.finishAffinity();
                    }
                }).show();
    }

    public static void showUpdateDialog() {
        new AlertDialog.Builder(currentActivity).setTitle("Update available")
                .setMessage("A newer version of the app is available. Please update to continue.").setCancelable(false)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // Opens the store page for this package. If nothing handles the market
                            // URI, the exception is printed and the app still closes.
                            currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + currentActivity.getPackageName())));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        currentActivity.finishAffinity();
                    }
                }).show();
    }

    public static void showConnectingPDialog() {
        // A new dialog replaces the field on each call, so closing dismisses only the most
        // recently shown one.
        connectingPDialog = new SpotsDialog(currentActivity, R.style.connectionCallDialog);
        connectingPDialog.setCancelable(false);
        connectingPDialog.setCanceledOnTouchOutside(false);
        connectingPDialog.show();
    }

    public static void closConnectingPDialog() {
        // Exceptions are swallowed, for example when nothing was shown yet or its window is
        // already gone.
        try {
            connectingPDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //wakes the screen and keeps the current screen on, also over the lock screen
    public static void keepActivityLive() {
        if (currentActivity != null) {
            // The flags go on the current activity's window only and stay until cleared there.
            currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    //login ids of the other participants of the running conference, who join as "name~loginId"
    private static ArrayList<String> otherParticipants() {
        // Participants join under names of the form "name~loginId". The text after the last "~" is
        // trimmed, so "Agent ~ u42" yields "u42", and names without "~" are skipped.
        ArrayList<String> loginIds = new ArrayList<>();
        for (User user : rankWebRTC.getUsers()) {
            String name = user.getName();
            if (name != null && name.contains("~"))
                loginIds.add(name.substring(name.lastIndexOf("~") + 1).trim());
        }
        return loginIds;
    }

    public static void userList() {
        // Two separate lists with the same content, so later changes to one do not show in the
        // other.
        userList = otherParticipants();
        loginIdList = new ArrayList<>(userList);
    }

    public static void allUserInCallForChatOnly() {
        // Only loginIdList is replaced; userList keeps its last value.
        loginIdList = otherParticipants();
    }

    //the user is no longer taking calls; the dashboard switch makes him ready again
    public static void makeUserIntoNotReadySttate() {
        // Both flags are cleared and the switch label changes, but the switch's checked state is
        // not touched here.
        isReady = false;
        UserReadyForCall = false;
        if (readyNotReadySwitch != null)
            readyNotReadySwitch.setText("Not Ready");
    }

    public static String getDateTime() {
        // A 24-hour day-month-year timestamp with seconds, in the device's default time zone.
        return new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
    }

    public static String getFormattedDateTimeForChat() {
        // Short chat time: day, abbreviated month, then a 12-hour time with an AM/PM marker and no
        // year.
        return new SimpleDateFormat("dd MMM hh:mm a").format(new Date());
    }

    public static String getCurrentFragmentName() {
        // The fragment shown in the main holder. The result is "" when there is no fragment
        // manager or no fragment is shown.
        Fragment fragment = fragmentManager == null ? null : fragmentManager.findFragmentById(R.id.frameFragmentHolder);
        return fragment == null ? "" : fragment.getClass().getSimpleName();
    }

    public static String getActivityName() {
        // The simple class name of the current screen, or "" when none is set.
        return currentActivity == null ? "" : currentActivity.getClass().getSimpleName();
    }
}
