/*
 * onPreExecute shows a non-cancelable horizontal progress dialog, doInBackground streams the
 * response body to a file in 8 KB chunks while publishing percentages, and onPostExecute dismisses
 * the dialog and toasts either the saved path or a failure. The path string is the only result
 * passed between the steps, and null stands for any failure, including a status other than 200.
 */
package rank.matix.webservices;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the file at url into the app's Download folder with a progress dialog, and toasts where
 * it went. A downloaded off-call file (a non-empty id) is reported to the server through
 * OffCallSingleFileDownlededSuccess.
 */
public class FileDownloadTask extends AsyncTask<String, Integer, String> {

	Activity activity;
	String url, id;
	ProgressDialog mProgressDialog;

	public FileDownloadTask(Activity activity, String url, String id) {
		this.activity = activity;
		this.url = url;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage("Downloading...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			// Any status other than 200 ends the task as a failure without touching the disk.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Falls back to internal storage when getExternalFilesDir returns null because
			// external storage is unavailable.
			File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
			if (folder == null) {
				folder = activity.getFilesDir();
			}
			folder.mkdirs();
			String fileName = new URL(url).getPath();
			// The file takes the URL's last path segment, query dropped: for /docs/advice7.txt?x=1
			// the name is advice7.txt. An existing file of that name is overwritten.
			File file = new File(folder, fileName.substring(fileName.lastIndexOf('/') + 1));
			int total = connection.getContentLength(), done = 0, count;
			byte[] buffer = new byte[8192];
			InputStream input = connection.getInputStream();
			OutputStream output = new FileOutputStream(file);
			while ((count = input.read(buffer)) != -1) {
				output.write(buffer, 0, count);
				done += count;
				if (total > 0) {
					// Multiplying as a long keeps done * 100 from overflowing int; with total
					// 20000 and done 8192 it publishes 40. An unknown length (-1) publishes
					// nothing, and the bar stays at 0.
					publishProgress((int) (done * 100L / total));
				}
			}
			output.close();
			input.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String path) {
		super.onPostExecute(path);
		mProgressDialog.dismiss();
		Log.e("downloadedFile", String.valueOf(path));
		if (path == null) {
			Toast.makeText(activity, "Download failed, please try again", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(activity, "File downloaded to " + path, Toast.LENGTH_LONG).show();
			if (id != null && !id.isEmpty()) {
				new OffCallSingleFileDownlededSuccess(activity, id).execute();
			}
		}
	}
}
