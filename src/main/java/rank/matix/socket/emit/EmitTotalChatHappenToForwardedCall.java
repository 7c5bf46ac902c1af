/*
 * Wraps a customer id and a chat record in one JSON object. It sends that object on a background
 * thread through AppCommonValues.rankWebRTC to the fixed recipient "send message".
 */
package rank.matix.socket.emit;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import rank.matix.common.AppCommonValues;

public class EmitTotalChatHappenToForwardedCall extends AsyncTask<String,String, String> {
    String callDialToUser,lastChatRecord;
    Context context;

    public EmitTotalChatHappenToForwardedCall(Context context,String callDialToUser,String lastChatRecord){
        this.context = context;
        this.callDialToUser = callDialToUser;
        this.lastChatRecord = lastChatRecord;
    }

    @Override
    protected String doInBackground(String... args) {
        JSONObject payLoad = new JSONObject();
        try {
            // callDialToUser goes under "customer" and lastChatRecord under "message". A null
            // value leaves its key out, because JSONObject.put with null removes the mapping.
            payLoad.put("customer", callDialToUser);
            payLoad.put("message", lastChatRecord);
            AppCommonValues.rankWebRTC.send("send message",payLoad.toString());
            // This log runs only after send returns without throwing.
            Log.e("chatEmitted===",callDialToUser+"and message"+lastChatRecord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
