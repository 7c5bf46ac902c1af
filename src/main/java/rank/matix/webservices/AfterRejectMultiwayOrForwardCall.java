/*
 * Reports a rejected multiway or forwarded call to a SOAP endpoint, using the call id, call type
 * and login id given to the constructor. onPreExecute builds the XML envelope on the UI thread,
 * and doInBackground posts it over SSLHttpClient with 15-second connect and read timeouts.
 * doInBackground then logs the reply, clears AppCommonValues.callType and returns the body. No
 * onPostExecute is overridden, so the returned string reaches only AsyncTask's default, which does
 * nothing with it.
 */
package rank.matix.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import rank.matix.common.AppCommonValues;
import rank.matix.utils.SSLHttpClient;

public class AfterRejectMultiwayOrForwardCall extends AsyncTask<String, String, String> {

    Context context;
    String callType;
    String userId;
    String callStatus;
    String multiwayOrForwardJoinTo;
    String callId;

    String baseURL = "https://connect.vendor.example/app/VidyoCallWebServiceImpl?wsdl";
    String request = null, response = null;
    boolean responseStatus = false;

    public AfterRejectMultiwayOrForwardCall(Context context, String callId, String callType, String userId) {
        this.multiwayOrForwardJoinTo = multiwayOrForwardJoinTo;
        this.context = context;
        this.userId = userId;
        this.callId = callId;
        this.callType = callType;

    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The envelope is built here, before the background step runs, so doInBackground only
        // reads the finished request string; callId, callType and userId fill callMstId, callType
        // and loginId in that order.
        request = ("<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.matix.rank.com/\"><soapenv:Header/><soapenv:Body><web:afterRejectMultiwayOrForwardCall><callMstId>" + callId + "</callMstId><callType>" + callType + "</callType><loginId>" + userId + "</loginId></web:afterRejectMultiwayOrForwardCall></soapenv:Body></soapenv:Envelope>");


        // Starting from an empty string means that when any catch branch swallows an error, the
        // Log.e call and the return below still receive "" rather than null.
        response = "";
    }

    @Override
    protected String doInBackground(String... strings) {

        try {
            HttpPost httppost = new HttpPost(baseURL);

            StringEntity se = new StringEntity(request, "UTF-8");
            se.setContentType("text/xml");
            httppost.setHeader("Content-Type", "text/xml;charset=UTF-8");
            httppost.setEntity(se);
            HttpParams httpParameters = new BasicHttpParams();

            // Both the connect timeout and the socket read timeout are 15000 ms, so a stalled
            // server ends the call within about 15 seconds per phase.
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParameters,
                    timeoutConnection);

            int timeoutSocket = 15000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            HttpClient httpclient = new SSLHttpClient(httpParameters);
            HttpResponse httpResponse = httpclient.execute(httppost);
            String responseCode = String.valueOf(httpResponse.getStatusLine()
                    .getStatusCode());
            ResponseHandler<String> responseHandler = new BasicResponseHandler();
            // BasicResponseHandler throws HttpResponseException for a status of 300 or above; the
            // generic catch takes that case, and response stays "".
            response = responseHandler.handleResponse(httpResponse);

        } catch (SocketException socketException) {
        } catch (ConnectTimeoutException co) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("Response", response);
        // callType is cleared after every attempt, whether the post succeeded or failed.
        AppCommonValues.callType = "";
        return response;
    }


}
