/*
 * Sends the acknowledge string to the peer named by dillingTo through AppCommonValues.rankWebRTC
 * on a background thread.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;
import android.util.Log;

import rank.matix.common.AppCommonValues;

public class EmitDialCallAacceptedOrRejectedByUser extends AsyncTask<String,String, String> {

    String dillingTo;
    String acknowledge;
    public EmitDialCallAacceptedOrRejectedByUser(String dillingTo,String acknowledge){
        this.acknowledge = acknowledge;
        this.dillingTo = dillingTo;
    }

    @Override
    protected String doInBackground(String... args) {
        try {
            Log.e("calling as farmer===",dillingTo+"and======"+acknowledge);
            // Both strings are passed through unchanged. An exception from send is printed, and
            // the task still returns null.
            AppCommonValues.rankWebRTC.send(dillingTo,acknowledge);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
