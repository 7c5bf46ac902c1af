/*
 * Sends a pipe-delimited multiway-call string on a background thread through
 * AppCommonValues.rankWebRTC to the peer in Common.callDialToUser.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;

import org.json.JSONObject;

import rank.matix.common.AppCommonValues;
import rank.matix.webrtc.Common;

public class EmitMultiwayDialCall extends AsyncTask<String,String, String> {

    String toSendSelectUserLoginId,namDisplayed,callId,roomId;

    public EmitMultiwayDialCall (String toSendSelectUserLoginId,String roomId,String namDisplayed,String callId){
        this.toSendSelectUserLoginId = toSendSelectUserLoginId;
        this.roomId = roomId;
        this.namDisplayed = namDisplayed;
        this.callId = callId;
    }

    @Override
    protected String doInBackground(String... args) {

        JSONObject stringkey = new JSONObject();

        try {

            // The recipient is Common.callDialToUser, not toSendSelectUserLoginId. For example,
            // roomId "r1", name "N" and callId "7" give "multiway_call|r1|N|7". A null part
            // appears as "null".
            AppCommonValues.rankWebRTC.send(Common.callDialToUser,"multiway_call|"+roomId+"|"+namDisplayed+"|"+callId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
