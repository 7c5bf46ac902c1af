/*
 * Lists files that were received offline, passed in through the intent extra
 * "offlineFileRecivedDtoList", with one row per file showing a name and a date. Tapping a row's
 * download text copies that file's URL and id into activity fields and opens a confirmation
 * dialog. That dialog's "See" button starts a FileDownloadTask with those two values. The adapter
 * also holds a helper that shows a URL in a full-screen WebView dialog. Office and PDF files go
 * through the Google Docs viewer, and page loading drives mProgressDialog.
 */
package rank.matix.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.received.OfflineFileRecivedDto;
import rank.matix.webservices.FileDownloadTask;

public class TempOffCallFileActivity extends Activity {

    ListView offCallFileListView;
    /**
     * Set by the most recent row tap and read later by the dialog's See button, so the last row
     * tapped decides which file is downloaded.
     */
    String fileUrl = null;
    ProgressDialog mProgressDialog;
    AlertDialog downLoadDialog;
    ArrayList<OfflineFileRecivedDto> offlineFileRecivedDtoList = new ArrayList<>();
    MyOffCallFileAdapter myOffCallFileAdapter;
    String status, fileUrlId = null;
    boolean connectionStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // Set the view layout resource to use.
        setContentView(R.layout.activity_layout_temp_offcallfile);
        // Stored globally because showViewReceivedFile builds its dialog on
        // AppCommonValues.currentActivity rather than on this activity directly.
        AppCommonValues.currentActivity = this;
        // The starting intent must carry this extra as an ArrayList of OfflineFileRecivedDto; the
        // loop below calls size() on the result directly.
        offlineFileRecivedDtoList = (ArrayList<OfflineFileRecivedDto>) getIntent()
                .getSerializableExtra("offlineFileRecivedDtoList");
        for (int i = 0; i < offlineFileRecivedDtoList.size(); i++) {

            Log.e("date", offlineFileRecivedDtoList.get(i).getDate());
        }


        offCallFileListView = (ListView) findViewById(R.id.offCallFileListView);
        myOffCallFileAdapter = new MyOffCallFileAdapter(this, offlineFileRecivedDtoList);
        offCallFileListView.setAdapter(myOffCallFileAdapter);

    }

    /**
     * Caches a row's three TextViews so findViewById runs once per inflated row instead of on
     * every bind.
     */
    static class ViewHolder {

        private TextView txtOffCallFileSenderName, txtOffCallFileReceivedAt, txtOffCallFileDownload;

        public ViewHolder(View item) {
            txtOffCallFileSenderName = (TextView) item.findViewById(R.id.txtOffCallFileSenderName);
            txtOffCallFileReceivedAt = (TextView) item.findViewById(R.id.txtOffCallFileReceivedAt);
            txtOffCallFileDownload = (TextView) item.findViewById(R.id.txtOffCallFileDownload);

        }
    }

    /**
     * Keeps its own reference to the list it was built with; getCount and getView both read from
     * that list.
     */
    private class MyOffCallFileAdapter extends BaseAdapter {

        LayoutInflater layoutInflater;
        Context context;
        ArrayList<OfflineFileRecivedDto> offlineFileRecivedDtoList;

        public MyOffCallFileAdapter(Context context, ArrayList<OfflineFileRecivedDto> offlineFileRecivedDtoList) {
            this.context = context;
            this.offlineFileRecivedDtoList = offlineFileRecivedDtoList;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return offlineFileRecivedDtoList.size();
        }

        @Override
        public Object getItem(int position) {
            return offlineFileRecivedDtoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A null convertView means a new row must be inflated; otherwise the holder saved in
            // the view's tag is reused.
            if (convertView == null) {
                //inflate the custom layout
                convertView = layoutInflater.inflate(R.layout.row_temp_offcall_files, parent, false);
                //grab the holder
                viewHolder = new ViewHolder(convertView);
                //initialize the holder with the convertview
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.txtOffCallFileSenderName.setText(offlineFileRecivedDtoList.get(position).getReceiverName());
            viewHolder.txtOffCallFileReceivedAt.setText(offlineFileRecivedDtoList.get(position).getDate());
            Log.e("date" + position, "  " + offlineFileRecivedDtoList.get(position).getDate());


            // The listener is replaced on every bind, so a recycled row's click uses the position
            // it currently shows, not the one it was first built for.
            viewHolder.txtOffCallFileDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL and id go into activity-level fields rather than into the dialog,
                    // which is how the later See click knows what to fetch.
                    fileUrl = offlineFileRecivedDtoList.get(position).getUrl();
                    Log.e("file url 2download===", fileUrl);
                    Log.e("date " + position, "  " + offlineFileRecivedDtoList.get(position).getDate());
                    fileUrlId = offlineFileRecivedDtoList.get(position).getOffCallFileId();
                    Log.e("fileUrlId", fileUrlId);

                    status = AppCommonValues.getConnectivityStatusString(AppCommonValues.currentActivity);
                    if (connectionStatus) {
                    }
                    showViewReceivedFile();

                }
            });


            return convertView;
        }


        /**
         * Opens a full-screen dialog with no title that renders fileUrl in a WebView with
         * JavaScript enabled.
         */
        private void showFileOpenerDialog(String fileUrl) {
            Dialog fileOpener_dialog = new Dialog(TempOffCallFileActivity.this);
            Window dialogWindow = fileOpener_dialog.getWindow();

            // requestWindowFeature must come before setContentView; Android rejects window
            // features requested after content is set.
            fileOpener_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            fileOpener_dialog.setContentView(R.layout.dialog_file_opener);
            // setLayout comes after setContentView so the dialog fills the screen instead of
            // wrapping its content.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            WebView webview = (WebView) fileOpener_dialog.findViewById(R.id.webView_show_file);

            webview.setWebViewClient(new FileOpenerWebViewClient(fileUrl));
            webview.setWebChromeClient(new WebChromeClient() {
                public void onProgressChanged(WebView view, int progress) {
                    mProgressDialog.setProgress(progress);
                }
            });
            webview.getSettings().setJavaScriptEnabled(true);

            // Office and PDF documents are shown through the Google Docs viewer
            if (fileUrl.endsWith(".pdf") || fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx") ||
                    fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx") || fileUrl.endsWith(".ppt")) {
                // For example, "a.pdf" or "a.xlsx" goes through the viewer, while "a.jpg" or
                // "a.pptx" falls through to the direct load below, since ".pptx" is not in the
                // list.
                webview.loadUrl("https://docs.google.com/viewer?url=" + fileUrl);
            } else {
                webview.loadUrl(fileUrl);
            }

            fileOpener_dialog.show();
        }


        /**
         * Keeps the WebView on the one URL it was given and ties the progress dialog to page start
         * and finish.
         */
        private class FileOpenerWebViewClient extends WebViewClient {

            private String urlToLoad = "";

            public FileOpenerWebViewClient(String url) {
                urlToLoad = url;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mProgressDialog.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Navigation goes ahead only to a URL equal to urlToLoad, ignoring case. A click
                // to any other address returns true, so the WebView does not load it.
                if (!url.equalsIgnoreCase(urlToLoad)) {
                    return true;
                }


                return false;

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgressDialog.dismiss();
            }
        }


        /**
         * Builds a modal confirmation. Back presses and outside taps cannot dismiss it, so the
         * user has to choose See or Cancel.
         */
        private void showViewReceivedFile() {
            downLoadDialog = new AlertDialog.Builder(
                    AppCommonValues.currentActivity)
                    .create();
            downLoadDialog.setTitle("Download!!");

            downLoadDialog.setMessage("The agent has uploaded a file. Please press See to view the file, Cancel to ignore");

            downLoadDialog.setCancelable(false);
            downLoadDialog.setCanceledOnTouchOutside(false);
            // setting See Button
            downLoadDialog.setButton(DialogInterface.BUTTON_POSITIVE, "See",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            downLoadDialog.dismiss();

                            // Uses the fileUrl and fileUrlId fields written by the row tap that
                            // opened this dialog.
                            new FileDownloadTask(TempOffCallFileActivity.this,
                                    fileUrl, fileUrlId).execute();

                        }
                    });

            // setting Cancel Button
            downLoadDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            downLoadDialog.dismiss();

                        }
                    });

            // Showing Alert Message
            downLoadDialog.show();
        }

    }

}
