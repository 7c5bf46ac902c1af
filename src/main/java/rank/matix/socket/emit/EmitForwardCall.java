/*
 * Sends a caller-supplied string on a background thread through AppCommonValues.rankWebRTC to the
 * peer in Common.callDialToUser. This is the same send that EmitDialCallByUser makes.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;

import rank.matix.common.AppCommonValues;
import rank.matix.webrtc.Common;

public class EmitForwardCall extends AsyncTask<String,String, String> {

    String stringToEmit;
    public EmitForwardCall(String stringToEmit){
        this.stringToEmit = stringToEmit;
    }

    @Override
    protected String doInBackground(String... args) {
        try {

            AppCommonValues.rankWebRTC.send(Common.callDialToUser,stringToEmit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
