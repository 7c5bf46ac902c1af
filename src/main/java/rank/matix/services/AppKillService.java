/*
 * Service whose only real work happens in onTaskRemoved: when the app's task is removed, for
 * example swiped away from recents, it sends an unexpectedLogout message over rankWebRTC, runs
 * AppKillServiceAsynctask with the same user and call ids, then stops the service held in
 * AppCommonValues.intentServices. The other lifecycle methods only log.
 */
package rank.matix.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import org.json.JSONObject;

import rank.matix.common.AppCommonValues;
import rank.matix.webservices.AppKillServiceAsynctask;

public class AppKillService extends Service {

    AppKillServiceAsynctask appKillServiceAsynctask;

    public AppKillService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.e("onCreate", "...");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "...");
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "Entered");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("onTaskRemoved", "...");
        Log.e("callId", AppCommonValues.callId);
        // The payload matches the screen-off message in AppIsAlivePollService, so the scheduler
        // sees one shape for both ways of leaving.
        JSONObject jsonBody = new JSONObject();

        try {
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
        // A new task is built on each removal, and the ids are read at this moment, so later
        // changes to AppCommonValues do not reach it.
        appKillServiceAsynctask = new AppKillServiceAsynctask(this, AppCommonValues.userId, AppCommonValues.callId);
        appKillServiceAsynctask.execute();
        try {
            // Any failure while stopping is logged and ignored so it cannot interrupt the rest of
            // task removal.
            stopService(AppCommonValues.intentServices);
        } catch (Exception e) {
            Log.e("onDestroy_4", e.toString());
        }
    }
}
