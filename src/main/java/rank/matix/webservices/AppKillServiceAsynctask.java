/*
 * Tells the consignment REST service to log the agent out of a call session by posting JSON to the
 * sessionhandleLogoutAgent endpoint. The request body takes the login id from
 * AppCommonValues.userId and the call id from the constructor. doInBackground returns the raw
 * response body, or an empty string when any exception is caught. The pre- and post-execute hooks
 * only call super.
 */
package rank.matix.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.ConnectException;
import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import rank.matix.common.AppCommonValues;
import rank.matix.interfaces.AppKillServiceInterface;
import rank.matix.utils.SSLHttpClient;

public class AppKillServiceAsynctask extends AsyncTask<String, String, String> {
    public AppKillServiceInterface appKillServiceInterface;
    Context context;
    String loginId, callId;

    public AppKillServiceAsynctask(Context context, String loginId, String callId) {
        this.context = context;
        this.loginId = loginId;
        this.callId = callId;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String intResponse = "";
        HttpPost post = null;

        try {

            HttpClient httpclient;
            BasicHttpParams httpParams = new BasicHttpParams();
            // Only a connection timeout is set here, so reading the response is governed by the
            // client's default socket timeout.
            HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
            if ("https://connect.vendor.example/app/rest/consignment/".startsWith("https://")) {
                httpclient = new SSLHttpClient(httpParams);
            } else {
                httpclient = new DefaultHttpClient(httpParams);
            }

            String baseUrl = "https://connect.vendor.example/app/rest/consignment/" + "sessionhandleLogoutAgent";
            post = new HttpPost(baseUrl);


            //set the request headers to json application type
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-Type", "application/json");

            //set request parameters
            JSONObject dato = new JSONObject();
            // The JSON keys are loginId and callMstPkId, and the call id is sent under the second
            // key.
            dato.put("loginId", AppCommonValues.userId);
            dato.put("callMstPkId", callId);

            // Log.e throws a NullPointerException when its message is null, so a null userId or
            // callId ends the try here, and the method returns "".
            Log.e("loginId", AppCommonValues.userId);
            Log.e("callMstPkId", callId);
            StringEntity entity = new StringEntity(dato.toString(), "UTF-8");
            post.setEntity(entity);

            //get the response
            HttpResponse response = null;
            response = httpclient.execute(post);
            // The whole body is read as text whatever the HTTP status, so an error page from the
            // server is returned like a normal reply.
            intResponse = EntityUtils.toString(response.getEntity());
            Log.e("response====", intResponse);

        } catch (ConnectException c) {

            c.printStackTrace();
        } catch (SocketException s) {
            s.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // post stays null only when an exception is thrown before the HttpPost is created;
            // otherwise abort releases the connection after success or failure.
            if (post != null) {
                post.abort();
            }
        }

        return intResponse;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }


}
