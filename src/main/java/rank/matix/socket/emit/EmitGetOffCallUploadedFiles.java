/*
 * Asks for the off-call uploaded file list by sending a JSON message on a background thread to the
 * fixed recipient "Matix_Scheduler_WEBRTC". It takes no constructor arguments and ignores execute
 * arguments.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import rank.matix.common.AppCommonValues;

public class EmitGetOffCallUploadedFiles extends AsyncTask<String,String, String> {


    @Override
    protected String doInBackground(String... args) {
        JSONObject stringkey = new JSONObject();
        JSONObject keyObj = new JSONObject();
        try {
            stringkey.put("type","offcallFileList");
            // AppCommonValues.userId is read at run time. For example, "u1" produces
            // {"type":"offcallFileList","loginId":"u1"}.
            stringkey.put("loginId",AppCommonValues.userId);

            AppCommonValues.rankWebRTC.send("Matix_Scheduler_WEBRTC",stringkey.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
