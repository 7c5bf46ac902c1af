/*
 * Background service that reports app liveness and screen-lock events to a scheduler over the
 * shared rankWebRTC channel. On creation it registers two receivers: one for the custom
 * "appIsAlive" broadcast, which sends an appIsAlive message, and one for unlock and screen-off,
 * where screen-off sends an unexpectedLogout message and a second later finishes the current
 * activity and exits the process. Both messages read the login id and call id from
 * AppCommonValues, so those must be set before the events fire. onStartCommand posts a
 * notification that opens the dashboard, and onDestroy unregisters both receivers.
 */
package rank.matix.services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import org.json.JSONObject;

import rank.matix.R;
import rank.matix.activities.DashbordNewDesign;
import rank.matix.common.AppCommonValues;

public class AppIsAlivePollService extends Service {

    AppIsAliveReceiver appIsAliveReceiver;
    Handler handler;

    PhoneUnlockedReceiver phoneUnlockedReceiver;

    public AppIsAlivePollService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate", "AppIsAlive");

        appIsAliveReceiver = new AppIsAliveReceiver();
        // Only intents whose action is exactly "appIsAlive" reach sendAppIsAlive, so this string
        // must match whatever code broadcasts it.
        registerReceiver(appIsAliveReceiver, new IntentFilter("appIsAlive"));

        phoneUnlockedReceiver = new PhoneUnlockedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // ACTION_SCREEN_OFF is delivered only to receivers registered at runtime, so lock handling
        // works only while this service exists.
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(phoneUnlockedReceiver, filter);
    }

    public class AppIsAliveReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            sendAppIsAlive();
        }
    }

    /**
     * Static so it can be called without a service instance; it builds {type, loginId,
     * callMstPkId} and sends it on the "Matix_Scheduler_WEBRTC" channel. Each step has its own
     * try, so a failed put still attempts the send, and a null rankWebRTC or a failing send is
     * only printed, never rethrown.
     */
    public static void sendAppIsAlive() {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("type", "appIsAlive");
            jsonBody.put("loginId", AppCommonValues.userId);
            jsonBody.put("callMstPkId", AppCommonValues.callId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppCommonValues.rankWebRTC.send("Matix_Scheduler_WEBRTC", jsonBody);
            Log.e("Socket", "Send");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.e("onStartCommand", "AppIsAlive");
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.matix_app_icon)
                        .setContentTitle("Dr Fasal")
                        .setContentText("Something interesting happened");
        // A fixed id means each start replaces the same notification instead of stacking new ones.
        int NOTIFICATION_ID = 12345;

        // Tapping the notification opens the dashboard
        Intent intentGoSplash = new Intent(this, DashbordNewDesign.class);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each start.
        PendingIntent pendingTersus = PendingIntent.getActivity(this, 0, intentGoSplash, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingTersus);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NOTIFICATION_ID, mBuilder.build());

        // If the system kills the process the service is not recreated, so the receivers stay
        // unregistered until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "AppIsAlive");
        // Both receivers were registered in onCreate, so both are released here; unregistering a
        // receiver that was never registered would throw IllegalArgumentException.
        unregisterReceiver(appIsAliveReceiver);
        unregisterReceiver(phoneUnlockedReceiver);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public class PhoneUnlockedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // User-present only logs; the screen-off branch does the reporting and the shutdown.
            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.d("appIsAlive", "Phone unlocked");
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                Log.d("appIsAlive", "Phone locked");

                Log.e("callId", AppCommonValues.callId);
                JSONObject jsonBody = new JSONObject();

                try {
                    // Same payload shape as sendAppIsAlive but typed unexpectedLogout, so the
                    // scheduler receives the same login and call ids under a different type.
                    jsonBody.put("type", "unexpectedLogout");
                    jsonBody.put("loginId", AppCommonValues.userId);
                    jsonBody.put("callMstPkId", AppCommonValues.callId);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    AppCommonValues.rankWebRTC.send("Matix_Scheduler_WEBRTC", jsonBody);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Close the app shortly after the screen goes off
                handler = new Handler();
                // The one-second delay leaves time for the queued send before System.exit stops
                // the process; on devices below Lollipop finishAndRemoveTask is unavailable, so
                // nothing is closed there.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Removes the task from recents before exit(0) tears down the whole
                            // process, this service included.
                            AppCommonValues.currentActivity.finishAndRemoveTask();
                            System.exit(0);
                        }
                    }
                }, 1000);
            }
        }
    }
}
