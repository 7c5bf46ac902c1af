/*
 * Sends a prepared schedule-call message to one recipient through AppCommonValues.rankWebRTC on a
 * background thread, then writes a log line.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import rank.matix.common.AppCommonValues;

public class EmitJoiningInScheduleCall extends AsyncTask<String,String, String> {
    String scheduleMessage,userToSendSocket;

    /**
     * The recipient comes first and the message second, the same order send takes them.
     */
    public EmitJoiningInScheduleCall(String userToSendSocket, String scheduleMessage){

        this.scheduleMessage = scheduleMessage;
        this.userToSendSocket = userToSendSocket;
    }
    @Override
    protected String doInBackground(String... args) {

        JSONObject stringkey = new JSONObject();
        try {

            AppCommonValues.rankWebRTC.send(userToSendSocket,scheduleMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This line runs whether or not the send threw, because the exception is caught above.
        Log.e("send-dial call emit","send-dial call emitted");
        return null;
    }
}
