/*
 * Creates a media-server room under the given name and hands its name and id to
 * createRoomInterface. onPreExecute shows a non-cancellable spinner and prepares an alert dialog.
 * doInBackground posts JSON to the createRoom path, which carries AppCommonValues.apiKey, and
 * records any failure as a numeric code. onPostExecute hides the spinner, shows an error dialog
 * when a code is set, then tries to parse the body as JSON. The callback fires only when that
 * parse yields both name and _id.
 */
package rank.matix.webservices;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.net.ConnectException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import rank.matix.common.AppCommonValues;
import rank.matix.interfaces.CreateRoomInterface;
import rank.matix.utils.SSLHttpClient;

public class CreateRoomAsyncTask extends AsyncTask<String, String, String> {
    public CreateRoomInterface createRoomInterface;
    /**
     * -1 means no error. 0 is a refused connection, 1 another socket error, 2 a connect timeout, 3
     * any other exception, and 4 the "License expired or invalid" reply.
     */
    int exception_id;
    AlertDialog adt;
    private KProgressHUD hud;

    Context context;
    String roomName;

    public CreateRoomAsyncTask(Context context, String roomName) {
        this.context = context;
        this.roomName = roomName;
        exception_id = -1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created here on the UI thread and kept in adt, so displayDialog can fill
        // it later without building a new one.
        adt = new AlertDialog.Builder(context).create();
        hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f);
        // The spinner cannot be dismissed by the user, so it stays up until onPostExecute
        // dismisses it.
        hud.setCancellable(false);
        hud.show();
    }

    @Override
    protected String doInBackground(String... strings) {
        String intResponse = "";
        HttpPost post = null;

        try {

            HttpClient httpclient;
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            if ("https://mcu.vendor.example/".startsWith("https://")) {
                httpclient = new SSLHttpClient(httpParams);
            } else {
                httpclient = new DefaultHttpClient(httpParams);
            }

            String baseUrl = "https://mcu.vendor.example/" + AppCommonValues.apiKey + "/createRoom/";
            post = new HttpPost(baseUrl);


            //set the request headers to json application type
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/json");

            //set request parameters
            JSONObject dato = new JSONObject();
            dato.put("name", roomName);
            // The owner is userId with a fixed mail suffix, the same form DeleteRoomAsyncTask puts
            // in its deleteMyRooms path.
            dato.put("owner", AppCommonValues.userId + "@gmail.com");
            dato.put("avCoordinated", true);
            StringEntity entity = new StringEntity(dato.toString(), "UTF-8");
            post.setEntity(entity);

            //get the response
            HttpResponse response = null;
            response = httpclient.execute(post);
            intResponse = EntityUtils.toString(response.getEntity());
            // The license text still becomes the return value; in onPostExecute, new JSONObject on
            // that text throws JSONException, so the callback is skipped and only the code-4
            // dialog appears.
            if (intResponse.equalsIgnoreCase("License expired or invalid")) {
                exception_id = 4;
            }
        } catch (java.net.ConnectException e) {
            Log.e("exception=cccc==", String.valueOf(e.getMessage()));
            exception_id = 0;
            e.printStackTrace();
        } catch (SocketException s) {
            Log.e("exception=sss==", String.valueOf(s.getMessage()));
            exception_id = 1;
            s.printStackTrace();
        } catch (ConnectTimeoutException c) {
            exception_id = 2;
        } catch (Exception e) {
            Log.e("exception=eee==", String.valueOf(e.getMessage()));
            exception_id = 3;
            e.printStackTrace();
        } finally {
            if (post != null) {
                post.abort();
            }
        }
        Log.e("CreateRoom Response", intResponse);
        return intResponse;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        hud.dismiss();
        // After a network failure s is "", and JSONObject("") throws JSONException, so the parse
        // below only logs, and no callback reaches createRoomInterface.
        if (exception_id == 0 || exception_id == 1 || exception_id == 2 || exception_id == 3 || exception_id == 4) {
            hud.dismiss();
            displayDialog(exception_id);

        }
        try {
            List<String> idOfCreatedRoom = new ArrayList<String>();
            JSONObject jsonObject = new JSONObject(s);
            // The list order is fixed: index 0 holds the room name and index 1 the server's _id.
            idOfCreatedRoom.add(jsonObject.getString("name"));
            idOfCreatedRoom.add(jsonObject.getString("_id"));
            try {
                // A null createRoomInterface, or an exception raised inside the callback, is
                // caught and printed here.
                createRoomInterface.getCreateRoomResponse(idOfCreatedRoom);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (JSONException j) {
            j.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the shared adt with a message chosen by the error code and shows it; it is only called
     * with codes 0 through 4.
     */
    private void displayDialog(int exception_id) {


        if (context != null) {
            adt.setTitle("Error!!");
            adt.setCanceledOnTouchOutside(false);
        }
        switch (exception_id) {

            case 0:
                adt.setMessage("Error, Connection to server refused.");
                break;
            case 1:
                adt.setMessage("Error, connection timed out while trying to fetch the data.");
                break;
            case 2:
                adt.setMessage("Error, Socket error");
                break;
            case 3:
                adt.setMessage("Error, some problems occured while trying to fatch the data.");
                break;
            case 4:
                adt.setMessage("Error, Unable to connect with server.");
                break;

        }
        adt.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Pressing OK turns the shared ready switch off and sets exceptionOnServiceCall,
                // which leaves the failure visible to other code through AppCommonValues.
                AppCommonValues.readyNotReadySwitch.setChecked(false);
                adt.dismiss();
                AppCommonValues.exceptionOnServiceCall = true;
            }
        });
        // Any exception from show is caught and printed, so a failed show does not crash
        // onPostExecute.
        try {
            adt.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
