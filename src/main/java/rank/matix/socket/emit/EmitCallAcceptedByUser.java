/*
 * The reply text is fixed at construction and logged there; execute() then sends it unchanged off
 * the UI thread.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;
import android.util.Log;

import rank.matix.common.AppCommonValues;
import rank.matix.webrtc.Common;

/**
 * Sends the call-accepted reply to the caller, Common.msgCommingFrom, on a background thread.
 */
public class EmitCallAcceptedByUser extends AsyncTask<String,String, String> {

    String callAccepted;
    public EmitCallAcceptedByUser(String callAccepted){
        this.callAccepted = callAccepted;
        Log.e("send-callAccepted==",callAccepted);
    }

    @Override
    protected String doInBackground(String... args) {
        // A failing send is printed and swallowed; the task yields null either way, so whoever
        // executes it learns nothing of the outcome.
        try {
            AppCommonValues.rankWebRTC.send(Common.msgCommingFrom,callAccepted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
