/*
 * Deletes every room on the media server owned by the current user, then tells roomDeleteInterface
 * whether it worked. It sends an HTTP DELETE to the deleteMyRooms path, which carries
 * AppCommonValues.apiKey and the user's mail-style id, and keeps the body as text. The body counts
 * as success only if it equals "room deleted", ignoring case. Failures map to codes 0, 1 or 2, and
 * an alert is shown for them before the callback is given false.
 */
package rank.matix.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import java.net.ConnectException;
import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import rank.matix.activities.DashbordNewDesign;
import rank.matix.common.AppCommonValues;
import rank.matix.utils.SSLHttpClient;

public class DeleteRoomAsyncTask extends AsyncTask<String, String, String> {
    public DashbordNewDesign roomDeleteInterface;
    Context context;
    int exception_identifier;
    AlertDialog adt;
    String roomId;
    ProgressDialog progressDialog;

    public DeleteRoomAsyncTask(Context context, String roomId) {
        this.context = context;
        this.roomId = roomId;
    }

    private void setUpProgressDialog() {
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The error code is reset here rather than in the constructor, so each run starts at -1,
        // which means no error.
        exception_identifier = -1;

        adt = new AlertDialog.Builder(context).create();
    }

    @Override
    protected String doInBackground(String... strings) {

        /*
                 Deletes all rooms owned by the current user on the media server.
         */
        String intResponse = "";
        HttpDelete delete = null;

        try {

            HttpClient httpclient;
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            if ("https://mcu.vendor.example/".startsWith("https://")) {
                httpclient = new SSLHttpClient(httpParams);
            } else {
                httpclient = new DefaultHttpClient(httpParams);
            }

            // The user id gets the same mail suffix that CreateRoomAsyncTask uses for the owner
            // field, so this path targets the rooms that task created.
            String baseUrl = "https://mcu.vendor.example/" + AppCommonValues.apiKey + "/deleteMyRooms/" + AppCommonValues.userId + "@gmail.com";
            delete = new HttpDelete(baseUrl);
            //set the request headers to json application type
            delete.setHeader("Accept", "application/json");
            delete.setHeader("Content-Type", "application/json");

            //get the response
            HttpResponse response = null;
            response = httpclient.execute(delete);
            intResponse = EntityUtils.toString(response.getEntity());
        } catch (java.net.ConnectException e) {
            exception_identifier = 0;
            e.printStackTrace();
        } catch (SocketException e) {
            exception_identifier = 1;
            e.printStackTrace();
        } catch (Exception e) {
            // Anything not caught above, such as a connect timeout or an I/O error while reading
            // the body, is recorded as code 2.
            exception_identifier = 2;
            e.printStackTrace();
        } finally {
            if (delete != null) {
                delete.abort();
            }
        }
        return intResponse;
    }

    private void parseRoomDeleteResponse(String s) {
        // After any caught error s is "", so the comparison fails and the callback receives false.
        if (s.equalsIgnoreCase("room deleted")) {
            roomDeleteInterface.onRoomDeleted(true);
        } else {
            roomDeleteInterface.onRoomDeleted(false);
        }
    }

    private void dismissDialog() {
        try {
            // Any exception from dismiss is caught and printed, including a NullPointerException
            // when progressDialog is null.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            dismissDialog();
        } catch (Exception e) {

        }
        // The error dialog is shown first, and parsing still runs afterwards, so a failed request
        // both alerts the user and reports false.
        if (exception_identifier == 0 || exception_identifier == 1 || exception_identifier == 2) {
            displayDialog(exception_identifier);
        }
        parseRoomDeleteResponse(s);

    }

    /**
     * Fills the shared adt with a message for code 0, 1 or 2 and shows it; its OK button only
     * closes the dialog.
     */
    private void displayDialog(int exception_identifier) {

        if (context != null) {
            adt.setTitle("Error!!");
            adt.setCanceledOnTouchOutside(false);
        }
        switch (exception_identifier) {

            case 0:
                adt.setMessage("Error, socket timed out while trying to connect to server.");
                break;
            case 1:
                adt.setMessage("Error, connection timed out while trying to fatch the data.");
                break;
            case 2:
                adt.setMessage("Error, some problems occured while trying to fatch the data.");
                break;

        }
        adt.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                adt.dismiss();
            }
        });
        try {
            adt.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
