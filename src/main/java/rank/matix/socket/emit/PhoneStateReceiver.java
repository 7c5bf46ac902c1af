/*
 * Turns telephony call-state changes into four callbacks that a subclass implements: received,
 * picked, missed and ended. The first broadcast to an instance creates one PhoneStateListener, and
 * every broadcast registers that listener with TelephonyManager. The listener keeps ringing and
 * picked flags in static fields shared by all instances, plus a per-instance counter. An IDLE is
 * reported as missed or ended only when it arrives with counter above zero. Each RINGING or
 * OFFHOOK resets the counter, so the first IDLE after them only raises it.
 */
package rank.matix.socket.emit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public abstract class PhoneStateReceiver  extends BroadcastReceiver {
    /**
     * This flag is set on RINGING and cleared when a missed or ended call is reported.
     */
    static boolean  isRinging = false;
    /**
     * This flag is set on OFFHOOK and cleared only when an ended call is reported.
     */
    static boolean isCallPicked = false;
    /**
     * Null means this instance has not yet created its listener.
     */
    PhoneStartEndListener phoneStartEndListener;
    /**
     * Counts IDLE states seen while a flag is set. RINGING, OFFHOOK and each missed or ended
     * report reset it to 0.
     */
    int counter =0;
    int lastState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("PhoneStateReceiver", "onReceive");
        // Only this instance's first broadcast resets the static flags, and that reset also
        // affects every other instance.
        if (phoneStartEndListener == null) {
            phoneStartEndListener = new PhoneStartEndListener();
            isCallPicked = false;
            isRinging = false;
            lastState = TelephonyManager.CALL_STATE_IDLE;
        }
        TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(phoneStartEndListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * Called each time RINGING arrives.
     */
    public abstract void incomingCallReceived(String incomingNumber);

    /**
     * Called on every OFFHOOK, including calls that never rang here, since isRinging is not
     * checked.
     */
    public abstract void incomingCallPicked(String incomingNumber);

    public abstract void incomingCallMissed(String incomingNumber);

    public abstract void incomingCallEnded(String incomingNumber);

    private class PhoneStartEndListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            Log.e("PhoneStartEndListener", "\nState: " + state + "\n" + "lastState: " + lastState);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("onCallStateChanged", "CALL_STATE_IDLE: " + incomingNumber+" counter: " + counter);
                    // For example, the sequence RINGING, IDLE, IDLE works like this: the first
                    // IDLE raises counter to 1, and the second reports missed and clears counter
                    // and isRinging.
                    if(isRinging && !isCallPicked){
                        //Call missed
                        if(counter > 0){
                            //Received Directly after ringing CALL MISSED
                            counter=0;
                            isRinging = false;
                            Log.e("onCallStateChanged", "CALL_STATE_MISSED: "+incomingNumber);
                            incomingCallMissed(incomingNumber);
                        }else{
                            counter++;
                        }
                    }else if(isCallPicked){
                        //CALL ENDED
                        if(counter > 0){
                            counter=0;
                            isCallPicked = false;
                            isRinging = false;
                            Log.e("onCallStateChanged", "CALL_ENDS: "+incomingNumber);
                            incomingCallEnded(incomingNumber);
                        }else{
                            counter++;
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    // Resetting here stops an IDLE counted before this state from counting toward
                    // the next report.
                    counter=0;
                    //Device call state: Off-hook. At least one call exists that is dialing, active, or on hold
                    Log.e("onCallStateChanged", "CALL_STATE_OFFHOOK: "+incomingNumber);
                    isCallPicked = true;
                    incomingCallPicked(incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    counter=0; //Device call state: Ringing. A new call arrived and is ringing or waiting. In the latter case, another call is already active.
                    isRinging = true;
                    Log.e("onCallStateChanged", "CALL_STATE_RINGING: "+incomingNumber);
                    incomingCallReceived(incomingNumber);
                    break;
            }
            lastState = state;
        }
    }
}
