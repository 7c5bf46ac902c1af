/*
 * Tells the SOAP service that an off-call uploaded file link has been downloaded, by calling
 * updateOffcallUploadedFileLinkDownloadtime with the link. onPreExecute builds the escaped
 * envelope on the UI thread. doInBackground posts it and keeps the body only on status 200.
 * onPostExecute just logs the result, so nothing is reported back to the caller.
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

import rank.matix.utils.SSLHttpClient;

public class OffCallSingleFileDownlededSuccess extends AsyncTask<String, String, String>{
	
	/**
	 * The request is built in onPreExecute and read in doInBackground, which AsyncTask runs in
	 * that order.
	 */
	String offCallFileDownloadedRequest = null, offCallFileDownloadedResponse = null;
	int exception_id;
	String baseURL = "https://connect.service.example/app/MatixVidyoCallWebServiceImpl?wsdl";
	Context context;
	
	String fieUrlId;

	public OffCallSingleFileDownlededSuccess(Context context, String fieUrlId) {
		this.context = context;
		this.fieUrlId = fieUrlId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// the file link is escaped so it cannot break the SOAP envelope
		offCallFileDownloadedRequest = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.matix.rank.com/\"><soapenv:Header/><soapenv:Body><web:updateOffcallUploadedFileLinkDownloadtime><fileLink>" + TextUtils.htmlEncode(String.valueOf(fieUrlId)) + "</fileLink></web:updateOffcallUploadedFileLinkDownloadtime></soapenv:Body></soapenv:Envelope>";

		// A null fieUrlId is sent as the text "null", because String.valueOf runs before escaping.
		// A link such as "a&b" goes out as "a&amp;b".
		Log.e("offCallFileDownloadedRequest===", offCallFileDownloadedRequest);
		// Resetting to "" makes a non-200 status or any exception return an empty string rather
		// than null.
		offCallFileDownloadedResponse = "";
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpPost httppost = new HttpPost(baseURL);
			StringEntity se = new StringEntity(offCallFileDownloadedRequest, "UTF-8");
			se.setContentType("text/xml");
			httppost.setHeader("Content-Type", "text/xml;charset=UTF-8");
			httppost.setEntity(se);
			HttpClient httpclient = new SSLHttpClient();
			HttpResponse httpResponse = httpclient.execute(httppost);
			String statusCode = String.valueOf(httpResponse.getStatusLine().getStatusCode());
			// Only a 200 reads the body; other statuses keep the empty response.
			if (statusCode.equalsIgnoreCase("200"))	{
				BasicResponseHandler handler = new BasicResponseHandler();
				offCallFileDownloadedResponse = handler.handleResponse(httpResponse);
			}
		} catch (SocketException socketException) {
			// The codes follow catch order: a socket error gives 0, a connect timeout gives 1 and
			// anything else gives 2.
			exception_id = 0;
		} catch (ConnectTimeoutException connectionTimedOut) {
			exception_id = 1;
		} catch (Exception e) {
			e.printStackTrace();
			exception_id = 2;
		} 
		Log.e("Recording response", offCallFileDownloadedResponse);
		return offCallFileDownloadedResponse;

	}
	
	@Override
	protected void onPostExecute(String offCallFileDownloaded) {

		super.onPostExecute(offCallFileDownloaded);
		
		// Logs the string returned by doInBackground, which is "" when the call failed or the
		// status was not 200.
		Log.e("offCallFileDownloaded", offCallFileDownloaded);
	}

}
