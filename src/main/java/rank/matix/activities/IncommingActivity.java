package rank.matix.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.socket.emit.EmitCallRejectedByUser;
import rank.matix.webrtc.Common;

/**
 * Rings for an incoming dial, forward, multiway or scheduled call that SocketHandler hands over.
 * Accept joins the room in ConferenceActivity, which sends the "|received" reply; Reject answers
 * "|rejected" to the caller. Unanswered after INCOMING_CALL_RING_DURATION, the call is missed.
 * SocketHandler has already set the flags of the call's kind.
 */
public class IncommingActivity extends Activity implements View.OnClickListener {

    TextView txtIncommingCallerName;
    Button btnAcceptCall, btnRejectCall;
    String strToken, strNameToAdd, username, strCallId, dialOrMultiWay;
    Ringtone ringtone;
    Handler handlerForRing = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_incomming);

        Intent intent = getIntent();
        strToken = intent.getStringExtra("strToken");
        strNameToAdd = intent.getStringExtra("strNameToAdd");
        username = intent.getStringExtra("username");
        strCallId = intent.getStringExtra("strCallId");
        dialOrMultiWay = intent.getStringExtra("dialOrMultiWay");

        txtIncommingCallerName = (TextView) findViewById(R.id.txtIncommingCallerName);
        // A scheduled call comes from the scheduler, with no caller name.
        txtIncommingCallerName.setText(strNameToAdd.isEmpty() ? getString(R.string.scheduledcall) : strNameToAdd);
        btnAcceptCall = (Button) findViewById(R.id.btnAcceptCall);
        btnAcceptCall.setOnClickListener(this);
        btnRejectCall = (Button) findViewById(R.id.btnRejectCall);
        btnRejectCall.setOnClickListener(this);

        ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        if (ringtone != null) {
            ringtone.play();
        }
        handlerForRing.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A farmer waits for this notice; an agent who dialled times out on his own.
                if (dialOrMultiWay.equalsIgnoreCase("receive_dial_call")) {
                    Common.msgCommingFrom = username;
                    new EmitCallRejectedByUser(IncommingActivity.this, "receive_agro_dial_call|missed").execute();
                }
                Toast.makeText(IncommingActivity.this, getString(R.string.missedcall), Toast.LENGTH_LONG).show();
                finish();
            }
        }, AppCommonValues.INCOMING_CALL_RING_DURATION);
    }

    @Override
    public void onClick(View v) {
        if (v == btnAcceptCall) {
            Common.roomId = strToken;
            Common.msgCommingFrom = username;
            Common.dialOrMultiWayOrForward = dialOrMultiWay;
            AppCommonValues.callId = strCallId;
            startActivity(new Intent(IncommingActivity.this, ConferenceActivity.class));
            finish();
        }
        if (v == btnRejectCall) {
            // A scheduled call has no caller to answer.
            if (!AppCommonValues.isScheduleCall) {
                Common.msgCommingFrom = username;
                new EmitCallRejectedByUser(IncommingActivity.this, dialOrMultiWay + "|rejected").execute();
            }
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handlerForRing.removeCallbacksAndMessages(null);
        if (ringtone != null) {
            ringtone.stop();
        }
    }
}
