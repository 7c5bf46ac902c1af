/*
 * Sends one chat message on a background thread through the shared AppCommonValues.rankWebRTC
 * object, either privately to one user or to a group. The everyOneChecked flag, fixed at
 * construction, picks which send call is used.
 */
package rank.matix.socket.emit;

import android.os.AsyncTask;

import com.intel.webrtc.conference.User;

import java.util.ArrayList;
import java.util.List;

import rank.matix.common.AppCommonValues;

public class EmitChatMessageAsyncTask extends AsyncTask<String,String, String> {

    private List<User> currentUserList = new ArrayList<>();
    String message;
    String selectedUserToSendChat;
    boolean everyOneChecked = false;
    private ArrayList<String> sendChatToUniqueUser;
    private List<String> loginIdList = new ArrayList<>();
    public EmitChatMessageAsyncTask(String message, String selectedUserToSendChat,boolean everyOneChecked){
       this.message = message;
       this.selectedUserToSendChat = selectedUserToSendChat;
       this.everyOneChecked = everyOneChecked;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
       // When everyOneChecked is false the message goes only to selectedUserToSendChat. When it is
       // true, selectedUserToSendChat is ignored.
       if (!everyOneChecked){
           try {
               AppCommonValues.rankWebRTC.sendPrivateChat(selectedUserToSendChat,message);
           }catch (Exception e){
            e.printStackTrace();
           }
        }else {
           try {
               // Group recipients come from the shared AppCommonValues.loginIdList, read when the
               // task runs, not from this task's own loginIdList field.
               AppCommonValues.rankWebRTC.sendGroupChat(AppCommonValues.loginIdList,message);

           }catch (Exception e){
               e.printStackTrace();
           }

       }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {

        super.onPostExecute(s);
    }
}
