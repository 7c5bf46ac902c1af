/*
 * Measures download bandwidth by streaming a test file on a worker thread, shows the speed on a
 * speedometer gauge, then grades it for video calling. The worker runnable reads the file byte by
 * byte, turns elapsed time and byte counts into SpeedInfo through calculate, and posts them as
 * messages to the handler, which alone updates views. A connectivity receiver posts a no-network
 * message when the connection drops, and starts a new worker when it returns if none is running.
 * Retest, Back and the receiver all act on the same workerThread field. A static completion flag
 * decides whether Back simply leaves.
 */
package rank.matix.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.anastr.speedviewlib.AwesomeSpeedometer;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import rank.matix.R;

public class CheckBandwidth extends AppCompatActivity implements View.OnClickListener {
    /**
     * Message codes shared by the worker, the receiver and the handler's switch; the handler does
     * nothing with MSG_UPDATE_CONNECTION_TIME.
     */
    private final int MSG_UPDATE_STATUS = 0;
    private final int MSG_UPDATE_CONNECTION_TIME = 1;
    private final int MSG_COMPLETE_STATUS = 2;
    private final int MSG_NO_NETWORK_STATUS = 3;

    /**
     * Divide-by-1024 factors that calculate uses to go from bytes to kilobits and from kilobits to
     * megabits.
     */
    private static final double KILOBIT_TO_MEGABIT = 1.0d / 1024.0d;
    private static final double BYTE_TO_KILOBYTE = 1.0d / 1024.0d;

    // minimum interval in milliseconds between speed updates
    private static final int UPDATE_THRESHOLD = 300;
    /**
     * 5 MiB (5,242,880 bytes), used only to turn bytes read into a progress percent; it does not
     * limit the download.
     */
    private static final int EXPECTED_SIZE_IN_BYTES = 5 * 1024 * 1024;

    Button bt_retest;
    TextView tv_bandwidthspeed, tv_message;
    AwesomeSpeedometer speedView;
    InternetCheckReceiver internetCheckReceiver;
    Thread workerThread;
    String _URL = "http://speedtest.example/download-test.zip";
    /**
     * Static, so once a test completes it stays 1 for later instances of this screen in the same
     * process; onBackPressed reads it.
     */
    static int checkBandWidthComplete;

    private DecimalFormat mDecimalFormater;

    /**
     * Last speed shown, in kilobits. The completion case grades this value, and Retest resets it
     * to 0.
     */
    float flagspeed;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can update views that the worker thread must not touch.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            SpeedInfo info;
            Log.e("handler", "" + msg.what);
            switch (msg.what) {
                case MSG_UPDATE_STATUS:
                    info = (SpeedInfo) msg.obj;
                    Log.e("MSG_UPDATE_STATUS", info.toString());
                    // Rounding through "##.##" with US symbols gives a dot as the decimal
                    // separator, which Float.parseFloat needs. For example, 4096.0 becomes "4096"
                    // and 123.456 becomes "123.46".
                    tv_bandwidthspeed.setText(mDecimalFormater.format(info.kilobits));
                    flagspeed = Float.parseFloat(mDecimalFormater.format(info.kilobits));
                    Log.e("MSG_UPDATE_STATUS", flagspeed + "");

                    // Live colour bands in kbps: 101 to 300 leaves the gauge colour unchanged, 301
                    // or more turns it green, and 100 or less turns it red.
                    if (flagspeed >= 101 && flagspeed <= 300) {
                        tv_bandwidthspeed.setText("Current Speed: " + flagspeed + " kbps");
                        tv_message.setText("Checking...");
                        speedView.setSpeedAt(flagspeed);
                    }

                    else if (flagspeed >= 301) {
                        tv_bandwidthspeed.setText("Current Speed: " + flagspeed + " kbps");
                        tv_message.setText("Checking...");
                        speedView.setSpeedAt(flagspeed);
                        speedView.setSpeedometerColor(Color.GREEN);
                    }
                    else if (flagspeed<=100){
                        tv_bandwidthspeed.setText("Current Speed: " + flagspeed + " kbps");
                        tv_message.setText("Checking...");
                        speedView.setSpeedAt(flagspeed);
                        speedView.setSpeedometerColor(Color.RED);
                    }
                    setProgress(msg.arg1 * 1000);
                    break;

                case MSG_UPDATE_CONNECTION_TIME:
                    break;

                case MSG_COMPLETE_STATUS:
                    Log.e("MSG_COMPLETE_STATUS", ((SpeedInfo) msg.obj).toString());
                    // The grade uses the last reading, the whole-download average that the worker
                    // reports just before this message.
                    if (flagspeed > 100 && flagspeed <= 500) {

                        // The grading bands differ from the live colour bands: over 500 is
                        // excellent, over 100 up to 500 is decent, and 100 or less is poor.
                        tv_message.setText("\n" + "Bandwidth seems decent enough to make a video call. There may be occassional disruptions.");
                    } else if (flagspeed > 500) {

                        tv_message.setText("\n" + "Bandwidth seems to be excellent, Ok enough to proceed with a video call. You can continue without any hesitation.");
                    } else if (flagspeed<=100) {

                        tv_message.setText("\n" + "Sorry to say, your bandwidth is not good enough to continue with a video call. " +
                                "You should try alternate connection options.");
                    }
                    else{
                        tv_message.setText("Checking...");
                    }
                    // Marks the test as finished, so the next Back press goes straight to the
                    // default behaviour.
                    checkBandWidthComplete = 1;
                    CheckBandwidth.this.setProgressBarVisibility(false);
                    break;

                case MSG_NO_NETWORK_STATUS:
                    // Resets the gauge to zero in the default colour; flagspeed keeps its previous
                    // value.
                    speedView.setSpeedAt(0);
                    speedView.setSpeedometerColor(getResources().getColor(R.color.default_color));
                    tv_bandwidthspeed.setText("* No internet available");
                    tv_message.setText("Unable to check bandwidth");
                    Log.e("MSG_NO_NETWORK_STATUS", "" + MSG_NO_NETWORK_STATUS);
                    break;
            }

            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_bandwidth);
        bt_retest = (Button) findViewById(R.id.bt_retest);
        tv_bandwidthspeed = (TextView) findViewById(R.id.tv_bandwidthspeed);
        tv_bandwidthspeed.setText("Checking bandwidth");
        tv_message =  (TextView) findViewById(R.id.tv_message);
        tv_message.setText("Please wait...");
        speedView = (AwesomeSpeedometer) findViewById(R.id.speedView);

        // Must be set before the worker starts, because the handler formats every speed report
        // with it.
        mDecimalFormater = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));

        if (internetCheckReceiver == null)
            internetCheckReceiver = new InternetCheckReceiver();

        // The worker is created before the receiver is registered, because the receiver calls
        // workerThread.isAlive() and would fail on a null field.
        workerThread = new Thread(workerRunnable);
        workerThread.start();

        // If a connectivity broadcast arrives while this worker is still alive, the receiver's
        // isAlive check keeps it from starting a second one.
        registerReceiver(internetCheckReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));


        bt_retest.setOnClickListener(this);

    }

    /**
     * Each interim report covers only the bytes read since the previous report. The last report and
     * the final message cover the whole download.
     */
    Runnable workerRunnable = new Runnable() {
        @Override
        public void run() {
            InputStream stream = null;
            try {
                Log.e("workerRunnable", "downloading started");
                // bytesIn counts the whole download; bytesInThreshold counts only the bytes read
                // since the last interim report.
                int bytesIn = 0;
                int bytesInThreshold = 0;
                String downloadFileUrl = _URL; //specify the location and name of the file
                long startCon = System.currentTimeMillis();
                URL url = new URL(downloadFileUrl);
                URLConnection con = url.openConnection();
                con.setUseCaches(false);
                long connectionLatency = System.currentTimeMillis() - startCon;
                stream = con.getInputStream();
                Message msgUpdateConnection = Message.obtain(handler, MSG_UPDATE_CONNECTION_TIME);
                msgUpdateConnection.arg1 = (int) connectionLatency;
                handler.sendMessage(msgUpdateConnection);

                // Timing starts after the stream is open, so connection setup is not counted in
                // the speed.
                long start = System.currentTimeMillis();
                long updateStart = System.currentTimeMillis();
                long updateDelta = 0;

                int b;
                while ((b = stream.read()) != -1) {
                    // Ends once Back has finished the screen. The interrupt is not read, as Retest interrupts too
                    // and starts no new test while this one runs.
                    if (isFinishing()) return;
                    bytesIn++;
                    bytesInThreshold++;

                    // updateDelta is the time since the last report, refreshed after each byte.
                    // Once it reaches 300 ms, that window's bytes and duration become one reading.
                    // Example: 40,000 bytes in 312 ms gives 128,205 bytes/s, about 1001.6
                    // kilobits.
                    if (updateDelta >= UPDATE_THRESHOLD) {
                        // Example: 2,621,440 bytes read of the expected 5,242,880 gives progress
                        // 50. A file larger than expected pushes it past 100.
                        int progress = (int) ((bytesIn / (double) EXPECTED_SIZE_IN_BYTES) * 100);
                        Message msg = Message.obtain(handler, MSG_UPDATE_STATUS, calculate(updateDelta, bytesInThreshold));
                        msg.arg1 = progress;
                        msg.arg2 = bytesIn;
                        handler.sendMessage(msg);

                        updateStart = System.currentTimeMillis();
                        bytesInThreshold = 0;
                    }
                    updateDelta = System.currentTimeMillis() - updateStart;
                }

                long downloadTime = (System.currentTimeMillis() - start);
                // calculate divides by this time, so a zero-millisecond download is counted as 1
                // ms to avoid a long division by zero.
                if (downloadTime == 0) {
                    downloadTime = 1;
                }
                // This final status message, with arg1 100, sets flagspeed to the whole-download
                // average. The handler processes messages in send order, so this happens before
                // the complete message is handled.
                handler.sendMessage(Message.obtain(handler, MSG_UPDATE_STATUS, 100, bytesIn, calculate(downloadTime, bytesIn)));
                Message msg = Message.obtain(handler, MSG_COMPLETE_STATUS, calculate(downloadTime, bytesIn));
                msg.arg1 = bytesIn;
                handler.sendMessage(msg);
            } catch (MalformedURLException e) {
            } catch (IOException e) {
                // Any connect or read failure is shown as no network. A malformed URL sends no
                // message, which leaves the waiting text on screen.
                handler.sendEmptyMessage(MSG_NO_NETWORK_STATUS);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing here releases the connection on every path, including the early return
                // when the screen is finishing.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                    }
                }
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate, so no broadcasts reach this screen after
        // it is destroyed.
        unregisterReceiver(internetCheckReceiver);
    }

    /**
     * Example: 1,048,576 bytes in 2000 ms gives 524,288 bytes/s (integer division), kilobits 4096
     * and megabits 4. The kilobits field is bits per second divided by 1024.
     */
    private SpeedInfo calculate(final long downloadTime, final long bytesIn) {
        SpeedInfo info = new SpeedInfo();
        // downloadTime must be positive: interim callers pass at least 300 ms, and the final
        // caller substitutes 1 for 0. Multiplying bytes by 1000 before dividing keeps precision in
        // the integer result.
        long bytespersecond = (bytesIn * 1000) / downloadTime;
        double kilobits = bytespersecond * 8 * BYTE_TO_KILOBYTE;
        double megabits = kilobits * KILOBIT_TO_MEGABIT;
        info.downspeed = bytespersecond;
        info.kilobits = kilobits;
        info.megabits = megabits;
        return info;
    }

    @Override
    public void onClick(View v) {
        if (v == bt_retest) {
            // The views below are reset either way; if the previous worker is still running, its
            // later reports paint over the reset.
            if (workerThread.isAlive()) {
                workerThread.interrupt();
            }
            handler.removeCallbacks(workerRunnable);
            tv_bandwidthspeed.setText("Checking bandwidth");
            tv_message.setText("Please wait...");
            flagspeed = 0;
            speedView.setSpeedAt(flagspeed);
            speedView.setSpeedometerColor(getResources().getColor(R.color.default_color));

            if (!workerThread.isAlive()) {
                workerThread = new Thread(workerRunnable);
                workerThread.start();
            }
        }

    }

    @Override
    public void onBackPressed() {

        // Once a test has completed, Back behaves normally. Otherwise the worker is interrupted
        // and the screen finished; isFinishing() then becomes true, and the worker returns at its
        // next byte read.
        if(checkBandWidthComplete==1){
            super.onBackPressed();
        }
        else{
            if (workerThread.isAlive()) {
                handler.removeCallbacksAndMessages(workerRunnable);
                try {
                    if (workerThread.isAlive())
                        workerThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
            else{
                try
                {
                    handler.removeCallbacksAndMessages(workerRunnable);
                    workerThread.interrupt();
                    finish();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            super.onBackPressed();
        }


    }

    //isnetwork available or not
    private boolean isNetworkAvailable() {
        // Returns false when there is no active network (getActiveNetworkInfo gives null) or when
        // that network is not yet connected.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }


    /**
     * Result of calculate: downspeed in bytes per second, with kilobits and megabits derived from
     * it; the handler reads only kilobits.
     */
    private static class SpeedInfo {
        @SuppressWarnings("unused")
        public double kilobits = 0;
        public double megabits = 0;
        public double downspeed = 0;
    }


    public class InternetCheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // When the network is lost, shows the no-network state. When it is available, restarts
            // the test only if no worker is alive, so repeated broadcasts never run two downloads
            // at once.
            if (!isNetworkAvailable()) {
                Message msg = Message.obtain(handler, MSG_NO_NETWORK_STATUS);
                handler.sendMessage(msg);

            } else {
                if (!workerThread.isAlive()) {
                    workerThread = new Thread(workerRunnable);
                    workerThread.start();
                }
            }


        }
    }

}
