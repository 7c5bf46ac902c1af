/*
 * The SOAP envelope is built in onPreExecute, posted as UTF-8 text/xml in doInBackground, and
 * parsed with an XmlPullParser back on the UI thread in onPostExecute. response starts as "" and
 * stays so on any failure or non-200 status; parsing that then fails or finds nothing, and
 * versionCode stays null for the callback.
 */
package rank.matix.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import rank.matix.interfaces.CurrentVersionCodeInterface;
import rank.matix.utils.SSLHttpClient;

/**
 * Asks the SOAP service for the newest app version and hands the text of its return element to the
 * context, a CurrentVersionCodeInterface, on the UI thread. A failed call hands on null.
 */
public class GetVersionCodeTask extends AsyncTask<String, String, String> {

	String versionCode = null, request = null, response = null;
	String baseURL = "https://connect.service.example/app/MatixVidyoCallWebServiceImpl?wsdl";
	Context context;

	public GetVersionCodeTask(Context context) {
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.matix.rank.com/\"><soapenv:Header/><soapenv:Body><web:getCurrentVersionCode/></soapenv:Body></soapenv:Envelope>";
		// Set here so a failed request returns "" rather than null, and result.getBytes in
		// onPostExecute always has a string to work on.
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
			// A new client per call, so each request gets its own connection pool.
			HttpClient httpclient = new SSLHttpClient();
			HttpResponse httpResponse = httpclient.execute(httppost);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				BasicResponseHandler handler = new BasicResponseHandler();
				// handleResponse returns the body as a string; it throws for a status of 300 or
				// more, but only 200 reaches this line.
				response = handler.handleResponse(httpResponse);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser myParser = parserFactory.newPullParser();
			InputStream is = new ByteArrayInputStream(result.getBytes(Charset.forName("UTF-8")));
			// With namespace processing off, getName returns the tag as written, prefix included,
			// so only an element written plainly as return matches.
			myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			myParser.setInput(is, null);
			int event = myParser.getEventType();
			String text = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				// text always holds the most recent text event; for <return> 12 </return> it is "
				// 12 " when the end tag arrives, which trims to "12". If the reply has several
				// return elements, the last one wins.
				if (event == XmlPullParser.TEXT) {
					text = myParser.getText();
				} else if (event == XmlPullParser.END_TAG && myParser.getName().equalsIgnoreCase("return")) {
					versionCode = text.trim();
				}
				event = myParser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("versionCode", String.valueOf(versionCode));
		((CurrentVersionCodeInterface) context).gettingcurrentVersionCode(versionCode);
	}
}
