/*
 * Records a missed, rejected, forwarded or multiway call with the SOAP service by posting
 * callMstId, callType and receiverLoginId to saveMissedForwardOrMultiwayCall. The constructor
 * stores the values, and onPreExecute builds the escaped envelope from them. doInBackground posts
 * the envelope with 15-second limits and then clears the shared AppCommonValues.callType. The task
 * has no onPostExecute, so its result is only returned.
 */
package rank.matix.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.net.SocketException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import rank.matix.common.AppCommonValues;
import rank.matix.utils.SSLHttpClient;

public class RejectOrMissedMultiwayCallTask extends AsyncTask<String, String, String> {

	Context context;
	String baseURL = "https://connect.service.example/app/MatixVidyoCallWebServiceImpl?wsdl";
	String request = null, response = null;
	String multiwayOrForwardJoinTo, callId, callStatus;
	boolean responseStatus = false;
	String callType;

	public RejectOrMissedMultiwayCallTask(Context context, String callType,String multiwayOrForwardJoinTo, String callId, String callStatus) {
		this.multiwayOrForwardJoinTo = multiwayOrForwardJoinTo;
		this.callId = callId;
		this.callStatus = callStatus;
		this.callType = callType;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// values are escaped so they cannot break the SOAP envelope
		request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.matix.rank.com/\"><soapenv:Header/><soapenv:Body><web:saveMissedForwardOrMultiwayCall><callMstId>" + TextUtils.htmlEncode(String.valueOf(callId)) + "</callMstId><callType>" + TextUtils.htmlEncode(String.valueOf(callType)) + "</callType><receiverLoginId>" + TextUtils.htmlEncode(String.valueOf(multiwayOrForwardJoinTo)) + "</receiverLoginId></web:saveMissedForwardOrMultiwayCall></soapenv:Body></soapenv:Envelope>";

		// Through htmlEncode, a callId of "12<3" is sent as "12&lt;3", and a null value goes out
		// as the text "null".
		response = "";
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpPost httppost = new HttpPost(baseURL);
			StringEntity se = new StringEntity(request, "UTF-8");
			se.setContentType("text/xml");
			httppost.setHeader("Content-Type", "text/xml;charset=UTF-8");
			httppost.setEntity(se);

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);
			// Both the connect phase and each socket read are limited to 15000 ms, so a stalled
			// server fails after about 15 seconds in either phase.
			HttpConnectionParams.setSoTimeout(httpParams, 15000);

			HttpClient httpclient = new SSLHttpClient(httpParams);
			HttpResponse httpResponse = httpclient.execute(httppost);
			String statusCode = String.valueOf(httpResponse.getStatusLine().getStatusCode());
			// There is no status check here, but BasicResponseHandler throws HttpResponseException
			// for any status of 300 or above. That exception lands in the generic catch and leaves
			// response as "".
			BasicResponseHandler handler = new BasicResponseHandler();
			response = handler.handleResponse(httpResponse);
			Log.e("Received callRejectOrMissed===", response);
		} catch (SocketException socketException) {

		} catch (ConnectTimeoutException connectionTimedOut) {

		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.e("Response", response);
		// The shared call type is cleared after every attempt, success or failure, and this
		// happens on the background thread.
		AppCommonValues.callType ="";
		// The return is "" after any failure and the server's body otherwise.
		return response;
	}
}
