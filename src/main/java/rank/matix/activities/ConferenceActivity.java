/*
 * Runs the screen for one live video call on RankWebRTC: onCreate registers broadcast receivers,
 * builds the controls and, through initLayouUi and processToJoinCall, joins the room, publishes
 * the local stream and, for scheduled or incoming dial calls, starts a recording. Toolbar taps
 * mute the camera, microphone or speaker, open chat, send a file, put participants on hold, or
 * open the forward and multiway screens. SocketBroadcastReceiver turns socket messages into chat
 * rows, hold changes, file offers and remote hang ups. Ending goes from the reason dialog to
 * hangUpServiceCall, then callEndNow, which stops the recording if there is one and leaves the
 * conference before a dashboard opens. Call state is shared through static fields of
 * AppCommonValues and Common, and onRestart or onResume reapply the saved mute flags when the
 * screen returns.
 */
package rank.matix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.intel.webrtc.conference.User;
import com.ipaulpro.afilechooser.utils.FileUtils;
import com.lanrino.rankwebrtclib.ConferenceListener;
import com.lanrino.rankwebrtclib.RankWebRTC;
import com.lanrino.rankwebrtclib.RankWebRTCException;
import com.socket.SocketListener;

import dmax.dialog.SpotsDialog;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import rank.matix.R;
import rank.matix.adapters.ChatArrayAdapter;
import rank.matix.adapters.ChatMessage;
import rank.matix.common.AppCommonValues;
import rank.matix.common.HeadsetPlugReceiver;
import rank.matix.common.MatixSingleton;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.AfterReceiveMultiwayForward_API;
import rank.matix.interfaces.rest_api.CallReceived_API;
import rank.matix.interfaces.rest_api.FileUpload_API;
import rank.matix.interfaces.rest_api.ForwardHangUp_API;
import rank.matix.interfaces.rest_api.HangUpReason_API;
import rank.matix.interfaces.rest_api.HangUp_API;
import rank.matix.interfaces.rest_api.SaveChat_API;
import rank.matix.interfaces.rest_api.SaveMissedForwardOrMultiwayCall_API;
import rank.matix.interfaces.rest_api.SaveRecorderId_API;
import rank.matix.interfaces.rest_api.UpdateScheduleCallData_API;
import rank.matix.model.request.CallReceivedRequest;
import rank.matix.model.request.CallReceivedRequestForIncomingCall;
import rank.matix.model.request.CallRecordingSubmitModel;
import rank.matix.model.request.ForwardHangUpRequest;
import rank.matix.model.request.HangUpRequest;
import rank.matix.model.request.SaveChatRequest;
import rank.matix.model.request.SaveMissedForwardOrMultiwayCallRequest;
import rank.matix.model.response.LogoutReasonResponseModel;
import rank.matix.model.response.LogoutResponseModel;
import rank.matix.socket.emit.EmitCallAcceptedByUser;
import rank.matix.socket.emit.EmitChatMessageAsyncTask;
import rank.matix.socket.emit.EmitPutUserOnHoldAsyncTask;
import rank.matix.socket.emit.PhoneStateReceiver;
import rank.matix.utils.TinyDB;
import rank.matix.webrtc.Common;
import rank.matix.webservices.FileDownloadTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick serves every control: it compares the clicked view with the stored fields by
 * identity and runs the matching block. The SocketListener method only logs; socket messages that
 * change the call arrive instead as broadcasts on the "socket" action, handled by
 * SocketBroadcastReceiver.
 */
public class ConferenceActivity extends Activity implements View.OnClickListener, SocketListener {

    /**
     * Request code passed by both pickers in showChooser; onActivityResult acts on this code and
     * only when the result is RESULT_OK.
     */
    private static final int REQUEST_PICK_FILE = 1451;

    /**
     * Static, yet replaced by a new adapter each time initLayouUi runs. The chat dialog shows this
     * adapter, while parseAndSetToChatAdapter, the send path and the socket receiver add rows to
     * it, so rows added while the dialog is closed appear when it next opens.
     */
    public static ChatArrayAdapter chatArrayAdapter;
    FrameLayout frameMainConferenceView, remoteVideoStream;
    TinyDB tinyDB;
    PowerManager pm;
    PowerManager.WakeLock wl;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    LinearLayout menuLayout, linUserSelectionForChat, linUserToSendFileListHolder, linUserHangUpReasonListHolder;
    /**
     * Static so that leaveActivity, which is static, can choose the dashboard. Read from TinyDB in
     * onCreate and compared case-insensitively with "Farmers" and "Agronomist".
     */
    static String userType;
    ListView listChat;
    EditText writeChat;
    RelativeLayout layoutSelfView;
    ImageView imageViewMenu, imageViewEndCall, imageViewWebCamera, imageViewSpeaker, imageViewMice, imageViewChat, imageViewFile, sendChat;
    /**
     * Set by the startRecording callback, read and cleared by stopRecording. It is shared by all
     * instances.
     */
    public static String recorderId = null;
    FrameLayout frameToolBarDuringVideoCall;
    Button btnPutCallOnHold, btnMultiWayCall, btnCallForward;
    HeadsetPlugReceiver headsetPlugReceiver;
    Dialog spotsDialog, dialogForReason, chatDialog;
    /**
     * Private chat log as one string: entries joined by "~", each "#<userId>^[<time>]^<text>" for
     * a sent message or "$<sender>^[<time>]^<text>" for a received one. saveChatAtServer does not
     * send it; private chat reaches the server through the two participant lists below.
     */
    StringBuilder chatHistory = new StringBuilder();
    /**
     * Chat with everyone, in the same entry format as chatHistory; this is the text
     * saveChatAtServer sends. Two messages give, for example, "#7^[t1]^hi~$9^[t2]^ok", where 7
     * sent hi and 9 answered ok.
     */
    public StringBuilder chatHistoryEveryOne = new StringBuilder();
    Spinner spinUserForChat;
    /**
     * Shared scratch list: the file and hold actions refill it with the distinct ids from
     * AppCommonValues.loginIdList, while the chat recipient picker replaces it with a new list
     * that starts with "Every one". Its content therefore depends on which of these ran last.
     */
    List<String> allUniqueUser = null;

    /**
     * True when the chat picker has "Every one" selected; decides whether a sent message goes to
     * chatHistoryEveryOne or to the private lists.
     */
    boolean everyOneChecked = false;
    /**
     * Parallel to privateParticipantChatList: entry i here is a participant id and entry i there
     * is the whole private conversation with that id, each message ending in "~". Both lists get a
     * new element together, which keeps their sizes equal.
     */
    List privateParticipantList = new ArrayList();
    List privateParticipantChatList = new ArrayList();
    private boolean callEndPressed = false;
    String mutiwayOptionDuringCall = null;
    String forwardOptionDuringCall = null;
    boolean callHasMultiwayOption = false;
    boolean callHasForwardOption = false;
    Handler handlerMultiwayCall;
    boolean multiwayHandlerExecuted = false;
    String btnPrevilageDuringCall;
    SocketBroadcastElseWhereLoginReceiver socketBroadcastElseWhereLoginReceiver;
    private GoogleApiClient client;
    ArrayList<String> hangUpReasonId;
    ArrayList<String> hangUpReason;

    boolean networkConnectionStatus = false;
    /**
     * Set and cleared by HOLD and UNHOLD socket messages. While true, a return to this screen
     * opens HoldActivity again or, if the hang up was already done there, ends or closes the call.
     */
    private boolean isOnHold = false;
    String putOnHoldMessage;
    boolean speakerMuted = false;
    boolean audioMuted = false;
    boolean videoMuted = false;
    /**
     * Ids ticked in the user selection dialog; its Done button turns them into
     * selectedUserToSendFile.
     */
    List<String> totalUserToSendFileOrHold = null;
    private List<String> userHangUpReson;
    /**
     * Recipients of the next upload, joined by "~", taken from the selection dialog, the single
     * participant or the dial target.
     */
    private String selectedUserToSendFile = new String();
    String selectedUserToSendChat;
    SocketBroadcastReceiver socketReceiver = new SocketBroadcastReceiver();
    private HeadsetBroadcastReceiver headsetReceiver = new HeadsetBroadcastReceiver();
    private Dialog dialogToSelectUser;
    private Button btnDoneSelectUser, btnCancelSelectUser;
    private ArrayList<String> totalUserToSendChatMessage;
    private Dialog fileChooserAlertDialog;
    String toSendReasonMstId;
    AlertDialog downLoadDialog;
    String fileUri;
    /**
     * Chat handed to ForwardActivity: entries joined by ",", "$<text>~<time>~<userId>" for a sent
     * message and "#<text>~<time>~<sender>" for a received one. The prefixes are the reverse of
     * chatHistoryEveryOne, matching parseAndSetToChatAdapter, which shows "$" as another user's
     * row. Only chat with everyone is added.
     */
    StringBuffer totalChatHappenInCurrentSession;
    ProgressDialog mProgressDialog;
    String buttonOption = null;
    boolean isMultiway = false;
    boolean isForward = false;
    /**
     * True once a reason was picked and the hang up request sent; cleared by Cancel or by Done
     * without a reason.
     */
    boolean cannEndByPressingEndButton = false;
    DetectIncomingCall detectIncomingCall;
    boolean callForwarededWithHangUpDone = false;
    /**
     * Set after the server confirms a hang up; while true, onRestart and onResume run callEndNow
     * again when the screen returns.
     */
    boolean hangUpCompleted = false;
    // Set by onRestart, which does the return's work; the onResume that always follows it then skips it.
    boolean returnHandled = false;
    /**
     * Value sent by callReceivedByUser: "Forward" or "Multiway"; it stays empty for a plain
     * incoming call, which uses another endpoint.
     */
    String callType = "";

    private AudioManager audioManagerforSpeaker;

    /**
     * Builds the screen and starts the call in one pass. tinyDB and userType are loaded before
     * initLayouUi because initButtons reads tinyDB and the join callbacks read userType;
     * currentActivity is set first because processToJoinCall hands it to RankWebRTC. The
     * conference listener is set only after initLayouUi has already started the join.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Fabric.with(this, new Crashlytics());

        AppCommonValues.currentActivity = ConferenceActivity.this;
        // Clears flags left from an earlier call; onRestart and onResume read isCallForwarded and
        // hangUpDoneFromHoldActivity to decide whether to end the call.
        AppCommonValues.isCallForwarded = AppCommonValues.hangUpDoneFromHoldActivity = false;
        cannEndByPressingEndButton = false;
        // Keeps the display awake while this window is visible.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.layout_temp_conference);

        MatixSingleton.context = ConferenceActivity.this;

        tinyDB = MatixSingleton.getTinyDbInstance();
        userType = tinyDB.getString("userType");
        Log.e("userType loged in as==", userType + " oncreate()");

        // Created here and registered below; onDestroy unregisters it along with the other
        // receivers.
        socketBroadcastElseWhereLoginReceiver = new SocketBroadcastElseWhereLoginReceiver();
        //listener for live socket events
        registerAppReceiver(socketReceiver, new IntentFilter("socket"));
        AppCommonValues.isReady = false;

        //for speaker
        audioManagerforSpeaker = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        //for checking the user is not logged in from other place
        registerAppReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"));


        //listener for headset plug events
        registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));

        allUniqueUser = new ArrayList<String>();

        // Used for app indexing: connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(ConferenceActivity.this).addApi(AppIndex.API).build();

        initLayouUi();

        // Join and leave events refresh the participant data through AppCommonValues.userList. A
        // server disconnect matters only after publishing: it broadcasts "SERVER_DISCONNECTED" and
        // closes this screen; before publishing it is ignored.
        AppCommonValues.rankWebRTC.setConferenceListener(new ConferenceListener() {
            @Override
            public void onUserJoined(User user) {
                AppCommonValues.userList();
            }

            @Override
            public void onUserLeft(User user) {
                AppCommonValues.userList();
            }

            @Override
            public void onServerDisconnected() {
                if (AppCommonValues.published) {
                    Intent intent = new Intent("SERVER_DISCONNECTED");
                    AppCommonValues.currentActivity.sendBroadcast(intent);
                    ConferenceActivity.this.finish();
                }
            }
        });

        //handles headset plug state
        headsetPlugReceiver = new HeadsetPlugReceiver();
        // A second headset receiver, separate from headsetReceiver; onDestroy calls its changeMode
        // before unregistering it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headsetPlugReceiver, intentFilter);

        //to detect incoming call
        detectIncomingCall = new DetectIncomingCall();
        // Phone state changes feed DetectIncomingCall, which leaves the conference when a phone
        // call ends or is missed.
        registerReceiver(detectIncomingCall, new IntentFilter("android.intent.action.PHONE_STATE"));

    }

    /**
     * From Android 13 (TIRAMISU) the RECEIVER_NOT_EXPORTED flag is passed so these app-internal
     * actions are received only from this app; older versions lack that overload and use the plain
     * call. The headset and phone state receivers are registered directly because they listen for
     * system broadcasts.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Builds a number with length decimal digits: the first from 1 to 9, so there is no leading
     * zero, and the rest from 0 to 9. For length 4 the digits might be 4, 0, 7, 1, giving 4071.
     * Length 0 throws ArrayIndexOutOfBoundsException at digits[0], and from 19 digits
     * Long.parseLong can throw NumberFormatException.
     */
    public long generateRandom(final int length) {
        final Random random = new Random();
        final char[] digits = new char[length];
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    /**
     * Configures RankWebRTC from AppCommonValues, then joins Common.roomId while the connecting
     * dialog shows. On success it publishes the local stream once, applies the starting camera
     * state and may start recording; on failure it closes the screen and clears the call flags.
     * View work inside the callbacks is posted with runOnUiThread.
     */
    private void processToJoinCall() {
        AppCommonValues.showConnectingPDialog();
        Log.e("processToJoinCall", "before joining");
        try {

            Log.e("namDisplayed", AppCommonValues.namDisplayed);

            AppCommonValues.rankWebRTC.setServerURL(AppCommonValues.portalUrl);
            AppCommonValues.rankWebRTC.setServerPort(AppCommonValues.portalPort);
            AppCommonValues.rankWebRTC.setApiKey(AppCommonValues.apiKey);
            AppCommonValues.rankWebRTC.setConferenceActivity(AppCommonValues.currentActivity);

            // This user joins the room under the display name and the user id joined by "~".
            AppCommonValues.rankWebRTC.joinConference(Common.roomId, AppCommonValues.namDisplayed + "~" + AppCommonValues.userId, new RankWebRTC.JoinCallback() {
                @Override
                public void joinSuccess(User user) {
                    AppCommonValues.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppCommonValues.connectingPDialog.dismiss();

                            Log.e("Before publish====", String.valueOf(AppCommonValues.published));
                            Log.e("Room Id", Common.roomId);

                            // The published flag keeps the stream from being published twice;
                            // leaving, a join failure and onDestroy clear it again.
                            if (AppCommonValues.published == false) {

                                AppCommonValues.rankWebRTC.publish(new RankWebRTC.PublishCallback() {
                                    @Override
                                    @SuppressLint("LongLogTag")
                                    public void publishSuccess() {
                                        // From here published gates mute restoration on return,
                                        // hold changes and the server-disconnect listener; while
                                        // it is false, onPause sends the user to a dashboard.
                                        AppCommonValues.published = true;
                                        AppCommonValues.activeConference = true;
                                        Log.e("isFarmer,ConferenceActivity", String.valueOf(AppCommonValues.isFarmer));
                                        AppCommonValues.currentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                Log.e("After publish success==", String.valueOf(AppCommonValues.published));

                                                Log.e("Outgoing Call", String.valueOf(AppCommonValues.callInitedBy));
                                                Log.e("Schedule Call", String.valueOf(AppCommonValues.itsScheduleCall));
                                                if (AppCommonValues.connectingPDialog.isShowing())
                                                    AppCommonValues.connectingPDialog.dismiss();
                                                // Farmers on the farmer side and agronomists start
                                                // with the camera off, the muted camera icon and
                                                // audio on; everyone else starts with both on and
                                                // calls backToForeground. Setting videoMuted matters
                                                // because onRestart and onResume reapply it, keeping
                                                // the camera off after a return.
                                                if (AppCommonValues.isFarmer && userType.equalsIgnoreCase("Farmers")) {
                                                    Log.e("Inside User type", "Farmer block");
                                                    imageViewWebCamera.setImageResource(R.drawable.mutevideo);
                                                    videoMuted = true;
                                                    AppCommonValues.rankWebRTC.muteVideo();
                                                    AppCommonValues.rankWebRTC.unmuteAudio();
                                                } else {

                                                    if (userType.equalsIgnoreCase("Agronomist")) {//For Agronomist start with video muted
                                                        imageViewWebCamera.setImageResource(R.drawable.mutevideo);
                                                        videoMuted = true;
                                                        AppCommonValues.rankWebRTC.muteVideo();
                                                        AppCommonValues.rankWebRTC.unmuteAudio();
                                                    } else {
                                                        AppCommonValues.rankWebRTC.unmuteVideo();
                                                        AppCommonValues.rankWebRTC.unmuteAudio();

                                                        AppCommonValues.rankWebRTC.backToForeground();
                                                    }
                                                }
                                                if (AppCommonValues.callInitedBy) {

                                                }
                                                // Scheduled calls and incoming dial calls are
                                                // recorded. The two checks are independent, so if
                                                // both flags are true startRecording runs twice and
                                                // recorderId keeps whichever id arrives last.
                                                if (AppCommonValues.itsScheduleCall) {
                                                    startRecording();

                                                }
                                                if (AppCommonValues.itsInCommingDialCall) {
                                                    startRecording();
                                                }
                                            }
                                        });
                                    }

                                    // Publishing failed: the dialog closes and published stays
                                    // false, so the screen remains without a stream and the next
                                    // onPause moves the user to a dashboard.
                                    @Override
                                    public void publishFailure(RankWebRTCException e) {
                                        Log.e("publishFailure==", String.valueOf(AppCommonValues.published));
                                        Log.e("error for failure===", e.getMessage());
                                        if (AppCommonValues.connectingPDialog.isShowing())
                                            AppCommonValues.connectingPDialog.dismiss();

                                        AppCommonValues.published = false;
                                    }
                                });

                            } else {
                                Log.e("not publish==", AppCommonValues.published + "");
                            }

                        }
                    });
                }

                // Join failed: the connecting dialog is dismissed right away, the toast is posted
                // to the UI thread and the screen closes. Farmers reset only activeConference and
                // published; other users also reset the dashboard's ready state, the incoming dial
                // flag and isReady.
                @Override
                public void joinFailure(RankWebRTCException e) {
                    e.printStackTrace();
                    Log.e("Conference join status=", "joining failed under joinFailure");
                    AppCommonValues.connectingPDialog.dismiss();

                    AppCommonValues.currentActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(AppCommonValues.currentActivity, "Conference join failed please try after some time", Toast.LENGTH_SHORT).show();
                        }
                    });

                    ConferenceActivity.this.finish();
                    if (AppCommonValues.isFarmer && userType.equalsIgnoreCase("Farmers")) {

                        AppCommonValues.activeConference = false;
                        AppCommonValues.published = false;

                    } else {
                        try {
                            AppCommonValues.activeConference = false;
                            DashbordNewDesign.noNeedToMakeReady = false;
                            AppCommonValues.itsInCommingDialCall = false;
                            AppCommonValues.published = false;
                            AppCommonValues.isReady = false;
                        } catch (Exception exDoingReady) {
                            exDoingReady.printStackTrace();
                        }
                    }
                }
            });

        } catch (RankWebRTCException e) {
            // A configuration or join call that throws closes the screen at once.
            ConferenceActivity.this.finish();
            e.printStackTrace();
        }
    }

    /**
     * Finds the views and wires their clicks, sends the call-received acknowledgment over the
     * socket, resets the participant lists, then calls initVideoStreamsViews and processToJoinCall
     * in that order, so RankWebRTC already has the remote video container when the join starts.
     */
    private void initLayouUi() {
        frameMainConferenceView = (FrameLayout) findViewById(R.id.frameMainConferenceView);
        remoteVideoStream = (FrameLayout) findViewById(R.id.remoteFlexibleView);
        imageViewMenu = (ImageView) findViewById(R.id.imageViewMenu);
        imageViewMenu.setOnClickListener(this);

        imageViewEndCall = (ImageView) findViewById(R.id.imageViewEndCall);
        imageViewEndCall.setOnClickListener(this);

        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);

        imageViewWebCamera = (ImageView) findViewById(R.id.imageViewWebCamera);
        imageViewWebCamera.setOnClickListener(this);

        imageViewSpeaker = (ImageView) findViewById(R.id.imageViewSpeaker);
        imageViewSpeaker.setOnClickListener(this);

        imageViewMice = (ImageView) findViewById(R.id.imageViewMice);
        imageViewMice.setOnClickListener(this);

        imageViewChat = (ImageView) findViewById(R.id.imageViewChat);
        imageViewChat.setOnClickListener(this);

        imageViewFile = (ImageView) findViewById(R.id.imageViewFile);
        imageViewFile.setOnClickListener(this);

        //Bottom Layout
        frameToolBarDuringVideoCall = (FrameLayout) findViewById(R.id.frameToolBarDuringVideoCall);

        btnPutCallOnHold = (Button) findViewById(R.id.btnPutCallOnHold);
        btnMultiWayCall = (Button) findViewById(R.id.btnMultiWayCall);
        // Forward and multiway stay hidden until initButtons finds them in the stored options.
        btnMultiWayCall.setVisibility(View.GONE);
        btnCallForward = (Button) findViewById(R.id.btnCallForward);
        btnCallForward.setVisibility(View.GONE);

        initButtons();

        btnCallForward.setOnClickListener(this);
        btnMultiWayCall.setOnClickListener(this);
        btnPutCallOnHold.setOnClickListener(this);

        // A fresh adapter for this activity instance; the static field now points at it, dropping
        // the rows of any earlier instance.
        chatArrayAdapter = new ChatArrayAdapter(getApplicationContext(), R.layout.leftchat);

        //send a call received acknowledgment to server-socket
        if (!AppCommonValues.isScheduleCall && !AppCommonValues.receiveDialByUserCall) {
            // Reached unless the call is scheduled or receiveDialByUserCall is set. An empty
            // Common.dialOrMultiWayOrForward sends "receive_dial_call|received"; any other value
            // becomes the prefix, so "X" sends "X|received".
            if (Common.dialOrMultiWayOrForward.equalsIgnoreCase("")) {
                new EmitCallAcceptedByUser("receive_dial_call|received").execute();
            } else {
                new EmitCallAcceptedByUser(Common.dialOrMultiWayOrForward + "|received").execute();
            }
        } else if (AppCommonValues.isScheduleCall) {

        }

        // Both lists start empty before the join, so the participant data they gather belongs to
        // this room.
        AppCommonValues.loginIdList = new ArrayList<>();
        AppCommonValues.userList = new ArrayList<>();
        totalChatHappenInCurrentSession = new StringBuffer();

        initVideoStreamsViews();
        processToJoinCall();

    }

    /**
     * Reads a "~"-separated option string and shows the matching buttons, compared
     * case-insensitively. For "Forward Call~Multiway Call" both become visible and isForward and
     * isMultiway turn true; putUserOnHold uses those flags to bring the buttons back after an
     * unhold. Unknown parts are ignored and an empty string shows neither. initVideoStreamsViews
     * runs later and can hide them again.
     */
    private void initButtons() {
        buttonOption = tinyDB.getString("buttonForMultiwayAndForward");

        String[] multiwayOrForwardOption = buttonOption.split("~");

        for (int i = 0; i < multiwayOrForwardOption.length; i++) {
            String option = multiwayOrForwardOption[i];
            if (option.equalsIgnoreCase("Forward Call")) {
                btnCallForward.setVisibility(View.VISIBLE);
                isForward = true;
            }
            if (option.equalsIgnoreCase("Multiway Call")) {
                btnMultiWayCall.setVisibility(View.VISIBLE);
                isMultiway = true;
            }
        }

        //the caller always gets the hold button
        if (AppCommonValues.callInitedBy) {
            btnPutCallOnHold.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Derives callHasMultiwayOption and callHasForwardOption from the "multiway" and "forward"
     * preferences, which must equal "Multiway Call" and "Forward Call" ignoring case; farmers get
     * neither. Any exception is printed and the flags keep what was set so far.
     */
    private void setButtonPrevilage() {
        try {
            AppCommonValues.sharedPreferences = getSharedPreferences("savedDataInPrefrence", Context.MODE_PRIVATE);
            mutiwayOptionDuringCall = AppCommonValues.sharedPreferences.getString("multiway", "");
            forwardOptionDuringCall = AppCommonValues.sharedPreferences.getString("forward", "");

            if (mutiwayOptionDuringCall.equalsIgnoreCase("Multiway Call")) {
                callHasMultiwayOption = true;
            } else {
                callHasMultiwayOption = false;
            }

            if (forwardOptionDuringCall.equalsIgnoreCase("Forward Call")) {
                callHasForwardOption = true;
            } else {
                callHasForwardOption = false;
            }

            if (userType.equalsIgnoreCase("Farmers")) {

                callHasForwardOption = false;
                callHasMultiwayOption = false;

            }

            if (userType.equalsIgnoreCase("Agronomist")) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the recording callback can call it. Sends the user, call, room and recorder ids to
     * the schedule-call endpoint; the setters repeat the constructor's values, and the response or
     * failure is only logged.
     */
    @SuppressLint("LongLogTag")
    private static void updateScheduleCallDataAfterJoin(String recId) {
        Log.e("updateScheduleCallDataAfterJoin", "recorderid" + recId);
        UpdateScheduleCallData_API updateScheduleCallData_api = RetrofitClient.getObject(AppCommonValues.currentActivity).create(UpdateScheduleCallData_API.class);
        CallRecordingSubmitModel callRecordingSubmitModel = new CallRecordingSubmitModel(AppCommonValues.userId, AppCommonValues.callId, Common.roomId, recId);
        callRecordingSubmitModel.setRecorderId(recId);
        callRecordingSubmitModel.setRoomIdOfCreatedRoom(Common.roomId);
        callRecordingSubmitModel.setCallId(AppCommonValues.callId);

        Call<ResponseBody> callObj = updateScheduleCallData_api.getUpdateScheduleCallData(callRecordingSubmitModel);
        callObj.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Log.e("updateScheduleCallDataAfterJoin", "success");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("updateScheduleCallDataAfterJoin", "failure");
            }
        });
    }

    /**
     * Leaves the room and treats success and failure alike: published becomes false, a farmer goes
     * to FarmerDashbordActivity and anyone else to DashbordNewDesign, started through
     * AppCommonValues.mContext, and whatever AppCommonValues.currentActivity holds is finished.
     * Static so the stopRecording callbacks can reach it.
     */
    private static void leaveActivity() {
        AppCommonValues.rankWebRTC.leaveConference(new RankWebRTC.LeaveCallback() {
            @Override
            public void leaveSuccess() {
                Log.e("leave success", "leave success");
                AppCommonValues.published = false;
                if (AppCommonValues.isFarmer && userType.equalsIgnoreCase("Farmers")) {
                    Intent i = new Intent(AppCommonValues.currentActivity, FarmerDashbordActivity.class);
                    AppCommonValues.mContext.startActivity(i);
                    AppCommonValues.currentActivity.finish();
                } else {
                    Intent i = new Intent(AppCommonValues.currentActivity, DashbordNewDesign.class);
                    AppCommonValues.mContext.startActivity(i);
                    AppCommonValues.currentActivity.finish();
                }
            }

            @Override
            public void leaveFailure(RankWebRTCException e) {
                Log.e("leave fail", e.getMessage());
                AppCommonValues.published = false;
                if (AppCommonValues.isFarmer && userType.equalsIgnoreCase("Farmers")) {
                    Intent i = new Intent(AppCommonValues.currentActivity, FarmerDashbordActivity.class);
                    AppCommonValues.mContext.startActivity(i);
                    AppCommonValues.currentActivity.finish();
                } else {
                    Intent i = new Intent(AppCommonValues.currentActivity, DashbordNewDesign.class);
                    AppCommonValues.mContext.startActivity(i);
                    AppCommonValues.currentActivity.finish();
                }
            }
        });
    }

    /**
     * Ends the local side of the call. With a recorder id it goes through stopRecording, whose
     * callbacks leave; without one it leaves directly, so both paths reach leaveActivity. Outside
     * the farmer dashboard it then clicks the ready switch; any exception from that, such as a
     * missing switch, is ignored.
     */
    private void callEndNow() {
        Log.e("To leave===", "leave b4 success");

        if (recorderId != null) {
            stopRecording();
        } else {
            leaveActivity();
        }
        if (!Common.isFarmerDashbord) {
        }
        try {
            if (!Common.isFarmerDashbord) {
                AppCommonValues.readyNotReadySwitch.performClick();
            }
        } catch (Exception e1) {
        }

    }

    /**
     * Hands the remote container to RankWebRTC, sets toolbar and button visibility, and reports
     * receipt for calls that need it. The visibility checks run in sequence and later ones win: a
     * caller on the farmer dashboard, for example, gets the toolbar shown by the callInitedBy
     * check and hidden again by the isFarmerDashbord check.
     */
    @SuppressLint("LongLogTag")
    private void initVideoStreamsViews() {


        AppCommonValues.rankWebRTC.setConferenceActivity(this);
        AppCommonValues.rankWebRTC.setVideoLayout(remoteVideoStream);

        if (Common.itsDialCall || AppCommonValues.isForwardedInCommingCall) {
            frameToolBarDuringVideoCall.setVisibility(View.VISIBLE);
            btnPutCallOnHold.setVisibility(View.VISIBLE);
        } else {
            Common.itsDialCall = false;
            AppCommonValues.isForwardedInCommingCall = false;
        }
        if (AppCommonValues.itsInCommingDialCall) {
            frameToolBarDuringVideoCall.setVisibility(View.GONE);
        }

        // A receiver loses hold, forward and multiway, but an agronomist receiver gets the toolbar
        // and all three buttons back, overriding initButtons.
        if (AppCommonValues.callInitedBy) {
            frameToolBarDuringVideoCall.setVisibility(View.VISIBLE);
        } else {
            Log.e("btnHold==", "hold should gone");
            btnPutCallOnHold.setVisibility(View.GONE);
            btnCallForward.setVisibility(View.GONE);
            btnMultiWayCall.setVisibility(View.GONE);
            Log.e("Common.itsDialCall", String.valueOf(Common.itsDialCall));
            Log.e("AppCommonValues.itsScheduleCall", String.valueOf(AppCommonValues.itsScheduleCall));
            if (userType.equalsIgnoreCase("Agronomist")) {
                Log.e("agro===", userType);
                frameToolBarDuringVideoCall.setVisibility(View.VISIBLE);
                btnPutCallOnHold.setVisibility(View.VISIBLE);
                btnCallForward.setVisibility(View.VISIBLE);
                btnMultiWayCall.setVisibility(View.VISIBLE);
            }
        }
        if (AppCommonValues.callInitedBy) {
            btnPutCallOnHold.setVisibility(View.VISIBLE);
        }

        // An empty call id is filled from TinyDB; the same fallback is repeated before several
        // requests that send the call id.
        if (AppCommonValues.callId.isEmpty()) {
            AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
        }

        if (Common.isFarmerDashbord) {
            frameToolBarDuringVideoCall.setVisibility(View.GONE);
        }

        if (AppCommonValues.callReceivedOrRejectedByAgent) {
        }
        // Dial and scheduled calls skip the receipt report. For other calls, an online device
        // reports receipt through callReceivedByUser and an offline one closes the screen.
        if (Common.itsDialCall || AppCommonValues.itsScheduleCall) {
        } else {
            //After first time connecting to webrtc service call call received service call
            runOnUiThread(new Runnable() {
                public void run() {
                    networkConnectionStatus = DashbordNewDesign.isInternetConnected();
                    if (networkConnectionStatus) {
                        AppCommonValues.currentActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("callReceivedByUser()", "function called");
                                callReceivedByUser();
                            }
                        });
                    } else {
                        ConferenceActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * Reports that this user took the call. A forwarded or incoming multiway call uses the
     * AfterReceiveMultiwayForward endpoint with a call type; a plain incoming call uses the
     * CallReceived endpoint. Only a 200 response clears both incoming-call flags and marks the
     * conference active; other responses and failures leave them set.
     */
    private void callReceivedByUser() {
        Log.e("callReceivedByUser", "Entered");
        if (AppCommonValues.callId.isEmpty()) {
            AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
        }

        if (AppCommonValues.isForwardCall || AppCommonValues.isInCommingMultiwayCall == true) {
            //made after receiving multiway or forward call
            AfterReceiveMultiwayForward_API afterReceiveMultiwayForward_api = RetrofitClient.getObject(ConferenceActivity.this).create(AfterReceiveMultiwayForward_API.class);
            // Forward wins when both flags are set, because it is checked first.
            if (AppCommonValues.isForwardCall) {
                callType = "Forward";
            } else if (AppCommonValues.isInCommingMultiwayCall) {
                callType = "Multiway";
            }
            CallReceivedRequest callReceivedRequest = new CallReceivedRequest(AppCommonValues.userId, AppCommonValues.callId, callType);
            Call<ResponseBody> callObj = afterReceiveMultiwayForward_api.getAfterReceiveMultiwayForwardResponse(callReceivedRequest);
            callObj.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.code() == 200) {
                        AppCommonValues.isForwardCall = false;
                        AppCommonValues.isInCommingMultiwayCall = false;
                        AppCommonValues.activeConference = true;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        } else {
            //made after the in comming call
            CallReceived_API callReceived_api = RetrofitClient.getObject(ConferenceActivity.this).create(CallReceived_API.class);
            CallReceivedRequestForIncomingCall callReceivedRequest = new CallReceivedRequestForIncomingCall(AppCommonValues.userId, AppCommonValues.callId);
            Call<ResponseBody> callObjNew = callReceived_api.getCallReceivedResponse(callReceivedRequest);
            callObjNew.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.code() == 200) {
                        AppCommonValues.isForwardCall = false;
                        AppCommonValues.isInCommingMultiwayCall = false;
                        AppCommonValues.activeConference = true;
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                }
            });
        }

    }

    /**
     * Restores the call when the screen comes back from the background and sets returnHandled so
     * the onResume that follows skips the same work. In order it brings RankWebRTC to the
     * foreground, finishes a forwarded call, restarts the multiway timer, reapplies the mute
     * flags, shows forwarded chat, and handles hold and an earlier hang up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        returnHandled = true;
        AppCommonValues.currentActivity = ConferenceActivity.this;
        if (AppCommonValues.published) {
            AppCommonValues.rankWebRTC.backToForeground();
            AppCommonValues.activeConference = true;
            // After a forward, the chat with everyone is saved and the forward hang up is
            // reported; on success that request runs callEndNow itself.
            if (AppCommonValues.isCallForwarded) {
                saveChatAtServer(chatHistoryEveryOne.toString());
                if (AppCommonValues.callId.isEmpty()) {
                    AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
                }

                forwardCallHangupServiceCall();
            }
            AppCommonValues.videoCallIsOnPause = false;
        }

        // A multiway invite still waiting for an answer gets a new 25-second timer.
        if (AppCommonValues.connectingMultiwayCall) {
            try {
                startMultiwayCallHandler();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both branches first turn video and audio on, then the saved flags are applied. With
        // audioMuted true and videoMuted and speakerMuted false, the result is video on,
        // microphone muted and speaker on.
        if (AppCommonValues.published) {
            if (!isOnHold) {
                AppCommonValues.rankWebRTC.unmuteVideo();
                AppCommonValues.rankWebRTC.unmuteAudio();
                if (!videoMuted) {
                    AppCommonValues.rankWebRTC.unmuteVideo();
                }
            } else if (isOnHold == true) {
                AppCommonValues.rankWebRTC.unmuteVideo();
                AppCommonValues.rankWebRTC.unmuteAudio();
            }

            if (audioMuted)
                AppCommonValues.rankWebRTC.muteAudio();
            else
                AppCommonValues.rankWebRTC.unmuteAudio();

            if (speakerMuted)
                AppCommonValues.rankWebRTC.muteSpeaker();
            else
                AppCommonValues.rankWebRTC.unmuteSpeaker();

            if (videoMuted)
                AppCommonValues.rankWebRTC.muteVideo();
        }

        AppCommonValues.keepActivityLive();

        // Forwarded chat arrives as "previous_chat|" followed by the forward buffer; only that
        // prefix is removed. A non-empty rest is shown, and parsing clears the source so it is not
        // shown twice.
        String incommingChatOnForward = AppCommonValues.previousChatOnForwardCall.replace("previous_chat|", "");

        if (incommingChatOnForward.length() != 0) {
            parseAndSetToChatAdapter(incommingChatOnForward);
        }
        // While on hold, the hold screen is shown again on return. If the hang up was already done
        // from that screen, the call ends here too: recording stopped, conference left, dashboard.
        if (isOnHold == true) {
            if (AppCommonValues.hangUpDoneFromHoldActivity) {
                callEndNow();
            } else {
                Intent in = new Intent(ConferenceActivity.this, HoldActivity.class);
                startActivity(in);
            }
        }
        // A hang up confirmed while the screen was away is finished here: the conference is left
        // and this screen closed.
        if (hangUpCompleted == true) {
            callEndNow();
            finish();
        }
    }

    /**
     * Runs the same restoration as onRestart on first display and on any resume not preceded by
     * onRestart; after onRestart it only records the current activity. Two steps differ: a hang up
     * done from HoldActivity just finishes here, and hangUpCompleted runs callEndNow without
     * calling finish.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onResume===", "onResume");
        AppCommonValues.currentActivity = ConferenceActivity.this;
        // Example: back from the background, onRestart sets returnHandled, onStart runs, then
        // onResume clears the flag and returns, so the restoration runs once.
        if (returnHandled) {
            returnHandled = false;
            return;
        }

        if (AppCommonValues.published) {
            AppCommonValues.rankWebRTC.backToForeground();
            AppCommonValues.activeConference = true;
            if (AppCommonValues.isCallForwarded) {
                saveChatAtServer(chatHistoryEveryOne.toString());
                if (AppCommonValues.callId.isEmpty()) {
                    AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
                }

                forwardCallHangupServiceCall();
            }
            AppCommonValues.videoCallIsOnPause = false;
        }

        if (AppCommonValues.connectingMultiwayCall) {
            try{
                startMultiwayCallHandler();}catch (Exception e1){
                e1.printStackTrace();
            }
        }

        if (AppCommonValues.published) {
            if (!isOnHold) {
                AppCommonValues.rankWebRTC.unmuteVideo();
                AppCommonValues.rankWebRTC.unmuteAudio();
                if (!videoMuted) {
                    AppCommonValues.rankWebRTC.unmuteVideo();
                }
            } else if (isOnHold == true) {
                AppCommonValues.rankWebRTC.unmuteVideo();
                AppCommonValues.rankWebRTC.unmuteAudio();
            }

            if (audioMuted)
                AppCommonValues.rankWebRTC.muteAudio();
            else
                AppCommonValues.rankWebRTC.unmuteAudio();

            if (speakerMuted)
                AppCommonValues.rankWebRTC.muteSpeaker();
            else
                AppCommonValues.rankWebRTC.unmuteSpeaker();

            if (videoMuted)
                AppCommonValues.rankWebRTC.muteVideo();
        }

        AppCommonValues.keepActivityLive();

        String incommingChatOnForward = AppCommonValues.previousChatOnForwardCall.replace("previous_chat|", "");

        if (incommingChatOnForward.length() != 0) {
            parseAndSetToChatAdapter(incommingChatOnForward);
        }
        if (isOnHold == true) {
            if (AppCommonValues.hangUpDoneFromHoldActivity) {
                finish();
            } else {
                Intent in = new Intent(ConferenceActivity.this, HoldActivity.class);
                startActivity(in);
            }

        }
        if (hangUpCompleted == true) {
            callEndNow();
        }
    }

    @SuppressLint("LongLogTag")
    private void parseAndSetToChatAdapter(String incommingChatOnForward) {

        // The input is in the forward buffer format: entries separated by ",", each
        // "<prefix><message>~<time>~<sender>". A leading "$" is shown as another user's message
        // and "#" as this user's. For example, "$hi~10:01~7,#ok~10:02~9" adds two rows. Only a
        // "," before a "$" or "#" starts an entry, so a message may hold commas. Once shown, the
        // forwarded chat is not added again on a later return to the screen.
        AppCommonValues.previousChatOnForwardCall = "";
        String[] totalIncommingChatOnForward = incommingChatOnForward.split(",(?=[$#])");
        Log.e("totalIncommingChatOnForward==", totalIncommingChatOnForward.toString());
        try {
            for (String chatForwardReceived : totalIncommingChatOnForward) {
                String strChat = chatForwardReceived;
                Log.e("totalForwardChat==", strChat);

                if (strChat != null) {
                    //check other user chat
                    if (strChat.startsWith("$")) {
                        strChat = strChat.replace("$", "");
                        // An entry needs three "~"-separated fields; with fewer, indexing throws,
                        // the catch below ends the loop and later entries are not shown. The
                        // replace above removes every "$" in the entry, including any inside the
                        // message text.
                        String[] tempChat = strChat.split("~");
                        String chatMessage = tempChat[0].toString();
                        String chatReceivedOn = tempChat[1].toString();
                        String chatSenderName = tempChat[2].toString();
                        chatArrayAdapter.add(new ChatMessage(false, chatReceivedOn, chatSenderName, chatMessage));
                    }

                    //check current user chat
                    if (strChat.startsWith("#")) {
                        String temStr = strChat.replace("#", "");
                        String[] tempChat = temStr.split("~");
                        String chatMessage = tempChat[0].toString();
                        String chatReceivedOn = tempChat[1].toString();
                        String chatSenderName = tempChat[2].toString();
                        chatArrayAdapter.add(new ChatMessage(true, chatReceivedOn, chatSenderName, chatMessage));
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Starts a 25-second timeout for a multiway invite. Trace: still pending at 25 s, so the toast
     * shows, connectingMultiwayCall becomes false, the missed call is reported and the runnable is
     * posted again for 1 s later; at that run the flag is false, so nothing happens and it is not
     * posted again. An answer or rejection that clears the flag earlier makes the first run do
     * nothing.
     */
    private void startMultiwayCallHandler() {
        handlerMultiwayCall = new Handler();
        handlerMultiwayCall.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppCommonValues.connectingMultiwayCall == true) {
                    handlerMultiwayCall.removeCallbacksAndMessages(this);
                    Toast.makeText(AppCommonValues.currentActivity, "Call Not responded by the receiver", Toast.LENGTH_LONG).show();
                    multiwayHandlerExecuted = true;
                    AppCommonValues.connectingMultiwayCall = false;
                    rejectOrMissedMultiwayCallTask();
                    handlerMultiwayCall.postDelayed(this, 1 * 1000);
                }
            }
        }, 25 * 1000);
    }

    /**
     * Reports the unanswered multiway invite for AppCommonValues.multiwayJoinTo with type
     * "Multiway"; the response is ignored.
     */
    private void rejectOrMissedMultiwayCallTask() {
        if (AppCommonValues.callId.isEmpty()) {
            AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
        }

        SaveMissedForwardOrMultiwayCall_API saveMissedForwardOrMultiwayCall_api = RetrofitClient.getObject(ConferenceActivity.this).create(SaveMissedForwardOrMultiwayCall_API.class);
        SaveMissedForwardOrMultiwayCallRequest saveMissedForwardOrMultiwayCallRequest = new SaveMissedForwardOrMultiwayCallRequest(AppCommonValues.multiwayJoinTo, AppCommonValues.callId, "Multiway");
        Call<ResponseBody> callObj = saveMissedForwardOrMultiwayCall_api.getsaveMissedForwardOrMultiwayCallResponse(saveMissedForwardOrMultiwayCallRequest);
        callObj.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onClick(View v) {
        if(v==imageViewEndCall)
        {
            // callEndPressed stops repeated taps from fetching the reasons again while a request
            // or dialog is pending. Cancel, a successful hang up and a failed fetch reset it.
            if(!callEndPressed) {
                callToGetHangUpReasonTask();
                callEndPressed=true;
            }
        }
        // The menu button toggles the menu panel between visible and gone.
        if (v == imageViewMenu) {
            if (menuLayout.getVisibility() == View.VISIBLE)
                menuLayout.setVisibility(View.GONE);
            else
                menuLayout.setVisibility(View.VISIBLE);
        }

        // Each media toggle flips its flag, icon and RankWebRTC state together; these flags are
        // what onRestart and onResume reapply after a return.
        if (v == imageViewWebCamera) {
            if (videoMuted) {
                imageViewWebCamera.setImageResource(R.drawable.unmute_video);
                AppCommonValues.rankWebRTC.unmuteVideo();
                videoMuted = false;
            } else {
                imageViewWebCamera.setImageResource(R.drawable.mutevideo);
                AppCommonValues.rankWebRTC.muteVideo();
                videoMuted = true;
            }
        }
        if (v == imageViewSpeaker) {
            if (speakerMuted) {
                AppCommonValues.rankWebRTC.unmuteSpeaker();
                imageViewSpeaker.setImageResource(R.drawable.unmute_speaker);
                speakerMuted = false;
            } else {
                imageViewSpeaker.setImageResource(R.drawable.mutespeaker);
                AppCommonValues.rankWebRTC.muteSpeaker();
                speakerMuted = true;
            }
        }
        if (v == imageViewMice) {
            //audio on-off

            if (audioMuted) {
                AppCommonValues.rankWebRTC.unmuteAudio();
                imageViewMice.setImageResource(R.drawable.unmutemicrophone);
                audioMuted = false;
            } else {
                imageViewMice.setImageResource(R.drawable.mutemice);
                AppCommonValues.rankWebRTC.muteAudio();
                audioMuted = true;
            }
        }

        // allUserInCallForChatOnly runs before the dialog opens; any exception is printed and no
        // dialog shows.
        if (v == imageViewChat) {
            try {
                AppCommonValues.allUserInCallForChatOnly();
                displayChatDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Empty text is refused, and so is text with "~", "^" or "|", which separate entries and
        // fields in the stored chat strings; SocketBroadcastReceiver also treats only text without
        // "|" as a chat message.
        if (v == sendChat) {
            String messageText = writeChat.getText().toString().trim();
            if (messageText.equalsIgnoreCase("")) {
                Toast.makeText(this, "Hey, you did not enter anything !!", Toast.LENGTH_SHORT).show();
            } else if (messageText.contains("~") || messageText.contains("^") || messageText.contains("|")) {
                Toast.makeText(this, "Hey, you can not use ~ or | or ^ !!", Toast.LENGTH_SHORT).show();
            } else {
                // The message is emitted first, then stored in the local history for its audience
                // and shown.
                new EmitChatMessageAsyncTask(messageText, selectedUserToSendChat, everyOneChecked).execute();

                // Everyone path, example with user 7 sending "hi" then "ok": chatHistoryEveryOne
                // becomes "#7^[t1]^hi~#7^[t2]^ok", and the forward buffer gets
                // "$hi~t1~7,$ok~t2~7".
                if (everyOneChecked) {
                    if (chatHistoryEveryOne.length() != 0) {
                        chatHistoryEveryOne.append("~");
                    }
                    chatHistoryEveryOne.append("#" + AppCommonValues.userId + "^[" + AppCommonValues.getDateTime() + "]^" + messageText);

                    //for sending chat during forwarding the call
                    if (totalChatHappenInCurrentSession.length() != 0) {
                        totalChatHappenInCurrentSession.append(",");
                    }
                    totalChatHappenInCurrentSession.append("$" + messageText + "~" + AppCommonValues.getDateTime() + "~" + AppCommonValues.userId);
                } else {

                    // Private path: the selected user is added to both participant lists if
                    // absent, then the message is appended to that user's conversation, each entry
                    // ending in "~".
                    boolean added = false;
                    for (int i = 0; i < privateParticipantList.size(); i++) {
                        if (privateParticipantList.get(i).toString().trim().equals(selectedUserToSendChat))
                            added = true;
                    }

                    if (!added) {
                        privateParticipantList.add(selectedUserToSendChat);
                        privateParticipantChatList.add("");
                    }

                    for (int i = 0; i < privateParticipantList.size(); i++) {
                        if (privateParticipantList.get(i).toString().trim().equals(selectedUserToSendChat)) {
                            String previousaddedChat = "";
                            if (privateParticipantChatList.size() > i) {
                                previousaddedChat = privateParticipantChatList.get(i).toString();
                            }
                            if (previousaddedChat == null && previousaddedChat.trim().equals(""))
                                privateParticipantChatList.set(i, "#" + AppCommonValues.userId + "^[" + AppCommonValues.getDateTime() + "]^" + messageText + "~");
                            else
                                privateParticipantChatList.set(i, previousaddedChat + "#" + AppCommonValues.userId + "^[" + AppCommonValues.getDateTime() + "]^" + messageText + "~");
                        }
                    }

                    // The private message is also appended to chatHistory, with "~" between
                    // entries.
                    if (chatHistory.length() != 0) {
                        chatHistory.append("~");
                    }
                    chatHistory.append("#" + AppCommonValues.userId + "^[" + AppCommonValues.getDateTime() + "]^" + messageText);
                }

                // Shown as this user's row with the display time format; the stored strings above
                // use getDateTime instead.
                chatArrayAdapter.add(new ChatMessage(true, AppCommonValues.getFormattedDateTimeForChat(), AppCommonValues.userId, messageText));
                chatArrayAdapter.notifyDataSetChanged();
                writeChat.setText("");
            }
        }

        // File sending: holdUnHoldPressed is cleared first so the selection dialog's Done button
        // opens the chooser instead of holding users.
        if (v == imageViewFile) {
            try {
                AppCommonValues.holdUnHoldPressed = false;
                allUniqueUser.clear();
                // The HashSet removes duplicate ids but not their order, so the dialog may list
                // users in any order.
                Set<String> hs = new HashSet<>();
                hs.addAll(AppCommonValues.loginIdList);
                allUniqueUser.addAll(hs);
                Log.e("allUniqueUser", String.valueOf(allUniqueUser));
                // Several users open the selection dialog; one user is chosen directly; none on a
                // dial call uses the dial target. With none and no dial call, the previous
                // selectedUserToSendFile is kept.
                if (allUniqueUser.size() > 1) {
                    showUserListToSendFile();
                } else {
                    if (allUniqueUser.size() == 1) {
                        selectedUserToSendFile = allUniqueUser.get(0);
                    } else if (Common.itsDialCall) {
                        Log.e("selectedUserToSendFile", AppCommonValues.toSendFileAtDialFromApp);
                        selectedUserToSendFile = AppCommonValues.toSendFileAtDialFromApp;
                    }
                    showChooser();
                }
            } catch (Exception e) {
                Log.e("exception at hold click==", e.getMessage());
            }
        }

        if (v == btnPutCallOnHold) {
            putUserOnHold();
        }

        if (v == btnMultiWayCall) {
            Intent multiWayCallOption = new Intent(ConferenceActivity.this, MultiwayActivity.class);
            startActivity(multiWayCallOption);
        }

        // The forward screen receives the forward buffer as the "totalChatHappenInCurrentSession"
        // extra.
        if (v == btnCallForward) {
            Intent forwardCall = new Intent(ConferenceActivity.this, ForwardActivity.class);
            forwardCall.putExtra("totalChatHappenInCurrentSession",totalChatHappenInCurrentSession.toString());
            startActivity(forwardCall);
        }
    }

    /**
     * Toggles hold. With several users the button label decides: "UnHold" sends UNHOLD to every
     * user and restores the forward and multiway buttons, otherwise the selection dialog picks
     * whom to hold. With one user, AppCommonValues.userPutHold decides between HOLD and UNHOLD.
     * With no users nothing is sent.
     */
    private void putUserOnHold() {
        AppCommonValues.holdUnHoldPressed = true;//the user selection dialog is used for hold/unhold, not for sending a file
        // userList is called before loginIdList is read, which the set below copies.
        AppCommonValues.userList();
        HashSet hs = new HashSet();
        allUniqueUser.clear();
        hs.addAll(AppCommonValues.loginIdList);
        allUniqueUser.addAll(hs);

        if (allUniqueUser.size() > 1) {
            if (btnPutCallOnHold.getText().toString().equalsIgnoreCase("UnHold")) {
                for (int i = 0; i < allUniqueUser.size(); i++) {
                    putOnHoldMessage = "holdunhold_call|UNHOLD";
                    new EmitPutUserOnHoldAsyncTask(putOnHoldMessage, allUniqueUser.get(i).trim()).execute();
                }
                btnPutCallOnHold.setText("Hold");
                btnMultiWayCall.setEnabled(true);
                btnCallForward.setEnabled(true);
                if (isMultiway)
                    btnMultiWayCall.setVisibility(View.VISIBLE);
                if (isForward)
                    btnCallForward.setVisibility(View.VISIBLE);
                AppCommonValues.userPutHold = false;
            } else {
                //confirm from which user to be put on hold
                Log.e("allUser==", String.valueOf(allUniqueUser.size()));
                showUserListToSendFile();
            }
        } else if (allUniqueUser.size() > 0) {
            if (!AppCommonValues.userPutHold) {
                putOnHoldMessage = "holdunhold_call|HOLD";
                new EmitPutUserOnHoldAsyncTask(putOnHoldMessage, allUniqueUser.get(0)).execute();
                btnPutCallOnHold.setText("UnHold");
                btnMultiWayCall.setEnabled(false);
                btnCallForward.setEnabled(false);
                btnMultiWayCall.setVisibility(View.GONE);
                btnCallForward.setVisibility(View.GONE);
                AppCommonValues.userPutHold = true;
            } else {
                putOnHoldMessage = "holdunhold_call|UNHOLD";
                new EmitPutUserOnHoldAsyncTask(putOnHoldMessage, allUniqueUser.get(0)).execute();
                btnMultiWayCall.setEnabled(true);
                btnCallForward.setEnabled(true);
                if (isMultiway)
                    btnMultiWayCall.setVisibility(View.VISIBLE);
                if (isForward)
                    btnCallForward.setVisibility(View.VISIBLE);
                btnPutCallOnHold.setText("Hold");
                AppCommonValues.userPutHold = false;
            }
        }
    }

    /**
     * Builds a dialog with one checkbox per entry of allUniqueUser; back cannot dismiss it. Done
     * either holds the ticked users or opens the file chooser, depending on
     * AppCommonValues.holdUnHoldPressed.
     */
    private void showUserListToSendFile() {
        AppCommonValues.userList();
        dialogToSelectUser = new Dialog(this);
        dialogToSelectUser.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogToSelectUser.setContentView(R.layout.user_list_dialog);
        dialogToSelectUser.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialogToSelectUser.setCancelable(false);

        linUserToSendFileListHolder = (LinearLayout) dialogToSelectUser.findViewById(R.id.linUserToSendFileListHolder);
        btnCancelSelectUser = (Button) dialogToSelectUser.findViewById(R.id.btnUserSelectionCancel);
        btnDoneSelectUser = (Button) dialogToSelectUser.findViewById(R.id.btnUserSelectionDone);

        linUserToSendFileListHolder.removeAllViews();

        for (int i = 0; i < allUniqueUser.size(); i++) {

            /*for Holder*/
            LinearLayout linSingleHolder = new LinearLayout(this);
            LinearLayout.LayoutParams linHolderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            linSingleHolder.setLayoutParams(linHolderParams);
            linSingleHolder.setOrientation(LinearLayout.VERTICAL);
            linUserToSendFileListHolder.addView(linSingleHolder);

            CheckBox chkDealerBox = new CheckBox(this);
            chkDealerBox.setLayoutParams(linHolderParams);
            // The index is captured per checkbox so each listener adds or removes its own user;
            // the box id is the same index.
            final int finalI = i;
            chkDealerBox.setId(i);

            chkDealerBox.setText(allUniqueUser.get(i));
            linSingleHolder.addView(chkDealerBox);
            Log.e("finalI value", "" + finalI);

            // Recreated on every pass, but the listeners read the field when they fire, so all
            // boxes share the last list created, which starts empty for this dialog.
            totalUserToSendFileOrHold = new ArrayList<>();

            chkDealerBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        totalUserToSendFileOrHold.add(allUniqueUser.get(finalI));
                        Log.e("current list", totalUserToSendFileOrHold.toString());
                    } else {
                        totalUserToSendFileOrHold.remove(allUniqueUser.get(finalI));
                        Log.e("current list", totalUserToSendFileOrHold.toString());
                    }

                    // Done follows the latest change: ticking any box enables it and unticking any
                    // box disables it, even if others stay ticked.
                    if (isChecked == false)
                        btnDoneSelectUser.setEnabled(false);
                    else
                        btnDoneSelectUser.setEnabled(true);
                }
            });
        }


        btnCancelSelectUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogToSelectUser.dismiss();
            }
        });
        btnDoneSelectUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogToSelectUser.dismiss();
                selectedUserToSendFile = null;
                // Example: ticked ["u1", "u2"] prints as "[u1, u2]"; commas become "~" and
                // brackets are removed, giving "u1~ u2", whose space goes only where each part is
                // trimmed.
                selectedUserToSendFile = totalUserToSendFileOrHold.toString();
                selectedUserToSendFile = selectedUserToSendFile.replace(",", "~").trim();
                if (selectedUserToSendFile.contains("[")) {
                    selectedUserToSendFile = selectedUserToSendFile.replace("[", "").trim();
                }
                if (selectedUserToSendFile.contains("]")) {
                    selectedUserToSendFile = selectedUserToSendFile.replace("]", "").trim();
                }
                Log.e("selectedUser0000", selectedUserToSendFile);

                if (AppCommonValues.holdUnHoldPressed == true) {
                    //for hold and unhold user

                    String[] userOnHold = selectedUserToSendFile.split("~");
                    // Holding happens only when nobody is on hold yet; unholding several users
                    // goes through putUserOnHold's label check instead.
                    AppCommonValues.userAlreadyOnHold = userOnHold;

                    if (AppCommonValues.userPutHold == false) {
                        putOnHoldMessage = "holdunhold_call|HOLD";
                        for (int i = 0; i < userOnHold.length; i++) {
                            Log.e("userTo send hold==", userOnHold[i]);
                            AppCommonValues.userAlreadyOnHold = userOnHold;
                            new EmitPutUserOnHoldAsyncTask(putOnHoldMessage, userOnHold[i].trim()).execute();
                            btnMultiWayCall.setEnabled(false);
                            btnCallForward.setEnabled(false);
                        }
                        btnPutCallOnHold.setText("UnHold");
                        AppCommonValues.userPutHold = true;
                    }
                } else if (AppCommonValues.holdUnHoldPressed == false) {
                    showChooser();
                }
            }

        });
        dialogToSelectUser.show();
    }

    /**
     * Offers document or image picking; both start an activity for REQUEST_PICK_FILE and close the
     * dialog, and onActivityResult uploads the result.
     */
    private void showChooser() {
        fileChooserAlertDialog = new Dialog(this);
        fileChooserAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fileChooserAlertDialog.setContentView(R.layout.layout_filechooser_dialog);
        fileChooserAlertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        fileChooserAlertDialog.setCancelable(false);

        Button btnChooseDocument, btnChooseImage, btnCancelFileChooser;
        btnChooseDocument = (Button) fileChooserAlertDialog.findViewById(R.id.btnChooseDocument);
        btnChooseImage = (Button) fileChooserAlertDialog.findViewById(R.id.btnChooseImage);
        btnCancelFileChooser = (Button) fileChooserAlertDialog.findViewById(R.id.btnCancelFileChooser);
        btnCancelFileChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileChooserAlertDialog.dismiss();
            }
        });
        btnChooseDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

                    //only application files are offered
                    intent.setType("application/*");

                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    ConferenceActivity.this.startActivityForResult(
                            Intent.createChooser(intent, "Select Document to Upload.."),
                            REQUEST_PICK_FILE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);

                    ConferenceActivity.this.startActivityForResult(
                            Intent.createChooser(intent, "Select Document to Upload.."),
                            REQUEST_PICK_FILE);
                }
                fileChooserAlertDialog.dismiss();
            }
        });

        btnChooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Images come from the shared external images collection; a missing handler is
                // caught and printed.
                Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    startActivityForResult(Intent.createChooser(galleryIntent, "Select Image to Upload.."), REQUEST_PICK_FILE);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                fileChooserAlertDialog.dismiss();
            }
        });

        fileChooserAlertDialog.show();
    }

    //show a web view to open a file; pdf and office documents go through the Google Docs viewer
    private void showFileOpenerDialog(String fileUrl) {

        // Both the chrome client and FileOpenerWebViewClient drive mProgressDialog, so it has to
        // hold a dialog before this runs.
        Dialog fileOpener_dialog = new Dialog(ConferenceActivity.this);
        Window dialogWindow = fileOpener_dialog.getWindow();

        fileOpener_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fileOpener_dialog.setContentView(R.layout.dialog_file_opener);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        WebView webview = (WebView) fileOpener_dialog.findViewById(R.id.webView_show_file);
        webview.setWebViewClient(new FileOpenerWebViewClient(fileUrl));
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                mProgressDialog.setProgress(progress);
            }
        });

        webview.getSettings().setJavaScriptEnabled(true);

        // Endings are compared case-sensitively: "a.pdf" goes through the docs viewer, while
        // "a.PDF" or an image loads directly.
        if (fileUrl.endsWith(".pdf") || fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx") || fileUrl.endsWith(".xls")
                || fileUrl.endsWith(".xlsx") || fileUrl.endsWith(".ppt")) {
            webview.loadUrl("https://docs.google.com/viewer?url=" + fileUrl);
        } else {
            webview.loadUrl(fileUrl);
        }

        fileOpener_dialog.show();
    }

    /**
     * Keeps the view on the opened address and ties the progress dialog to page loading.
     */
    private class FileOpenerWebViewClient extends WebViewClient {

        private String urlToLoad = "";

        public FileOpenerWebViewClient(String url) {
            urlToLoad = url;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressDialog.show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the view from following a link; only a request for the exact
            // opened URL, compared ignoring case, is loaded.
            return !url.equalsIgnoreCase(urlToLoad);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Offers a file the other side uploaded; See downloads fileUri through FileDownloadTask.
     * Neither back nor a touch outside dismisses it.
     */
    private void showViewReceivedFile() {
        downLoadDialog = new AlertDialog.Builder(AppCommonValues.currentActivity).create();
        downLoadDialog.setTitle("Download!!");
        downLoadDialog.setMessage("The agent has uploaded a file. Please press See to view the file, Cancel to ignore");
        downLoadDialog.setCancelable(false);
        downLoadDialog.setCanceledOnTouchOutside(false);

        downLoadDialog.setButton(DialogInterface.BUTTON_POSITIVE, "See", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadDialog.dismiss();
                new FileDownloadTask(ConferenceActivity.this, fileUri, "").execute();
            }
        });
        downLoadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadDialog.dismiss();
            }
        });
        downLoadDialog.show();
    }


    /**
     * Handles the picked file: derives its path, checks the extension, then uploads it with this
     * user's id, the recipients and the call id while a loading dialog blocks the screen.
     */
    @Override
    @SuppressLint("LongLogTag")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // keepActivityLive runs for every result, including cancelled picks.
        AppCommonValues.keepActivityLive();
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_FILE:
                    Uri fileuri = data.getData();
                    Log.e("fileuri", String.valueOf(fileuri));
                    final String filePath = FileUtils.getPath(this, fileuri);
                    // A provider that gives no file path: nothing to upload.
                    if (filePath == null) {
                        Toast.makeText(this, "file not sent", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    Log.e("filePath", filePath);
                    // Example: "/sdcard/a.report.PDF" gives ".PDF", accepted because the
                    // comparison ignores case; a path with no dot gives "" and is refused.
                    int indexOfLastDot = filePath.lastIndexOf(".");
                    String extension = indexOfLastDot >= 0 ? filePath.substring(indexOfLastDot, filePath.length()) : "";
                    Log.e("Extension", extension);
                    if (extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx") || extension.equalsIgnoreCase(".pdf")
                            || extension.equalsIgnoreCase(".png") || extension.equalsIgnoreCase(".jpg")
                            || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".gif") || extension.equalsIgnoreCase(".xls")
                            || extension.equalsIgnoreCase(".xlsx") || extension.equalsIgnoreCase(".txt") || extension.equalsIgnoreCase(".tiff")) {

                        //upload file to server
                        Log.e("Doc file path=======", filePath);
                        final File file = new File(filePath);

                        Log.e("FileUploadRequest", AppCommonValues.callId + AppCommonValues.userId + selectedUserToSendFile + file.getName());

                        spotsDialog = new SpotsDialog(ConferenceActivity.this, R.style.LoginDialog);
                        spotsDialog.setCancelable(false);
                        spotsDialog.setCanceledOnTouchOutside(false);
                        spotsDialog.show();

                        if (AppCommonValues.callId.isEmpty()) {
                            AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
                        }
                        // A non-empty farmerName replaces the recipients chosen earlier.
                        if(!AppCommonValues.farmerName.equalsIgnoreCase(""))
                        {
                            selectedUserToSendFile=AppCommonValues.farmerName;
                        }

                        final FileUpload_API fileUpload_api = RetrofitClient.getObject(ConferenceActivity.this).create(FileUpload_API.class);
                        // The file goes as multipart part "file" with its own name and a wildcard
                        // media type; the other fields travel as separate parameters.
                        RequestBody requestBody = RequestBody.create(MediaType.parse("*/*"), file);
                        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
                        Log.e("FileUploadRequest", AppCommonValues.userId + " " + selectedUserToSendFile + " " + AppCommonValues.callId + " " + file.getName());
                        Call<LogoutResponseModel> callObj = fileUpload_api.getFileUploadResponse(fileToUpload, AppCommonValues.userId, selectedUserToSendFile, AppCommonValues.callId, file.getName());
                        callObj.enqueue(new Callback<LogoutResponseModel>() {
                            @Override
                            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
                                Log.e("code", String.valueOf(response.code()));
                                spotsDialog.dismiss();
                                // Success needs a 200 response whose body reports true; anything
                                // else, or a network failure, shows "file not sent". The loading
                                // dialog closes in each outcome.
                                if (response.code() == 200) {
                                    if (response.body().isLogoutStatus()) {
                                        Toast.makeText(ConferenceActivity.this, "file sent successfully.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(ConferenceActivity.this, "file not sent", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(ConferenceActivity.this, "file not sent", Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                                spotsDialog.dismiss();
                                Toast.makeText(ConferenceActivity.this, "file not sent", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        Toast.makeText(this, "Invalid file format. Only doc, docx,gif,xls,xlsx,txt,tiff and pdf are allowed", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        }
    }

    /**
     * Sends the chat with everyone plus the private lists, each joined by "|". Example:
     * participants ["7", "9"] with conversations ["#a~", "$b~"] send "7|9" and "#a~|$b~"; the
     * trailing "|" is removed only from a non-empty string. The response is ignored.
     */
    @SuppressLint("LongLogTag")
    private void saveChatAtServer(String chatHistoryEveryOne) {

        String privateParticipantListString = "";
        String privateParticipantChatListString = "";
        for (int i = 0; i < privateParticipantList.size(); i++) {
            privateParticipantListString += privateParticipantList.get(i) + "|";
        }
        Log.e("privateParticipantChatList==", privateParticipantChatList.toString());
        for (int i = 0; i < privateParticipantChatList.size(); i++) {
            privateParticipantChatListString += privateParticipantChatList.get(i) + "|";

        }

        String finalprivateParticipantListString = "";
        String finalprivateParticipantChatListString = "";

        if (privateParticipantListString.length() > 0) {
            finalprivateParticipantListString = privateParticipantListString.substring(0, privateParticipantListString.length() - 1);
        }
        if (privateParticipantChatListString.length() > 0) {
            finalprivateParticipantChatListString = privateParticipantChatListString.substring(0, privateParticipantChatListString.length() - 1);
        }

        SaveChat_API saveChat_api = RetrofitClient.getObject(ConferenceActivity.this).create(SaveChat_API.class);
        SaveChatRequest saveChatRequest = new SaveChatRequest(chatHistoryEveryOne, AppCommonValues.callId, finalprivateParticipantListString, finalprivateParticipantChatListString);
        Call<ResponseBody> callObj = saveChat_api.getSaveChatResponse(saveChatRequest);
        callObj.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Creates a new dialog each time around the shared adapter; the send icon is wired to onClick,
     * and typing shows or hides the recipient picker.
     */
    private void displayChatDialog() {

        chatDialog = new Dialog(ConferenceActivity.this);
        chatDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        chatDialog.getWindow().setBackgroundDrawableResource(R.drawable.alphabackground);

        chatDialog.setCancelable(true);
        chatDialog.setContentView(R.layout.chatdialog);
        listChat = (ListView) chatDialog.findViewById(R.id.listChat);
        writeChat = (EditText) chatDialog.findViewById(R.id.writeChat);

        writeChat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String chatText = s.toString();
                showHideUserListForChat(chatText);
            }
        });
        sendChat = (ImageView) chatDialog.findViewById(R.id.sendChat);
        // TRANSCRIPT_MODE_ALWAYS_SCROLL together with the observer below keeps the newest row
        // visible as rows are added.
        listChat.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listChat.setAdapter(chatArrayAdapter);
        sendChat.setOnClickListener(this);

        //to scroll the list view to bottom on data change
        chatArrayAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                listChat.setSelection(chatArrayAdapter.getCount() - 1);
            }
        });
        chatDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        chatDialog.show();
    }

    /**
     * Shows the recipient picker when the box has text and hides it when empty. The list is
     * rebuilt with "Every one" first, then the distinct ids from loginIdList, replacing
     * allUniqueUser.
     */
    private void showHideUserListForChat(String writtenText) {

        linUserSelectionForChat = (LinearLayout) chatDialog.findViewById(R.id.linUserSelectionForChat);
        AppCommonValues.allUserInCallForChatOnly();
        if (writtenText.length() != 0) {
            linUserSelectionForChat.setVisibility(View.VISIBLE);

            allUniqueUser = new ArrayList<String>();
            allUniqueUser.add("Every one");
            HashSet hs = new HashSet();
            hs.addAll(AppCommonValues.loginIdList);
            allUniqueUser.addAll(hs);

            try {
                spinUserForChat = (Spinner) chatDialog.findViewById(R.id.spinUserForChat);
                ArrayAdapter<String> callTypevalue = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, allUniqueUser);
                spinUserForChat.setVisibility(View.VISIBLE);
                spinUserForChat.setAdapter(callTypevalue);
                spinUserForChat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The chosen name becomes the chat target; "Every one", ignoring case,
                        // routes messages to the shared history instead of a private one.
                        selectedUserToSendChat = parent.getSelectedItem().toString();

                        if (selectedUserToSendChat.equalsIgnoreCase("Every one"))
                            everyOneChecked = true;
                        else
                            everyOneChecked = false;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            linUserSelectionForChat.setVisibility(View.GONE);
        }
    }

    /**
     * Describes a view of this page for app indexing; onStart reports it as started and onStop as
     * ended.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Conference Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
        Log.e("onStop====", "onStop called");
    }

    /**
     * Opens the login screen and closes this one; reached when the account logs in elsewhere.
     */
    private void goToLoginActivity() {
        Intent inExit = new Intent(ConferenceActivity.this, LoginDesignActivity.class);
        ConferenceActivity.this.startActivity(inExit);
        ConferenceActivity.this.finish();
    }

    //Fetches the hang up reasons and shows the dialog to pick one
    private void callToGetHangUpReasonTask() {
        // Fetches the reasons, builds a single-choice list and waits for Done. A non-200 response,
        // an empty list or a network failure resets callEndPressed so the end button works again.
        HangUpReason_API hangUpReason_api = RetrofitClient.getObject(ConferenceActivity.this).create(HangUpReason_API.class);
        Call<ArrayList<LogoutReasonResponseModel>> callObj = hangUpReason_api.getHangUpReason();

        callObj.enqueue(new Callback<ArrayList<LogoutReasonResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LogoutReasonResponseModel>> call, Response<ArrayList<LogoutReasonResponseModel>> response) {
                if (response.code() == 200) {
                    //for custom dialog
                    hangUpReason = new ArrayList<>();
                    hangUpReasonId = new ArrayList<>();

                    for (int index = 0; index < response.body().size(); index++) {
                        hangUpReason.add(response.body().get(index).getLogoutReasonDesc());
                        hangUpReasonId.add(String.valueOf(response.body().get(index).getLogoutReasonMstId()));
                    }

                    // An empty reason list cannot be answered, so the user sees an error instead
                    // of a dialog.
                    if (hangUpReasonId.size() == 0) {
                        callEndPressed = false;
                        Toast.makeText(ConferenceActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    } else {
                        overridePendingTransition(R.anim.rotate_out, R.anim.rotate_in);

                        dialogForReason = new Dialog(ConferenceActivity.this);
                        dialogForReason.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogForReason.setContentView(R.layout.call_end_pressed_by_user_dialog);
                        dialogForReason.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                        dialogForReason.setCancelable(false);

                        linUserHangUpReasonListHolder = (LinearLayout) dialogForReason.findViewById(R.id.linUserHangUpReasonListHolder);
                        Button btnHangUpCancel = (Button) dialogForReason.findViewById(R.id.btnCancel);
                        Button btnHangUpDone = (Button) dialogForReason.findViewById(R.id.btnDone);

                        linUserHangUpReasonListHolder.removeAllViews();

                        // Each checkbox id is its index, which links it to hangUpReasonId at the
                        // same position.
                        for (int i = 0; i < hangUpReason.size(); i++) {
                            CheckBox chkBox = new CheckBox(ConferenceActivity.this);
                            chkBox.setId(i);
                            chkBox.setText(hangUpReason.get(i));
                            linUserHangUpReasonListHolder.addView(chkBox);

                            chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        // Single choice: ticking box j visits every box by id,
                                        // leaving j ticked and clearing the rest, and stores the
                                        // reason id at j. The cleared boxes call this listener
                                        // with false, which does nothing.
                                        int j = buttonView.getId();
                                        for (int i = 0; i < hangUpReasonId.size(); i++) {
                                            CheckBox chk = (CheckBox) dialogForReason.findViewById(i);
                                            if (i == j) {
                                                chk.setChecked(true);
                                                toSendReasonMstId = hangUpReasonId.get(i);
                                            } else {
                                                chk.setChecked(false);
                                            }
                                        }
                                    }


                                }
                            });
                        }
                        btnHangUpDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @SuppressLint("LongLogTag")
                            public void onClick(View v) {

                                // The connecting dialog may still be showing; it is closed before
                                // the hang up starts.
                                if(AppCommonValues.connectingPDialog.isShowing())
                                    AppCommonValues.connectingPDialog.dismiss();

                                if (toSendReasonMstId != null) {
                                    spotsDialog = new SpotsDialog(ConferenceActivity.this, R.style.LoginDialog);
                                    spotsDialog.setCancelable(false);
                                    spotsDialog.setCanceledOnTouchOutside(false);
                                    spotsDialog.show();


                                    // Chat is saved first only when needToSaveChat is set; the
                                    // hang up request follows either way.
                                    if (AppCommonValues.needToSaveChat) {
                                        Log.e("AppCommonValues.callInitedBy=", String.valueOf(AppCommonValues.callInitedBy));
                                        saveChatAtServer(chatHistoryEveryOne.toString());
                                    } else
                                        Log.e("AppCommonValues.needToSaveChat", String.valueOf(AppCommonValues.needToSaveChat));

                                    hangUpServiceCall();

                                    // The reason dialog stays open until a successful hang up
                                    // dismisses it; a failed one leaves it showing.
                                    cannEndByPressingEndButton = true;

                                } else {
                                    cannEndByPressingEndButton = false;
                                    Toast.makeText(ConferenceActivity.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        // Cancel closes the dialog and resets callEndPressed so the end button can
                        // start over.
                        btnHangUpCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialogForReason.cancel();
                                callEndPressed=false;
                                cannEndByPressingEndButton=false;
                            }
                        });
                        dialogForReason.show();
                    }

                } else {
                    callEndPressed = false;
                }

            }

            @Override
            public void onFailure(Call<ArrayList<LogoutReasonResponseModel>> call, Throwable t) {
                callEndPressed = false;
                Toast.makeText(ConferenceActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Events through this listener are only logged; the call reacts to the "socket" broadcast
     * instead.
     */
    @Override
    public void onReceive(String eventName, JSONObject jsonObject) {
        Log.e("jsonObject==", jsonObject.toString());
    }

    /**
     * spotsDialog is null until an upload or hang up creates one; the resulting exception is
     * caught and printed, so this can be called at any time.
     */
    public void closeOpenDialogs() {
        try {
            spotsDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Static so it can run without an instance. On success the id is stored in recorderId for
     * stopRecording, then saved to the server: an incoming dial call uses the recorder-id
     * endpoint, otherwise a scheduled call updates its schedule data; other calls only store the
     * id. Failure is only logged.
     */
    public static void startRecording() {
        AppCommonValues.rankWebRTC.startRecording(new RankWebRTC.StartRecordingCallback() {
            @Override
            public void startRecordingSuccess(String id, String file) {
                recorderId = id;
                Log.e("started==222=", recorderId);

                if (AppCommonValues.itsInCommingDialCall) {
                    SaveRecorderId_API saveRecorderId_api = RetrofitClient.getObject(AppCommonValues.currentActivity).create(SaveRecorderId_API.class);
                    CallRecordingSubmitModel callRecordingSubmitModel = new CallRecordingSubmitModel(AppCommonValues.userId, AppCommonValues.callId, Common.roomId, recorderId);
                    callRecordingSubmitModel.setRecorderId(recorderId);
                    callRecordingSubmitModel.setRoomIdOfCreatedRoom(Common.roomId);
                    callRecordingSubmitModel.setCallId(AppCommonValues.callId);


                    Call<ResponseBody> callObj = saveRecorderId_api.getSaveRecordIdResponse(callRecordingSubmitModel);
                    callObj.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                        }
                    });

                } else if (AppCommonValues.itsScheduleCall) {
                    updateScheduleCallDataAfterJoin(recorderId);
                }
            }

            @Override
            public void startRecordingFailure(RankWebRTCException e) {
                Log.e("Recording", "Failure");
            }
        });
    }

    /**
     * The conference is left whether stopping succeeds or fails, so the screen always moves on to
     * a dashboard. Either way the recorder id is cleared, so a later call without a recording just
     * leaves.
     */
    public static void stopRecording() {
        AppCommonValues.rankWebRTC.stopRecording(recorderId, new RankWebRTC.StopRecordingCallback() {
            @Override
            public void stopRecordingSuccess() {
                Log.e("stopRecording==Success", recorderId);
                Log.e("Entering", "Success");
                recorderId = null;
                leaveActivity();
            }

            @Override
            @SuppressLint("LongLogTag")
            public void stopRecordingFailure(RankWebRTCException e) {
                Log.e("recording error==Failure", e.getMessage().toString());
                Log.e("Entering", "Failure");
                recorderId = null;
                leaveActivity();
            }
        });
    }


    /**
     * Runs when the screen leaves the foreground. Unpublished, it opens a dashboard and finishes
     * the current activity. Published or not, it then mutes audio, video and speaker and tells
     * RankWebRTC it is going to the background; the saved flags are untouched, so a return
     * restores the user's choices. Exceptions are swallowed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Log.e("onpause====", "Pause called");
            if (!AppCommonValues.published) {
                if (AppCommonValues.isFarmer && userType.equalsIgnoreCase("Farmers")) {
                    Intent i = new Intent(AppCommonValues.currentActivity, FarmerDashbordActivity.class);
                    AppCommonValues.mContext.startActivity(i);
                    AppCommonValues.currentActivity.finish();
                } else {
                    Intent i = new Intent(AppCommonValues.currentActivity, DashbordNewDesign.class);
                    AppCommonValues.mContext.startActivity(i);
                    AppCommonValues.currentActivity.finish();
                }
            }

            if (AppCommonValues.published) {
                AppCommonValues.rankWebRTC.muteAudio();
                AppCommonValues.rankWebRTC.muteVideo();
                AppCommonValues.rankWebRTC.muteSpeaker();
            }
            AppCommonValues.rankWebRTC.muteAudio();
            AppCommonValues.rankWebRTC.muteVideo();
            AppCommonValues.rankWebRTC.muteSpeaker();
            AppCommonValues.rankWebRTC.goingToBackground();
        } catch (Exception e) {

        }
    }

    /**
     * Unregisters the receivers and resets the shared call flags.
     */
    @Override
    protected void onDestroy() {

        // The null check plus the reset after unregistering keep a second pass from unregistering
        // this receiver twice.
        if (headsetPlugReceiver != null) {
            headsetPlugReceiver.changeMode();
            unregisterReceiver(headsetPlugReceiver);
            headsetPlugReceiver = null;
        }
        Log.e("onDestroy==", "onDestroy");

        if (!cannEndByPressingEndButton) {
        }
        // The remaining steps share one try: if an unregister throws, the steps after it are
        // skipped.
        super.onDestroy();
        try {
            AppCommonValues.activeConference = false;
            AppCommonValues.waitingDialogToShowVideo = false;
            unregisterReceiver(socketReceiver);
            unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
            unregisterReceiver(headsetReceiver);
            unregisterReceiver(detectIncomingCall);
            DashbordNewDesign.noNeedToMakeReady = false;
            AppCommonValues.itsInCommingDialCall = false;

            isMultiway = false;
            AppCommonValues.published = false;
            AppCommonValues.isReady = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The back key does nothing, so back cannot leave the call screen.
     */
    @Override
    public void onBackPressed() {
    }

    //hang up service for dial and multiway calls, called when the user hangs up or the other side hangs up
    private void hangUpServiceCall() {
        // Sends the hang up with reason and call type; called from the reason dialog, a socket
        // "hang up" and a login elsewhere.
        if (AppCommonValues.callId.isEmpty()) {
            AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
        }

        // A missing or empty reason id is sent as "0".
        if (toSendReasonMstId == null || toSendReasonMstId.equalsIgnoreCase("")) {
            toSendReasonMstId = "0";
        }

        // The caller's call is reported as "Dial Call"; otherwise AppCommonValues.callType is sent
        // as it stands.
        if (AppCommonValues.callInitedBy)
            AppCommonValues.callType = "Dial Call";

        HangUp_API hangUp_api = RetrofitClient.getObject(ConferenceActivity.this).create(HangUp_API.class);

        Log.e("Hang up", AppCommonValues.callId + " " + toSendReasonMstId + " " + AppCommonValues.callType);
        HangUpRequest hangUpRequest = new HangUpRequest(AppCommonValues.userId, AppCommonValues.callId, toSendReasonMstId, AppCommonValues.callType);
        Call<LogoutResponseModel> callObj = hangUp_api.getHangUpResponse(hangUpRequest);
        callObj.enqueue(new Callback<LogoutResponseModel>() {
            @Override
            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {

                Log.e("Hang up code", String.valueOf(response.code()) + (response.body() != null ? response.body().isLogoutStatus() : null));

                // Only a 200 response with a true status ends the call. Any other outcome shows a
                // toast and leaves the call running, with the loading dialog closed.
                closeOpenDialogs();
                if (response.code() == 200) {
                    if (response.body().isLogoutStatus()) {
                        try {
                            callEndPressed=false;
                            dialogForReason.dismiss();
                            spotsDialog.dismiss();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        AppCommonValues.receiveDialByUserCall = false;
                        AppCommonValues.hangupOrEndCall = true;
                        AppCommonValues.callInitedBy = false;
                        Common.itsDialCall = false;
                        // callEndNow starts leaving before hangUpCompleted is set; the flag makes
                        // a later return run callEndNow again.
                        callEndNow();
                        AppCommonValues.isReady = false;
                        hangUpCompleted = true;
                    } else {
                        Toast.makeText(ConferenceActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ConferenceActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                closeOpenDialogs();
                Toast.makeText(ConferenceActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
        // Runs right after enqueue, before any response, so callInitedBy is already false when the
        // callbacks run.
        AppCommonValues.callInitedBy = false;
    }

    //call when hang up called during forward call
    private void forwardCallHangupServiceCall() {
        // Reports the hang up after a forward with reason "0". On a 200 response with a true
        // status it marks the call forwarded and complete and ends it through callEndNow; other
        // responses are ignored and a failure shows a toast.
        ForwardHangUp_API forwardHangUp_api = RetrofitClient.getObject(ConferenceActivity.this).create(ForwardHangUp_API.class);
        ForwardHangUpRequest forwardHangUpRequest = new ForwardHangUpRequest(AppCommonValues.userId, AppCommonValues.callId, "0");
        Call<LogoutResponseModel> callObj = forwardHangUp_api.getForwardHangUpResponse(forwardHangUpRequest);
        callObj.enqueue(new Callback<LogoutResponseModel>() {
            @Override
            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
                if (response.code() == 200) {
                    if (response.body().isLogoutStatus()) {
                        callForwarededWithHangUpDone = true;
                        AppCommonValues.isCallForwarded = true;
                        callEndNow();
                        hangUpCompleted = true;
                        AppCommonValues.forwardCallComplete = true;
                    }
                }

            }

            @Override
            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                Toast.makeText(ConferenceActivity.this, "Some error occured while trying to process your request", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Watches the phone state and leaves the conference when a phone call ends or is missed
     */
    @SuppressLint("LongLogTag")
    private class DetectIncomingCall extends PhoneStateReceiver {
        /**
         * Ringing and picking up are only logged; the conference stays joined.
         */
        @Override
        public void incomingCallReceived(String number) {
            Log.e("Incoming call received from: ", number);
            Log.e("Incoming call missed from: ", number);
        }

        @Override
        public void incomingCallPicked(String number) {
            Log.e("Incoming call picked from: ", number);
            Log.e("Incoming call missed from: ", number);
        }

        /**
         * When a phone call ends the conference is left. On success published and activeConference
         * are cleared, "VOICE_CALL_ENDED" is broadcast and the screen closes; on failure
         * currentActivity is cleared and the screen closes without the broadcast.
         */
        @Override
        public void incomingCallEnded(String number) {
            Log.e("Incoming call ended from: ", number);
            Log.e("Room Id", Common.roomId);

            AppCommonValues.rankWebRTC.leaveConference(new RankWebRTC.LeaveCallback() {
                @Override
                public void leaveSuccess() {
                    Log.e("leave success", "leave success");
                    AppCommonValues.published = false;

                    AppCommonValues.activeConference = false;
                    Log.e("Room Id", Common.roomId);
                    Intent intent = new Intent("VOICE_CALL_ENDED");
                    AppCommonValues.currentActivity.sendBroadcast(intent);
                    ConferenceActivity.this.finish();

                }

                @Override
                public void leaveFailure(RankWebRTCException e) {
                    Log.e("leave fail", e.getMessage());
                    AppCommonValues.currentActivity=null;
                    ConferenceActivity.this.finish();
                }
            });
        }

        /**
         * A missed phone call is handled like an ended one, broadcasting "VOICE_CALL_MISSED"
         * instead.
         */
        @Override
        public void incomingCallMissed(String number) {
            Log.e("Incoming call missed from: ", number);
            Log.e("Room Id", Common.roomId);

            AppCommonValues.rankWebRTC.leaveConference(new RankWebRTC.LeaveCallback() {
                @Override
                public void leaveSuccess() {
                    Log.e("leave success", "leave success");
                    AppCommonValues.published = false;
                    AppCommonValues.activeConference = false;
                    Log.e("Room Id", Common.roomId);
                    Intent intent = new Intent("VOICE_CALL_MISSED");
                    AppCommonValues.currentActivity.sendBroadcast(intent);
                    ConferenceActivity.this.finish();
                }

                @Override
                public void leaveFailure(RankWebRTCException e) {
                    Log.e("leave fail", e.getMessage());
                    AppCommonValues.currentActivity=null;
                    ConferenceActivity.this.finish();
                }
            });
        }
    }

    /**
     * this class is used for listening the socket events during the call
     */
    private class SocketBroadcastReceiver extends BroadcastReceiver {
        /**
         * Messages come in the "socketMessage" extra. Text with "|" is a control message whose
         * second field is "hang up", "HOLD" or "UNHOLD", or a "participantList|<ids joined by ~>"
         * list; a message containing "file_sent" offers a file named by its third field; text
         * without "|" is chat from Common.msgCommingFrom.
         */
        @SuppressLint("LongLogTag")
        @Override
        public void onReceive(Context context, Intent intent) {
            String socketDuringCall = intent.getExtras().getString("socketMessage");

            // A multiway invite answered either way clears connectingMultiwayCall, which the
            // timeout checks before acting, so the pending timeout does nothing.
            if (socketDuringCall.equalsIgnoreCase("receive_multiway_call|rejected")) {
                Toast.makeText(AppCommonValues.currentActivity, "Multiway call rejected by receiver", Toast.LENGTH_LONG).show();
                handlerMultiwayCall.removeCallbacksAndMessages(this);
                AppCommonValues.connectingMultiwayCall = false;
            }
            if (socketDuringCall.equalsIgnoreCase("receive_multiway_call|received")) {
                Log.e("connectingMultiwayCall.2.", String.valueOf(AppCommonValues.connectingMultiwayCall));
                AppCommonValues.connectingMultiwayCall = false;
                Log.e("received=", socketDuringCall.toString());
                handlerMultiwayCall.removeCallbacksAndMessages(this);
            }

            // Any socket message closes the loading dialog, including one shown for an upload or a
            // hang up.
            try {
                closeOpenDialogs();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (socketDuringCall != null) {
                if (socketDuringCall != null) {
                    if (socketDuringCall.contains("|")) {
                        if (socketDuringCall.startsWith("participantList")) {
                            // The ids after "|" are split on "~" into userListFromServer, which
                            // stays local to this block.
                            String participantList = socketDuringCall.split("\\|")[1].trim();

                            ArrayList<String> userListFromServer = new ArrayList<String>();
                            for (int i = 0; i <= participantList.length(); i++) {
                                try {
                                    userListFromServer.add(participantList.split("~")[i]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The second field picks the action; a "file_sent" message also passes
                            // through here before its own check below.
                            String holdUnHoldOrHangUp = socketDuringCall.split("\\|")[1].trim();
                            if (holdUnHoldOrHangUp.equalsIgnoreCase("hang up")) {


                                // A remote hang up saves chat when required, then sends this
                                // side's hang up with reason "0".
                                if (AppCommonValues.needToSaveChat) {
                                    Log.e("AppCommonValues.callInitedBy=", String.valueOf(AppCommonValues.callInitedBy));
                                    saveChatAtServer(chatHistoryEveryOne.toString());
                                } else
                                    Log.e("hangUp sockect", String.valueOf(AppCommonValues.needToSaveChat));

                                if (AppCommonValues.callId.isEmpty()) {
                                    AppCommonValues.callId = tinyDB.getString("callIdInTinyDb");
                                }

                                toSendReasonMstId = "0";
                                hangUpServiceCall();

                            } else if (holdUnHoldOrHangUp.equalsIgnoreCase("HOLD")) {
                                // Hold mutes the local camera and microphone and, unless
                                // videoCallIsOnPause is set, opens HoldActivity; isOnHold makes a
                                // later return show the hold screen again.
                                isOnHold = true;
                                if (AppCommonValues.published) {
                                    AppCommonValues.rankWebRTC.muteVideo();
                                    AppCommonValues.rankWebRTC.muteAudio();
                                    if (!AppCommonValues.videoCallIsOnPause) {
                                        Intent in = new Intent(ConferenceActivity.this, HoldActivity.class);
                                        startActivity(in);
                                        AppCommonValues.videoCallIsOnPause = false;
                                    }
                                }
                            } else if (holdUnHoldOrHangUp.equalsIgnoreCase("UNHOLD")) {
                                // Unhold turns both back on only when published and
                                // videoCallIsOnPause is false; otherwise the next onRestart or
                                // onResume reapplies the saved flags.
                                isOnHold = false;
                                if (AppCommonValues.published) {
                                    if (!AppCommonValues.videoCallIsOnPause) {
                                        AppCommonValues.rankWebRTC.unmuteVideo();
                                        AppCommonValues.rankWebRTC.unmuteAudio();
                                        AppCommonValues.videoCallIsOnPause = false;
                                    }
                                }
                            }
                        }
                    }

                    if (socketDuringCall.contains("file_sent")) {
                        // Example: "file_sent|a|b" stores "b" as fileUri. A showing offer dialog
                        // is replaced; if none exists yet, the exception path shows a new one.
                        fileUri = socketDuringCall.split("\\|")[2].trim();
                        try {
                            if (downLoadDialog.isShowing()) {
                                downLoadDialog.dismiss();
                                showViewReceivedFile();
                            } else {
                                showViewReceivedFile();
                            }

                        } catch (Exception e) {
                            showViewReceivedFile();
                        }

                    } else {
                        if (!socketDuringCall.contains("|")) {
                            //plain text consider as chat message by default
                            String sender = Common.msgCommingFrom;
                            // isPrivate routes the message: private chat goes to chatHistory and
                            // the sender's conversation in the participant lists, chat with
                            // everyone to chatHistoryEveryOne and the forward buffer.
                            if (AppCommonValues.isPrivate) {
                                if (chatHistory.length() != 0) {
                                    chatHistory.append("~");
                                }
                                chatHistory.append("$" + sender + "^[" + AppCommonValues.getDateTime() + "]^" + socketDuringCall);
                                boolean added = false;
                                for (int i = 0; i < privateParticipantList.size(); i++) {
                                    if (privateParticipantList.get(i).toString().trim().equals(sender))
                                        added = true;
                                }

                                if (!added) {

                                    privateParticipantList.add(sender);
                                    privateParticipantChatList.add("");
                                }

                                for (int i = 0; i < privateParticipantList.size(); i++) {
                                    if (privateParticipantList.get(i).toString().trim().equals(sender)) {
                                        String previousaddedChat = "";
                                        if (privateParticipantChatList.size() > i)
                                            previousaddedChat = privateParticipantChatList.get(i).toString();
                                        if (previousaddedChat == null && previousaddedChat.trim().equals(""))
                                            privateParticipantChatList.set(i, "$" + sender + "^[" + AppCommonValues.getDateTime() + "]^" + socketDuringCall + "~");
                                        else
                                            privateParticipantChatList.set(i, previousaddedChat + "$" + sender + "^[" + AppCommonValues.getDateTime() + "]^" + socketDuringCall + "~");
                                    }
                                }
                            } else {
                                if (chatHistoryEveryOne.length() != 0) {
                                    chatHistoryEveryOne.append("~");
                                }
                                chatHistoryEveryOne.append("$" + sender + "^[" + AppCommonValues.getDateTime() + "]^" + socketDuringCall);

                                //for sending chat during forwarding the call
                                if (totalChatHappenInCurrentSession.length() != 0) {
                                    totalChatHappenInCurrentSession.append(",");
                                }
                                // In the forward buffer a received message takes "#", the prefix
                                // parseAndSetToChatAdapter shows as the local user's row.
                                totalChatHappenInCurrentSession.append("#" + socketDuringCall + "~" + AppCommonValues.getDateTime() + "~" + sender);
                            }


                            chatArrayAdapter.add(new ChatMessage(false, AppCommonValues.getFormattedDateTimeForChat(), sender, socketDuringCall));
                            chatArrayAdapter.notifyDataSetChanged();

                            // A new message opens the chat dialog by clicking the chat icon unless
                            // it is already showing; before the first dialog exists, the exception
                            // path clicks it too.
                            try {
                                if (!chatDialog.isShowing())
                                    imageViewChat.performClick();
                            } catch (Exception e) {
                                imageViewChat.performClick();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * this class is used for listening the event from headset plugin/ unplugin
     */
    private class HeadsetBroadcastReceiver extends BroadcastReceiver {

        /**
         * Sets the speakerphone from the plug state: 0 (unplugged) turns it on, 1 (plugged) turns
         * it off, and anything else, including the -1 default for a missing extra, turns it on.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                switch (state) {
                    case 0:
                        Toast.makeText(ConferenceActivity.this, "A head set is not plugged in, default speaker will be used", Toast.LENGTH_SHORT).show();
                        audioManagerforSpeaker.setSpeakerphoneOn(true);
                        break;
                    case 1:
                        Toast.makeText(ConferenceActivity.this, "A head set is in plugged-in state", Toast.LENGTH_SHORT).show();
                        audioManagerforSpeaker.setSpeakerphoneOn(false);
                        break;
                    default:
                        audioManagerforSpeaker.setSpeakerphoneOn(true);
                }
            }
        }
    }

    /**
     * this class is used to handle the part when user was login at same time in two device
     */
    public class SocketBroadcastElseWhereLoginReceiver extends BroadcastReceiver {
        /**
         * The same account logged in elsewhere: the socket is removed, chat saved and a hang up
         * sent, then the login screen opens at once without waiting for those requests.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String socketFoOtherLogin = intent.getExtras().getString("socketElseWhereLogin");
            AppCommonValues.rankWebRTC.removeStocket();
            Log.e("elseeeee==", socketFoOtherLogin);
            try {
                saveChatAtServer(chatHistoryEveryOne.toString());
                hangUpServiceCall();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            callToDoForceLogout();
        }

        private void callToDoForceLogout() {
            goToLoginActivity();
        }
    }
}
