/*
 * Submits a completed survey to saveFeedbackDtl and reports success or failure to a listener. The
 * JSON body carries the login id, the selected option ids, the respondent's name and their contact
 * number. The constructor captures the values, doInBackground builds the body and posts it, and
 * onPostExecute tests the response text. The body is assembled in the static JSON_BODY, one object
 * shared by every instance, so tasks running at once write into the same map.
 * feedbackCompletedInterface starts as null and must be assigned before the task finishes.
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

import rank.matix.interfaces.FeedbackCompletedInterface;
import rank.matix.utils.SSLHttpClient;

public class GiveFeedbackTask extends AsyncTask<String, String, String> {
	
	int exception_id;
	String userId, survayerName, survayerMobileNumber;
	Context context;
	String[] dataToSend;
	public FeedbackCompletedInterface feedbackCompletedInterface = null;
	/**
	 * Each run overwrites the same four keys, because put on an existing key replaces its value;
	 * values from an earlier task remain until replaced.
	 */
	public static final JSONObject JSON_BODY = new JSONObject();
	StringBuilder stringBuilder;

	public GiveFeedbackTask(Context context, String userId, StringBuilder stringBuilder, String survayerName, String survayerMobileNumber) {
		this.context = context;
		this.userId = userId;
		// The builder itself is kept, not its text, so edits the caller makes before
		// doInBackground runs are still sent.
		this.stringBuilder = stringBuilder;
		this.survayerName = survayerName;
		this.survayerMobileNumber = survayerMobileNumber;
		Log.e("dataAtConstructor==", userId + "," + stringBuilder);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();	
	}

	@Override
	protected String doInBackground(String... urls) {
		String data = "";
		HttpPost postRequest = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 15000);

			HttpClient client;
			if ("https://connect.service.example/app/rest/consignment/".startsWith("https://")) {
				client = new SSLHttpClient(httpParams);
			} else {
				client = new DefaultHttpClient(httpParams);
			}
			postRequest = new HttpPost("https://connect.service.example/app/rest/consignment/saveFeedbackDtl/");
			postRequest.setHeader("Accept", "application/json");
			postRequest.setHeader("Content-Type", "application/json");

			JSON_BODY.put("loginId", userId);
			Log.e("aaaa", userId);
			
			// The option ids are converted to a string only at send time, from whatever the
			// builder holds then.
			JSON_BODY.put("optionDtlId", stringBuilder.toString());
			Log.e("optionDtlId", stringBuilder.toString());
			
			JSON_BODY.put("name", survayerName);
			Log.e("survayerName", survayerName);
			
			JSON_BODY.put("contactNo", survayerMobileNumber);
			Log.e("survayerMobileNumber==", survayerMobileNumber);

			StringEntity entity = new StringEntity(JSON_BODY.toString(), "UTF-8");
			postRequest.setEntity(entity);

			HttpResponse response = client.execute(postRequest);
			// The body is read regardless of status code, so an error page is also handed to
			// onPostExecute.
			data = EntityUtils.toString(response.getEntity());
			Log.e("Feedback response=========", data.toString());
		} catch (ConnectException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (postRequest != null) {
				postRequest.abort();
			}
		}
		Log.e("response", data);
		// Any caught exception leaves data as "", which onPostExecute treats as a failed
		// submission.
		return data;
	}

	@Override
	protected void onPostExecute(String feedBackResponse) {
		super.onPostExecute(feedBackResponse);
		
		// This is a plain substring test. A body of {"status":"true"} reports true, "" after a
		// failure reports false, and any body containing "true" anywhere, such as "untrue", also
		// reports true.
		if (feedBackResponse.contains("true")) {
			feedbackCompletedInterface.onFeedbackSubmitted(true);
		} else {
			feedbackCompletedInterface.onFeedbackSubmitted(false);
		}
	}
}
