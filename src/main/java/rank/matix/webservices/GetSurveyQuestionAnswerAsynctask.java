/*
 * Fetches survey feedback data from a SOAP service and hands the text of its return element to a
 * listener. onPreExecute shows a non-cancellable spinner and builds a fixed envelope with no
 * parameters. doInBackground posts it and keeps the body only on status 200. onPostExecute hides
 * the spinner and then either shows an error dialog or parses the XML. The fields carry state
 * between the phases: request flows from pre-execute to the background step, and exception_id
 * flows from there to post-execute. surveyLoginPageFeedbackInterface must be set before execution,
 * since the parser calls it unconditionally.
 */
package rank.matix.webservices;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.SocketException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import rank.matix.interfaces.SurveyLoginPageFeedbackInterface;
import rank.matix.utils.SSLHttpClient;

public class GetSurveyQuestionAnswerAsynctask extends AsyncTask<String, String, String> {

	String surveyQuestionAnswer = null, request = null, response = null;
	/**
	 * -1 means no failure; 0 is a socket error, 1 a connect timeout and 2 any other exception,
	 * chosen by the first matching catch clause.
	 */
	int exception_id;
	String baseURL = "https://connect.service.example/app/MatixVidyoCallWebServiceImpl?wsdl";
	Context context;
	AlertDialog adt;

	private KProgressHUD hud;
	
	public SurveyLoginPageFeedbackInterface surveyLoginPageFeedbackInterface;

	@SuppressWarnings("deprecation")
	public GetSurveyQuestionAnswerAsynctask(Context context) {
		this.context = context;
		// Starting at -1 makes onPostExecute parse the result unless the background step records a
		// failure.
		exception_id = -1;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is created here on the UI thread so displayDialog only has to fill it in
		// later.
		adt = new AlertDialog.Builder(context).create();

		hud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setDimAmount(0.5f);
		hud.setCancellable(false);
		hud.show();

		request = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservice.matix.rank.com/\"><soapenv:Header/><soapenv:Body><web:populateFeedbackData/></soapenv:Body></soapenv:Envelope>";

		// Because response starts as "", a non-200 status returns an empty string with
		// exception_id still -1, and the parser then runs on "".
		response = "";

		hud.setLabel("Please wait...");
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpPost httppost = new HttpPost(baseURL);
			StringEntity se = new StringEntity(request, "UTF-8");
			se.setContentType("text/xml");
			httppost.setHeader("Content-Type", "text/xml;charset=UTF-8");
			httppost.setEntity(se);
			HttpClient httpclient = new SSLHttpClient();
			HttpResponse httpResponse = httpclient.execute(httppost);
			String statusCode = String.valueOf(httpResponse.getStatusLine().getStatusCode());
			// Only a 200 reads the body; other statuses leave response empty and set no error
			// code.
			if (statusCode.equalsIgnoreCase("200"))	{
				BasicResponseHandler handler = new BasicResponseHandler();
				response = handler.handleResponse(httpResponse);
			}
		} catch (SocketException socketException) {
			exception_id = 0;
		} catch (ConnectTimeoutException connectionTimedOut) {
			exception_id = 1;
		} catch (Exception e) {
			e.printStackTrace();
			exception_id = 2;
		} 
		
		return response;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		hud.dismiss();
		// Only -1, 0, 1 and 2 are ever assigned, so this branch is taken exactly when exception_id
		// is not -1.
		if (exception_id == 0 || exception_id == 1 || exception_id == 2) {
			hud.dismiss();
			displayDialog(exception_id);
		} else {
			parseLoginResponse(result);
		}
	}

	private void parseLoginResponse(String result) {

		try {
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser myParser = parserFactory.newPullParser();
			// The parser gets UTF-8 bytes with a null encoding, leaving it to detect the encoding
			// from the stream itself.
			InputStream is = new ByteArrayInputStream(result.getBytes(Charset.forName("UTF-8")));
			// With namespace processing off, getName returns the raw tag name including any
			// prefix, so only an unprefixed return element matches below.
			myParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			myParser.setInput(is, null);

			try {
				int event = myParser.getEventType();
				// text is never cleared between elements, so each closing return tag takes the
				// most recent text node. With several return elements the last one wins.
				String text = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					String name = myParser.getName();
					switch (event) {
					case XmlPullParser.START_TAG:
						break;

					case XmlPullParser.TEXT:
						text = myParser.getText();
						break;

					case XmlPullParser.END_TAG:
						// For <return>abc</return>, the TEXT event stores "abc" and this END_TAG
						// copies it into surveyQuestionAnswer.
						if (name.equalsIgnoreCase("return")) {
							surveyQuestionAnswer = text;
						}
						break;
					}
					event = myParser.next();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		
		// The listener is called even after a parse exception, with whatever was found so far,
		// which is null if no return element was reached.
		surveyLoginPageFeedbackInterface.getSurveyQuestion(surveyQuestionAnswer);
	}
	
	@SuppressWarnings("deprecation")
	private void displayDialog(int exception_id) {
		if (context != null) {
			adt.setTitle("Error!!");
			adt.setCanceledOnTouchOutside(false);
		}

		// The message is picked by code; any other value leaves the dialog without a message.
		switch (exception_id) {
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
		// Any exception from show is printed and dropped, so a failure to display does not escape
		// onPostExecute.
		try {
			adt.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
