/*
 * Runs the farmer's home screen: an auto-cycling image slider built from
 * AppCommonValues.dashboardImageList, a scrolling caption read from TinyDB, a logout icon and two
 * buttons that ask the server for an agronomist call. A dial request goes through
 * dialToAgronomist. When the server returns a call id and room id, a "dial_call" socket message is
 * emitted. The answer comes back as a "socketCall" broadcast, which
 * SocketBroadcastForDialCallReceiver turns into a ConferenceActivity launch or a restored call
 * panel. State is shared with the rest of the app through static fields on AppCommonValues and
 * Common, which this activity both reads and overwrites.
 */
package rank.matix.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import io.fabric.sdk.android.Fabric;

import java.util.Random;
import java.util.Timer;

import org.json.JSONArray;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.common.MatixSingleton;
import rank.matix.common.RetrofitClient;
import rank.matix.interfaces.rest_api.CallToAgronomist_API;
import rank.matix.interfaces.rest_api.Logout_API;
import rank.matix.model.request.DialServiceRequest;
import rank.matix.model.request.LogoutSubmitModel;
import rank.matix.model.response.CallToAgronomistResponse;
import rank.matix.model.response.LogoutResponseModel;
import rank.matix.socket.emit.EmitDialCallAacceptedOrRejectedByUser;
import rank.matix.socket.emit.EmitDialCallByUser;
import rank.matix.utils.TinyDB;
import rank.matix.webrtc.Common;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks for logout, the two call buttons, Retry and Cancel, and touches on the caption,
 * telling them apart by comparing the view reference.
 */
public class FarmerDashbordActivity extends Activity implements View.OnClickListener, View.OnTouchListener {
    SliderLayout slider;
    PagerIndicator indicator;
    ImageView imageViewFramerLogout;
    JSONArray jsonArray;
    String roomName;
    String captionText;
    Handler handler;
    Handler handlerForFarmerDialCall;
    SocketBroadcastElseWhereLoginReceiver socketBroadcastElseWhereLoginReceiver;
    SocketBroadcastForDialCallReceiver socketDialCallReceiver;
    FrameLayout frameToShowConnecting, frameToShowNotAvailable;
    Button btnRetry, btnNoAvCancel;
    BaseSliderView.OnSliderClickListener onSliderClickListener;
    /**
     * Reset to 0 by either call button and incremented by Retry before dialing, so retries counted
     * 1 to 3 dial and later presses do nothing; when it equals 3, a failed attempt hides both
     * overlays.
     */
    int noOfTimRetry = 0;
    LinearLayout llMainFrame, llCallAgro;
    String nameDisplay = "";
    String callStatus = null;
    TextView txtCallToAgronomist, txtCaptionMarquee, tvWbAgro;
    boolean callReceived = false;
    String msgForAlert = null;
    Timer t = new Timer();
    TinyDB tinyDB;
    LogoutSubmitModel logoutSubmitModel;

    @SuppressLint("LongLogTag")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Publishes this activity as the current context in static holders so code outside the
        // activity can reach it and knows the farmer dashboard is active.
        MatixSingleton.context = this;
        AppCommonValues.currentActivity = this;
        AppCommonValues.mContext = this;
        Common.isFarmerDashbord = true;
        setContentView(R.layout.activity_layout_farmer_dashbord);

        tinyDB = MatixSingleton.getTinyDbInstance();
        captionText = tinyDB.getString("headerCaptionMarqueeText");
        AppCommonValues.userId = tinyDB.getString("userId");
        nameDisplay = tinyDB.getString("userFullName");
        txtCaptionMarquee = (TextView) findViewById(R.id.txtCaptionMarquee);
        slider = (SliderLayout) findViewById(R.id.slider);
        indicator = (PagerIndicator) findViewById(R.id.custom_indicator);
        // The stored caption is rendered as HTML, so markup in it shows as formatting rather than
        // literal tags.
        txtCaptionMarquee.setText(Html.fromHtml(captionText));
        txtCaptionMarquee.setOnTouchListener(this);
        // A marquee TextView only scrolls while it is selected, so this starts the caption moving.
        txtCaptionMarquee.setSelected(true);
        AppCommonValues.isFarmer = true;
        Log.e("isFarmer,FarmerDashboard", String.valueOf(AppCommonValues.isFarmer));
        imageViewFramerLogout = (ImageView) findViewById(R.id.imageViewSurveyerLogout);
        imageViewFramerLogout.setOnClickListener(this);
        txtCallToAgronomist = (TextView) findViewById(R.id.txtCallToAgronomist);
        tvWbAgro = (TextView) findViewById(R.id.tvWbAgro);
        txtCallToAgronomist.setOnClickListener(this);
        tvWbAgro.setOnClickListener(this);
        frameToShowConnecting = (FrameLayout) findViewById(R.id.frameToShowConnecting);
        frameToShowNotAvailable = (FrameLayout) findViewById(R.id.frameToShowNotAvailable);
        llMainFrame = (LinearLayout) findViewById(R.id.llMainFrame);
        llCallAgro = (LinearLayout) findViewById(R.id.llCallAgro);
        btnRetry = (Button) findViewById(R.id.btnRetry);
        btnRetry.setOnClickListener(this);
        btnNoAvCancel = (Button) findViewById(R.id.btnNoAvCancel);
        btnNoAvCancel.setOnClickListener(this);
        // Stopping and clearing first ensures the slider holds only the images from the current
        // list, one DefaultSliderView per entry.
        slider.stopAutoCycle();
        slider.removeAllSliders();
        for (int i = 0; i < AppCommonValues.dashboardImageList.size(); i++) {

            //slider implementation here
            DefaultSliderView defaultSliderView = new DefaultSliderView(this);
            defaultSliderView.image(AppCommonValues.dashboardImageList.get(i))
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop);
            slider.addSlider(defaultSliderView);


        }
        slider.setCustomIndicator(indicator);
        slider.setCustomAnimation(new DescriptionAnimation());
        // Each slide stays for 3000 ms (3 s) before the slider advances.
        slider.setDuration(3000);
        slider.startAutoCycle();
        socketBroadcastElseWhereLoginReceiver = new SocketBroadcastElseWhereLoginReceiver();
        // Registered here and released in onDestroy, so a login from another device forces logout
        // for as long as this activity exists.
        registerReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"));
    }


    @Override
    public void onClick(View v) {
        // Logout sends the user id with reason "0". The socket is dropped and the screen returns
        // to login only when the reply is HTTP 200 and logoutStatus is true; any other code leaves
        // the user on this screen without a message.
        if (v == imageViewFramerLogout) {
            Logout_API logout_api = RetrofitClient.getObject(this).create(Logout_API.class);
            logoutSubmitModel = new LogoutSubmitModel(AppCommonValues.userId, "0");
            logoutSubmitModel.setLogoutReasonMstId("0");
            logoutSubmitModel.setUserId(AppCommonValues.userId);
            Call<LogoutResponseModel> callObj = logout_api.getLogoutResponse(logoutSubmitModel);
            callObj.enqueue(new Callback<LogoutResponseModel>() {
                @Override
                public void onResponse(Call<LogoutResponseModel> call, Response<LogoutResponseModel> response) {
                    if (response.code() == 200) {
                        if (response.body().isLogoutStatus()) {

                            // The socket teardown is wrapped so that a failure there still lets
                            // the flag reset and navigation to login happen.
                            try {
                                AppCommonValues.rankWebRTC.removeStocket();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            AppCommonValues.isFarmer = false;

                            Intent in = new Intent(FarmerDashbordActivity.this, LoginDesignActivity.class);
                            startActivity(in);
                            finish();
                        }
                    }
                }

                @Override
                public void onFailure(Call<LogoutResponseModel> call, Throwable t) {
                    Toast.makeText(FarmerDashbordActivity.this, getString(R.string.somethingwentwrong), Toast.LENGTH_SHORT).show();
                }
            });
        }

        // The call type sent to the server: "BH" from txtCallToAgronomist, "WB" from tvWbAgro, and
        // an empty string from Retry.
        String callStateAgro=null;
        if (v == txtCallToAgronomist) {
            callStateAgro="BH";
            noOfTimRetry = 0;
            dialToAgronomist(callStateAgro);

        }
        if (v == tvWbAgro) {
            callStateAgro="WB";

            noOfTimRetry = 0;
            dialToAgronomist(callStateAgro);

        }
        if (v == btnRetry) {
            callStateAgro="";
            noOfTimRetry++;
            if (noOfTimRetry <= 3) {
                dialToAgronomist(callStateAgro);
            }
        }

        // Cancel closes both overlays and brings the call panel back so a new call can be started.
        if (v == btnNoAvCancel) {

            frameToShowNotAvailable.setVisibility(View.GONE);
            llCallAgro.setVisibility(View.VISIBLE);

            frameToShowConnecting.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the connecting overlay, hides the call panel and posts a DialServiceRequest for the
     * current user; the UI is restored only by the callbacks below, by a broadcast or by Cancel.
     */
    private void dialToAgronomist(final String callType) {
        if (handler == null) {
            handler = new Handler();
        }

        frameToShowConnecting.setVisibility(View.VISIBLE);
        frameToShowNotAvailable.setVisibility(View.GONE);
        llCallAgro.setVisibility(View.GONE);
        CallToAgronomist_API callToAgronomist_api = RetrofitClient.getObject(this).create(CallToAgronomist_API.class);
        DialServiceRequest dialServiceRequest = new DialServiceRequest(AppCommonValues.userId, callType);
        Call<CallToAgronomistResponse> callObj = callToAgronomist_api.getCallToAgronomistResponse(dialServiceRequest);
        callObj.enqueue(new Callback<CallToAgronomistResponse>() {
            @Override
            public void onResponse(Call<CallToAgronomistResponse> call, Response<CallToAgronomistResponse> response) {
                // A reply other than HTTP 200 changes nothing, so the connecting overlay stays
                // visible.
                if (response.code() == 200) {
                    // A null call id means no call was created: the not-available overlay replaces
                    // the connecting one, and on the third retry both are hidden.
                    if (response.body().getCallId() == null) {
                        Log.e("Farmer Call", "Block 1");
                        frameToShowConnecting.setVisibility(View.GONE);
                        frameToShowNotAvailable.setVisibility(View.VISIBLE);
                        if (noOfTimRetry == 3) {
                            frameToShowConnecting.setVisibility(View.GONE);
                            frameToShowNotAvailable.setVisibility(View.GONE);
                        }
                    } else {
                        Log.e("Farmer Call", "Block 2"+response.body().getRoomId());
                        // Call and room ids go into static fields so ConferenceActivity and the
                        // socket code can join the same room.
                        AppCommonValues.callId = response.body().getCallId();
                        Common.roomIdOfCreatedRoom = response.body().getRoomId();
                        Common.roomId = response.body().getRoomId();
                        Log.e("nameDisplay",nameDisplay);
                        // When no stored name exists, a random fallback is used, e.g. "User" plus
                        // generateRandom(3) gives something like "User482".
                        if (nameDisplay != null) {
                            AppCommonValues.namDisplayed = nameDisplay;
                        } else {
                            AppCommonValues.namDisplayed = "User" + generateRandom(3);
                        }
                        // The chosen agronomist's login id is kept as the target for the accept
                        // message and file sending after the call connects.
                        Common.callDialToUser = response.body().getSeletedAgronomistLoginId();
                        AppCommonValues.callType = "Farmer Dial Call";
                        if (Common.roomId != null) {

                            // Emits a pipe-separated message "dial_call|<roomId>|<name>|<callId>";
                            // the reply arrives as a "socketCall" broadcast.
                            new EmitDialCallByUser("dial_call" + "|" + Common.roomIdOfCreatedRoom + "|" + nameDisplay + "|" + response.body().getCallId()).execute();
                        } else {

                            // With no room id, the connecting overlay stays for 15000 ms (15 s);
                            // then the panel returns and a non-cancelable dialog offers Cancel or
                            // Redial.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    frameToShowConnecting.setVisibility(View.GONE);
                                    llCallAgro.setVisibility(View.VISIBLE);
                                    AlertDialog alertDialog = new AlertDialog.Builder(FarmerDashbordActivity.this).create();
                                    alertDialog.setMessage("No agronomist is available to receive the call at this moment.");
                                    alertDialog.setCancelable(false);
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Cancel", new DialogInterface.OnClickListener() {

                                        public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                        }
                                    });
                                    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Redial", new DialogInterface.OnClickListener() {
                                               @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        // Redial repeats the request with the same call type and
                                        // does not touch the retry count.
                                        dialToAgronomist(callType);
                                        dialog.dismiss();
                                        }

                                    });
                                    alertDialog.show();

                                }
                            }, 15000);





                        }
                    }
                }
            }

            // A network failure shows the same overlays as a null call id, including the hide-both
            // case on the third retry.
            @Override
            public void onFailure(Call<CallToAgronomistResponse> call, Throwable t) {
                frameToShowConnecting.setVisibility(View.GONE);
                frameToShowNotAvailable.setVisibility(View.VISIBLE);
                if (noOfTimRetry == 3) {
                    frameToShowConnecting.setVisibility(View.GONE);
                    frameToShowNotAvailable.setVisibility(View.GONE);
                }
            }
        });


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                txtCaptionMarquee.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtCaptionMarquee.setSingleLine(true);
                txtCaptionMarquee.setMaxLines(1);
                // A repeat limit of -1 makes the marquee scroll forever.
                txtCaptionMarquee.setMarqueeRepeatLimit(-1);
                txtCaptionMarquee.setSelected(true);
                txtCaptionMarquee.setFreezesText(true);
                Log.e("Event", "released");

                break;
            case MotionEvent.ACTION_DOWN:
                txtCaptionMarquee.setMarqueeRepeatLimit(0);
                txtCaptionMarquee.setSelected(false);
                txtCaptionMarquee.setSingleLine(false);
                txtCaptionMarquee.setMaxLines(999);
                Log.e("Event", "pressed");
                ViewGroup.LayoutParams params = txtCaptionMarquee.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                txtCaptionMarquee.setLayoutParams(params);
                break;
        }
        // Returning true consumes every touch on the caption, so the TextView's own touch handling
        // never runs.
        return true;
    }

    /**
     * Builds a number with exactly length digits: the first is 1 to 9, so there is no leading
     * zero, and the rest are 0 to 9; length 3 gives 100 to 999. Length 0 throws on digits[0], and
     * lengths above 18 can exceed the range of long and fail to parse.
     */
    public static long generateRandom(int length) {
        Random random = new Random();
        char[] digits = new char[length];
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppCommonValues.currentActivity = this;
        // The null check registers the dial-call receiver only once even though onResume runs on
        // every return to the screen.
        if (socketDialCallReceiver == null) {
            socketDialCallReceiver = new SocketBroadcastForDialCallReceiver();
            registerReceiver(socketDialCallReceiver, new IntentFilter("socketCall"));
        }
        // When the shared hangup flag is set, both overlays are cleared and the flag is reset, so
        // this happens once per hangup.
        if (AppCommonValues.hangupOrEndCall == true) {
            frameToShowConnecting.setVisibility(View.GONE);
            frameToShowNotAvailable.setVisibility(View.GONE);
            AppCommonValues.hangupOrEndCall = false;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        t.cancel();
        // Unregistering a receiver that was never registered throws, for example when onResume
        // never ran, so the exception is caught.
        try {
            unregisterReceiver(socketDialCallReceiver);
            unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Left empty so the back key does nothing; the screen is left only by logout, a forced logout
     * or a connected call.
     */
    @Override
    public void onBackPressed() {
    }



    /**
     * Reacts to a login on another device by dropping the socket, showing a toast and sending the
     * user to the login screen.
     */
    public class SocketBroadcastElseWhereLoginReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString("socketElseWhereLogin");
            AppCommonValues.rankWebRTC.removeStocket();
            Toast.makeText(FarmerDashbordActivity.this, getString(R.string.logedinfromotherdevice), Toast.LENGTH_LONG).show();
            callToDoForceLogout();
        }


        /**
         * Clears the farmer flag before leaving so later screens no longer treat the session as a
         * farmer's.
         */
        private void callToDoForceLogout() {
            AppCommonValues.isFarmer = false;
            Intent login = new Intent(FarmerDashbordActivity.this, LoginDesignActivity.class);

            AppCommonValues.rankWebRTC.removeStocket();

            startActivity(login);
            finish();
        }


    }

    /**
     * Both overlays are hidden for any dial result, then the payload is compared
     * case-insensitively against three fixed result strings.
     */
    public class SocketBroadcastForDialCallReceiver extends BroadcastReceiver {

        //Broadcast receiver for Dial Call
        @Override
        public void onReceive(Context context, Intent intent) {
            String socketForOutgoingCall = intent.getExtras().getString("socketCall");
            frameToShowConnecting.setVisibility(View.GONE);
            frameToShowNotAvailable.setVisibility(View.GONE);
            try {

                // On "received", sets the shared dial-call flags and sends
                // "dialer_received_call|received" back to the agronomist. It then finishes this
                // screen and opens ConferenceActivity through the activity stored as current.
                if (socketForOutgoingCall.equalsIgnoreCase("receive_dial_call|received")) {
                    try {

                        AppCommonValues.waitingDialogToShowVideo = true;
                        AppCommonValues.callReceivedOrRejectedByAgent = false;

                        Common.dialOrMultiWayOrForward = "Dial";
                        Common.itsDialCall = true;
                        new EmitDialCallAacceptedOrRejectedByUser(Common.callDialToUser, "dialer_received_call" + "|" + "received").execute();
                        AppCommonValues.toSendFileAtDialFromApp = Common.callDialToUser;
                        finish();
                        Intent conferenceActivity = new Intent(AppCommonValues.currentActivity, ConferenceActivity.class);
                        AppCommonValues.currentActivity.startActivity(conferenceActivity);
                    } catch (Exception e) {
                        // If setting up the conference fails, itsDialCall is reset so later code
                        // does not treat the session as a dial call.
                        Log.e("exception==", e.getMessage().toString());
                        Common.itsDialCall = false;
                        e.printStackTrace();
                    }
                }
                // On a rejection, a toast is shown and the call panel is restored so the farmer
                // can dial again.
                if (socketForOutgoingCall.equalsIgnoreCase("receive_dial_call|rejected")) {
                    Toast.makeText(FarmerDashbordActivity.this, getString(R.string.calrejectedbyreceiver), Toast.LENGTH_LONG).show();
                    llCallAgro.setVisibility(View.VISIBLE);
                    frameToShowNotAvailable.setVisibility(View.GONE);
                    frameToShowConnecting.setVisibility(View.GONE);

                }
                // On a missed call, a toast is shown and the UI returns to the call panel as for a
                // rejection.
                if (socketForOutgoingCall.equalsIgnoreCase("receive_agro_dial_call|missed")) {
                    Toast.makeText(FarmerDashbordActivity.this, "Sorry,Call Not responded by the receiver", Toast.LENGTH_SHORT).show();

                    frameToShowConnecting.setVisibility(View.GONE);
                    llCallAgro.setVisibility(View.VISIBLE);
                    frameToShowNotAvailable.setVisibility(View.GONE);

                }
            } catch (Exception e) {

            }

        }


    }
}
