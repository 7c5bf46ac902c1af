/*
 * Posts the user's login id as a JSON body to the knowledge portal endpoint and returns the raw
 * response text. onPreExecute builds an alert dialog from the context on the UI thread,
 * doInBackground does the blocking HTTP call off it, and onPostExecute dismisses the progress
 * indicator kept in AppCommonValues.knowledgehud. That indicator must be assigned before the task
 * finishes, because onPostExecute calls dismiss on it without a check. The result string is only
 * logged and passed through, not inspected.
 */
package rank.matix.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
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

import rank.matix.activities.DownloadAtLoginActivity;
import rank.matix.common.AppCommonValues;
import rank.matix.interfaces.DownloadCaptionAtLoginInterface;
import rank.matix.utils.SSLHttpClient;

public class GetKnowledgePortalDataTask extends AsyncTask<String, String, String> {

	String captionUrl = null, captionTitle = null;
	AlertDialog adt;
	

	DownloadAtLoginActivity da = new DownloadAtLoginActivity();

	public DownloadCaptionAtLoginInterface downloadCaptionAtLoginInterface;
	
	public Context context;
	String userId;

	public GetKnowledgePortalDataTask(Context context,String userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		Log.e("PreExecute", "Entered");
		adt = new AlertDialog.Builder(context).create();
	}

	@Override
	protected String doInBackground(String... params) {
		Log.e("DoInBackground", "Entered");
		String data = "";
		HttpPost postRequest = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			// Only the connect phase gets a 15-second limit; no read timeout is set here, so a
			// server that accepts but stalls waits on the client's own setting.
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);

			HttpClient client;
			if ("https://connect.service.example/app/rest/consignment/".startsWith("https://")) {
				client = new SSLHttpClient(httpParams);
			} else {
				client = new DefaultHttpClient(httpParams);
			}
			postRequest = new HttpPost("https://connect.service.example/app/rest/consignment/getAllKnowledgePortal");
			postRequest.setHeader("Accept", "application/json");
			postRequest.setHeader("Content-Type", "application/json");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("loginId", userId);
			Log.e("loginId", userId);

			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			postRequest.setEntity(entity);
			
			HttpResponse response = client.execute(postRequest);
			// The body is read whatever the status code, so an error page from the server is
			// returned the same way as a real answer.
			data = EntityUtils.toString(response.getEntity());

		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("exception normal==", String.valueOf(e.getMessage()));
			e.printStackTrace();
		} finally {
			// Abort in finally runs after the body is already copied into data, releasing the
			// connection on success and cancelling it on any failure.
			if (postRequest != null) {
				postRequest.abort();
			}
		}
		Log.e("response", data);
		// Every caught exception leaves data as "", so an empty string is the only failure signal
		// a caller gets.
		return data;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		AppCommonValues.knowledgehud.dismiss();
	}

}
