/*
 * Sends a given message to a given user through AppCommonValues.rankWebRTC on a background thread.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;

import org.json.JSONObject;

import rank.matix.common.AppCommonValues;

public class EmitPutUserOnHoldAsyncTask extends AsyncTask<String,String, String> {

  String putOnHoldMessage,uerToPutOnHoldUnHold;
    /**
     * The message comes first and the recipient second, the reverse of the order send takes them
     * and of EmitJoiningInScheduleCall.
     */
    public EmitPutUserOnHoldAsyncTask(String putOnHoldMessage, String uerToPutOnHoldUnHold){

        this.putOnHoldMessage = putOnHoldMessage;
        this.uerToPutOnHoldUnHold = uerToPutOnHoldUnHold;
    }

    @Override
    protected String doInBackground(String... args) {

        JSONObject stringkey = new JSONObject();
        try {

            AppCommonValues.rankWebRTC.send(uerToPutOnHoldUnHold,putOnHoldMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
