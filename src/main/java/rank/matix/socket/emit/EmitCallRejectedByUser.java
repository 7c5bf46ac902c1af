/*
 * Sends a call-rejection string on a background thread through the shared
 * AppCommonValues.rankWebRTC connection. The recipient is the peer id that Common.msgCommingFrom
 * holds when the task runs.
 */
package rank.matix.socket.emit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import rank.matix.common.AppCommonValues;
import rank.matix.webrtc.Common;

public class EmitCallRejectedByUser extends AsyncTask<String,String, String> {

    Context context;
    String callRejected;
    public EmitCallRejectedByUser(Context context,String callRejected){
       this.callRejected = callRejected;
       this.context = context;
        Log.e("send-callRejected==",callRejected);
    }

    @Override
    protected String doInBackground(String... args) {
        JSONObject stringkey = new JSONObject();
        try {

            // The recipient is read from Common.msgCommingFrom when doInBackground runs, not when
            // the task is built. A failed send is only printed.
            AppCommonValues.rankWebRTC.send(Common.msgCommingFrom,callRejected);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
