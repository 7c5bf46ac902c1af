/*
 * Sends a caller-supplied string through AppCommonValues.rankWebRTC, off the main thread, to the
 * peer id held in Common.callDialToUser.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;

import rank.matix.common.AppCommonValues;
import rank.matix.webrtc.Common;

public class EmitDialCallByUser extends AsyncTask<String,String, String> {

    String stringToEmit;
    public EmitDialCallByUser (String stringToEmit){
        this.stringToEmit = stringToEmit;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            // Common.callDialToUser is read when doInBackground runs, so it must be set before
            // execute is called.
            AppCommonValues.rankWebRTC.send(Common.callDialToUser,stringToEmit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
