/*
 * Plays a promotional video full-screen while the user's call is on hold, with the local WebRTC
 * video and audio muted and the screen kept awake and shown over the lock screen. A broadcast
 * receiver reads "socket" messages whose second pipe-separated field names the other side's
 * action: "hang up" relays a "callEndReceived" broadcast and closes, "UNHOLD" unmutes (when
 * published) and closes. Tapping the end button stops the video and fetches hang-up reasons, shown
 * as single-choice checkboxes in a dialog. Done sends a hang-up request with the chosen reason id
 * and closes the screen on success. Call state is shared with the rest of the app through static
 * fields on AppCommonValues and MatixSingleton.
 */
package rank.matix.activities;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brightcove.player.media.DeliveryType;
import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveExoPlayerVideoView;
import com.brightcove.player.view.BrightcovePlayer;
import com.crashlytics.android.Crashlytics;

import dmax.dialog.SpotsDialog;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.HangUpReason_API;
import rank.matix.interfaces.rest_api.HangUp_API;
import rank.matix.model.request.HangUpRequest;
import rank.matix.model.response.LogoutReasonResponseModel;
import rank.matix.model.response.LogoutResponseModel;
import rank.matix.utils.TinyDB;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HoldActivity extends BrightcovePlayer implements View.OnClickListener {

    String videoUrlLink;
    TextView txtYouAreOnHold;
    ImageButton endCallOnHold;
    /**
     * Reason texts from the server, kept index-aligned with hangUpReasonId so checkbox i stands
     * for the id at position i.
     */
    ArrayList<String> hangUpReason;
    TinyDB tinyDB;
    private LinearLayout linUserHangUpReasonListHolder;
    ArrayList<String> hangUpReasonId;
    /**
     * Id of the checked reason; null until a box is checked, which is what the Done button tests
     * before sending.
     */
    private String toSendReasonMstId;
    /**
     * Loading dialog; a new one is made before each request, and the callbacks dismiss whichever
     * one is current.
     */
    private SpotsDialog spotsDialog;
    private List<String> userHangUpReson;
    private Dialog dialogForReason;
    PowerManager pm;
    PowerManager.WakeLock wl;
    KeyguardManager km;
    KeyguardManager.KeyguardLock kl;
    /**
     * Built with the activity, registered in onCreate and unregistered in onDestroy, so it only
     * hears broadcasts while this screen exists.
     */
    SocketBroadcastAtPromoVideoActivityReceiver socketReceiver = new SocketBroadcastAtPromoVideoActivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_layout_hold);
        // Makes this activity the context held in the shared singleton.
        MatixSingleton.context = this;
        AppCommonValues.hangUpFromPromo = true;
        tinyDB = MatixSingleton.getTinyDbInstance();
        // The URL saved under "promotionalVideo" is played as an MP4.
        videoUrlLink = tinyDB.getString("promotionalVideo");
        endCallOnHold = (ImageButton) findViewById(R.id.endCallOnHold);
        endCallOnHold.setOnClickListener(this);
        linUserHangUpReasonListHolder = (LinearLayout) findViewById(R.id.linUserHangUpReasonListHolder);
        brightcoveVideoView = (BrightcoveExoPlayerVideoView) findViewById(R.id.brightcove_video_view);
        brightcoveVideoView.add(Video.createVideo(videoUrlLink, DeliveryType.MP4));
        brightcoveVideoView.start();

        // Any exception from muting, including a null rankWebRTC, is printed and ignored so the
        // rest of setup still runs.
        try {
            AppCommonValues.rankWebRTC.muteVideo();
            AppCommonValues.rankWebRTC.muteAudio();
            if (AppCommonValues.published) {
                AppCommonValues.rankWebRTC.muteVideo();
                AppCommonValues.rankWebRTC.muteAudio();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        registerReceiver(socketReceiver,new IntentFilter("socket"));

        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("INFO");
        // FULL_WAKE_LOCK keeps the screen lit, ACQUIRE_CAUSES_WAKEUP turns it on when acquired,
        // and ON_AFTER_RELEASE keeps it on briefly after release.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "INFO");
        // Acquired here and on every resume; not counted, so the one release in onDestroy frees it.
        wl.setReferenceCounted(false);
        wl.acquire();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver must not outlive the activity.
        unregisterReceiver(socketReceiver);
        wl.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the activity leaves the foreground.
        brightcoveVideoView.stopPlayback();
        brightcoveVideoView.finishInitialization();
    }

    @Override
    public void onClick(View v) {
        // Only the end button uses this listener; the video is stopped before the reasons are
        // requested.
        if (v == endCallOnHold) {
            brightcoveVideoView.stopPlayback();
            brightcoveVideoView.finishInitialization();
            spotsDialog = new SpotsDialog(this, R.style.LoginDialog);
            spotsDialog.setCancelable(false);
            spotsDialog.setCanceledOnTouchOutside(false);
            spotsDialog.show();
            callToGetHangUpReasonFromPromoTask();
        }
    }

    private void callToGetHangUpReasonFromPromoTask() {

        // The request runs asynchronously; Retrofit on Android delivers both callbacks on the main
        // thread, so they can touch views directly.
        HangUpReason_API hangUpReason_api = RetrofitClient.getObject(this).create(HangUpReason_API.class);
        Call<ArrayList<LogoutReasonResponseModel>> callObj = hangUpReason_api.getHangUpReason();
        callObj.enqueue(new Callback<ArrayList<LogoutReasonResponseModel>>() {
            @Override
            public void onResponse(Call<ArrayList<LogoutReasonResponseModel>> call, Response<ArrayList<LogoutReasonResponseModel>> response) {
                // Whatever the answer, the loading dialog goes, so the end button can be tapped again.
                spotsDialog.dismiss();
                // Only HTTP 200 is handled; any other code just leaves the dialog dismissed with
                // no message.
                if (response.code() == 200) {
                    hangUpReason = new ArrayList<String>();
                    hangUpReasonId = new ArrayList<String>();
                    // For a body of two entries, desc "A" with id 3 and desc "B" with id 7, this
                    // gives hangUpReason ["A","B"] and hangUpReasonId ["3","7"].
                    for (int i = 0; i < response.body().size(); i++) {
                        hangUpReason.add(response.body().get(i).getLogoutReasonDesc());
                        hangUpReasonId.add(String.valueOf(response.body().get(i).getLogoutReasonMstId()));
                    }
                    // An empty reason list is treated as an error, since there would be nothing to
                    // choose.
                    if (hangUpReasonId.size() == 0) {
                        Toast.makeText(HoldActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                    } else {
                        spotsDialog.dismiss();
                        overridePendingTransition(R.anim.rotate_out, R.anim.rotate_in);
                        dialogForReason = new Dialog(HoldActivity.this);
                        dialogForReason.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialogForReason.setContentView(R.layout.call_end_pressed_by_user_dialog);
                        WindowManager.LayoutParams wmlp = dialogForReason.getWindow().getAttributes();
                        wmlp.windowAnimations = R.style.DialogAnimation;
                        dialogForReason.setCancelable(false);
                        // Points the field at the holder inside the dialog layout rather than the
                        // one in the activity layout.
                        linUserHangUpReasonListHolder = (LinearLayout) dialogForReason.findViewById(R.id.linUserHangUpReasonListHolder);
                        Button btnCancel = (Button) dialogForReason.findViewById(R.id.btnCancel);
                        final Button btnDone = (Button) dialogForReason.findViewById(R.id.btnDone);
                        // Clears checkboxes left from an earlier opening of the dialog.
                        linUserHangUpReasonListHolder.removeAllViews();
                        for (int i = 0; i < hangUpReason.size(); i++) {
                            CheckBox chkBox = new CheckBox(HoldActivity.this);
                            // The view id is the list index, which the listener uses both to find
                            // each box and to pick the matching reason id.
                            chkBox.setId(i);
                            chkBox.setText(hangUpReason.get(i));
                            linUserHangUpReasonListHolder.addView(chkBox);
                            // Only one reason can be checked at a time
                            chkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        // With three boxes and box 1 checked, the loop unchecks
                                        // boxes 0 and 2 and stores hangUpReasonId.get(1); those
                                        // uncheck events arrive with isChecked false and are
                                        // ignored.
                                        int j = buttonView.getId();
                                        for (int i = 0; i < hangUpReason.size(); i++) {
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
                        btnDone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A reason must be chosen before the hang-up request is sent.
                                if (toSendReasonMstId != null) {
                                    spotsDialog = new SpotsDialog(HoldActivity.this, R.style.LoginDialog);
                                    spotsDialog.setCancelable(false);
                                    spotsDialog.setCanceledOnTouchOutside(false);
                                    spotsDialog.show();
                                    hangUpServiceCall();
                                } else {
                                    Toast.makeText(HoldActivity.this, "Please select a reason", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                spotsDialog.dismiss();
                                dialogForReason.cancel();
                            }
                        });
                        dialogForReason.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ArrayList<LogoutReasonResponseModel>> call, Throwable t) {
                spotsDialog.dismiss();
                Toast.makeText(HoldActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void hangUpServiceCall() {
        // An empty call id falls back to the one saved in TinyDB under "callIdInTinyDb".
        if (AppCommonValues.callId.isEmpty()){
           AppCommonValues.callId  = tinyDB.getString("callIdInTinyDb");
        }
        // Expects a non-null id, which the Done button guarantees; an empty id is sent as "0".
        if (toSendReasonMstId.equalsIgnoreCase("")) {
            toSendReasonMstId = "0";
        }
        // When the user placed the call the type is forced to "Dial Call"; otherwise the existing
        // callType is sent unchanged.
        if (AppCommonValues.callInitedBy) {
            AppCommonValues.callType = "Dial Call";
        }

        HangUp_API hangUp_api = RetrofitClient.getObject(this).create(HangUp_API.class);
        HangUpRequest hangUpRequest = new HangUpRequest(AppCommonValues.userId, AppCommonValues.callId, toSendReasonMstId, AppCommonValues.callType);
        Call<LogoutResponseModel> callObj = hangUp_api.getHangUpResponse(hangUpRequest);
        callObj.enqueue(new Callback<LogoutResponseModel>() {
            @Override
            public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
                // Whatever the answer, the loading dialog goes; on a failure the reasons stay to try again.
                spotsDialog.dismiss();
                if (response.code() == 200) {
                    // HTTP 200 is not enough; the body's logout status must also be true before
                    // the screen closes.
                    if (response.body().isLogoutStatus()) {
                        // Cleanup is guarded so that an exception here still lets the lines below
                        // reset the flag and finish; flags after a throwing step would stay unset.
                        try {
                            dialogForReason.dismiss();
                            spotsDialog.dismiss();
                            brightcoveVideoView.stopPlayback();
                            brightcoveVideoView.finishInitialization();
                            // Tells the rest of the app that the hang-up was done from this screen
                            // and no conference is active.
                            AppCommonValues.hangUpDoneFromHoldActivity = true;
                            AppCommonValues.activeConference = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppCommonValues.receiveDialByUserCall = false;
                        finish();
                    } else {
                        Toast.makeText(HoldActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(HoldActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                spotsDialog.dismiss();
                Toast.makeText(HoldActivity.this, "something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
        // Runs right after the request is queued, before any response, so it is cleared whatever
        // the outcome.
        AppCommonValues.callInitedBy = false;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Lets the window appear over the lock screen, dismiss the keyguard, fill the screen and
        // turn the screen on.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Because the lock is not reference-counted, repeated acquires on each resume do not
        // stack.
        wl.acquire();
    }

    private class SocketBroadcastAtPromoVideoActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String socketDuringCall = intent.getExtras().getString("socketMessage");
            if (socketDuringCall != null && socketDuringCall.contains("|")) {
                // For "abc|hang up" the split gives ["abc","hang up"], and index 1 trimmed is
                // "hang up"; messages without "|" are ignored.
                String holdUnHoldOrHangUp = socketDuringCall.split("\\|")[1].trim();
                if (holdUnHoldOrHangUp.equalsIgnoreCase("hang up")) {
                    // Relays the end of call to other listeners before this screen closes.
                    Intent intent_call_end = new Intent();
                    intent_call_end.setAction("callEndReceived");
                    HoldActivity.this.sendBroadcast(intent_call_end);
                    finish();
                }
                else if (holdUnHoldOrHangUp.equalsIgnoreCase("UNHOLD")) {
                    // Media is unmuted only if it was published; the pause and promo flags are
                    // cleared either way before leaving hold.
                    if (AppCommonValues.published) {
                        AppCommonValues.rankWebRTC.unmuteVideo();
                        AppCommonValues.rankWebRTC.unmuteAudio();
                    }
                    AppCommonValues.videoCallIsOnPause = false;
                    AppCommonValues.hangUpFromPromo = false;
                    finish();
                }
            }
        }
    }
}
