/*
 * Estimates network bandwidth by downloading a fixed file while the connection-class library
 * samples throughput, and warns the user when quality turns poor. onStartCommand registers a
 * listener and starts the first DownloadImage; each download brackets its transfer with
 * startSampling and stopSampling, and a finished download starts another while the class is still
 * UNKNOWN, up to 10 retries. When the library reports a new class, the listener stores it in this
 * service and in AppCommonValues.mConnectionClass, then on the current activity's UI thread starts
 * another download and, if the class is POOR, shows a toast and a non-cancelable alert. onDestroy
 * removes the listener.
 */
package rank.matix.services;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import rank.matix.common.AppCommonValues;

public class NetworkCheckingService extends Service {

    /**
     * Log tag used only for download errors.
     */
    private static final String TAG = "ConnectionClass-Sample";
    private String bandwidthQuality = null;
    private ConnectionClassManager mConnectionClassManager;
    private DeviceBandwidthSampler mDeviceBandwidthSampler;
    /**
     * A single listener is created in onCreate so the same object can be registered in
     * onStartCommand and removed in onDestroy.
     */
    private ConnectionChangedListener mListener;
    private String mURL = "https://speedtest.example/31120037-5mb.jpg";
    /**
     * Incremented only from onPostExecute and never reset, so at most 10 retry downloads are
     * started from there over the service's life.
     */
    private int mTries = 0;
    /**
     * Starts as UNKNOWN and changes only when the listener reports a new class, which is what ends
     * the retry loop.
     */
    private ConnectionQuality mConnectionClass = ConnectionQuality.UNKNOWN;
    String msgForAlert;
    AlertDialog alertDialog;

    public NetworkCheckingService() {
    }

    @Override
    @Nullable
    public void onCreate() {
        super.onCreate();
        Log.e("onCreate", "NetworkCheckingService");

        mConnectionClassManager = ConnectionClassManager.getInstance();
        mDeviceBandwidthSampler = DeviceBandwidthSampler.getInstance();
        // Snapshot of the library's estimate at creation; the listener overwrites it on every
        // change.
        bandwidthQuality = mConnectionClassManager.getCurrentBandwidthQuality().toString();
        mListener = new ConnectionChangedListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("onStartCommand", "NetworkCheckingService");
        // Registered before the download starts, so a class change detected during this first
        // sample reaches the listener.
        mConnectionClassManager.register(mListener);
        new DownloadImage().execute(mURL);
        // A killed service is not recreated.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "NetworkCheckingService");
        mConnectionClassManager.remove(mListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class DownloadImage extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            mDeviceBandwidthSampler.startSampling();
        }

        @Override
        protected Void doInBackground(String... url) {
            // Only the first argument is used; every execute call here passes mURL.
            String imageURL = url[0];
            Log.e("imageURL", imageURL);
            try {
                // Open a stream to download the image from our URL.
                URLConnection connection = new URL(imageURL).openConnection();
                // Caching is off so each pass pulls the bytes over the network and the sampler
                // measures real throughput.
                connection.setUseCaches(false);
                connection.connect();
                InputStream input = connection.getInputStream();
                try {
                    byte[] buffer = new byte[1024];
                    // Read and discard the data so the sampler can measure bandwidth.
                    while (input.read(buffer) != -1) ;
                } finally {
                    // Closing in finally releases the stream even if a read throws; that
                    // IOException then reaches the outer catch and is logged.
                    input.close();
                }
            } catch (IOException e) {
                // Failures are only logged; onPostExecute still runs, stops sampling and may
                // retry.
                Log.e(TAG, "Error while downloading image." + e.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            // Pairs with startSampling in onPreExecute, so each download forms one sampling
            // window.
            mDeviceBandwidthSampler.stopSampling();
            // Retry up to 10 times while the connection class is unknown.
            if (mConnectionClass == ConnectionQuality.UNKNOWN && mTries < 10) {
                // With no class ever reported, finishes one through ten raise mTries from 1 to 10
                // and each starts another download; the eleventh finish fails the test and the
                // loop ends.
                mTries++;
                new DownloadImage().execute(mURL);
            }
            if (!mDeviceBandwidthSampler.isSampling()) {
            }
        }
    }

    private class ConnectionChangedListener implements ConnectionClassManager.ConnectionClassStateChangeListener {
        @Override
        public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
            Log.e("BandwidthStateChange", "Listener");

            // One chained assignment updates both copies, so the retry test in onPostExecute and
            // other screens reading AppCommonValues see the same class.
            AppCommonValues.mConnectionClass = mConnectionClass = bandwidthState;
            // Toasts, dialogs and AsyncTask.execute need the main thread, so this work is posted
            // to the current activity's UI thread.
            AppCommonValues.currentActivity.runOnUiThread(new Runnable() {

                public void run() {

                    // Every class change starts one more download, so sampling continues for as
                    // long as the class keeps changing.
                    new DownloadImage().execute(mURL);
                    bandwidthQuality = AppCommonValues.mConnectionClass.toString();

                    Log.e("bandwidthQuality", bandwidthQuality);
                    // Compares the enum's name text, so only POOR matches; MODERATE, GOOD,
                    // EXCELLENT and UNKNOWN show nothing.
                    if (bandwidthQuality.equalsIgnoreCase("POOR")) {

                        Toast.makeText(AppCommonValues.currentActivity, "Your Network is poor", Toast.LENGTH_LONG).show();
                        msgForAlert = "Your Network is poor";
                        try {
                            // Built on AppCommonValues.mContext rather than currentActivity; any
                            // failure building or showing it is printed, and the toast above still
                            // appears.
                            AlertDialog.Builder builder = new AlertDialog.Builder(AppCommonValues.mContext);
                            builder.setMessage(msgForAlert)
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Because setCancelable(false) blocks back and outside
                                            // taps, this OK button is the only way to close the
                                            // dialog.
                                            alertDialog.dismiss();
                                        }
                                    });
                            alertDialog = builder.create();
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });

        }
    }
}
