/*
 * Shows the feedback success screen, and its Done button either opens the farmer dashboard or just
 * closes, depending on two shared AppCommonValues flags. While the activity lives, an inner
 * receiver listens for the "socketElseWhereLogin" broadcast. When it arrives, the receiver drops
 * the socket connection, shows a toast and sends the user to the login screen. The receiver is
 * registered in onCreate and unregistered in onDestroy, and onDestroy also clears the
 * guest-feedback flag.
 */
package rank.matix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import rank.matix.R;
import rank.matix.common.AppCommonValues;

public class SurveyorSuccessfulActivity extends AppCompatActivity {
    Button btnSuccessDone;

    SocketBroadcastElseWhereLoginReceiver socketBroadcastElseWhereLoginReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_success);

        btnSuccessDone = (Button) findViewById(R.id.feedback_success_done);
        btnSuccessDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dashboard opens only when both flags are false, which is a farmer giving
                // feedback under their own account; any other combination just closes this screen.
                if (!AppCommonValues.notFarmer && !AppCommonValues.feedbackAsGuest) {
                    Intent in = new Intent(SurveyorSuccessfulActivity.this, FarmerDashbordActivity.class);
                    startActivity(in);
                    finish();
                } else {
                    finish();
                }

            }
        });

        socketBroadcastElseWhereLoginReceiver = new SocketBroadcastElseWhereLoginReceiver();
        // This registration is paired with the unregisterReceiver call in onDestroy; removing one
        // without the other leaves a receiver leaked or unregisters one that was never added.
        registerReceiver(socketBroadcastElseWhereLoginReceiver, new IntentFilter("socketElseWhereLogin"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reset so the next feedback flow starts as a non-guest unless something sets the flag
        // again.
        AppCommonValues.feedbackAsGuest = false;
        unregisterReceiver(socketBroadcastElseWhereLoginReceiver);
    }


    public class SocketBroadcastElseWhereLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras().getString("socketElseWhereLogin");
            // The server connection is removed before leaving, because this session has been taken
            // over by another device.
            AppCommonValues.rankWebRTC.removeStocket();
            Toast.makeText(SurveyorSuccessfulActivity.this, getString(R.string.logedinfromotherdevice), Toast.LENGTH_LONG).show();
            callToDoForceLogout();
        }

        private void callToDoForceLogout() {
            Intent login = new Intent(SurveyorSuccessfulActivity.this, LoginDesignActivity.class);
            startActivity(login);
            // The activity is finished after starting login, so Back does not return to this
            // screen.
            finish();
        }
    }
}
