/*
 * Sets up a screen that shows a blocking spinner, gives the session a random seven-digit user id,
 * registers a receiver for "socket" broadcasts, connects the signalling socket, and 3000 ms later
 * starts a portal-data task for that id. When a "socket" broadcast carries a "socketMessage",
 * parseData takes its "msg" array and hands it to a fragment added to the folder container. The
 * other members render folder/file trees into views, open a file URL in a full-screen WebView
 * dialog with a progress bar, and list captions through an adapter. State is shared through static
 * fields in AppCommonValues (userId, rankWebRTC, knowledgehud) and Common.socketHandler. onDestroy
 * undoes the setup: it cancels the pending request, clears userId, unregisters the receiver and
 * removes the socket.
 */
package rank.matix.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.lanrino.rankwebrtclib.RankWebRTC;
import com.socket.SocketListener;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Type;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import rank.matix.R;
import rank.matix.common.AppCommonValues;
import rank.matix.fragments.KnowledgePortalFragment;
import rank.matix.model.Child;
import rank.matix.model.DownloadCaptionAtLoginModel;
import rank.matix.model.KnowledgePortalResponse;
import rank.matix.received.OfflineFileRecivedDto;
import rank.matix.socket.SocketHandler;
import rank.matix.webrtc.Common;
import rank.matix.webservices.GetKnowledgePortalDataTask;

public class DownloadAtLoginActivity extends Activity implements SocketListener {
    ListView downloadListAtLogin;
    ProgressDialog mProgressDialog;
    private LinearLayout layoutFileFolderParent;
    GetKnowledgePortalDataTask getKnowledgePortalDataTask;
    ProgressDialog progressDialog;
    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy; unregistering an instance that was never registered throws
     * IllegalArgumentException.
     */
    KnowlegdePortalReceiver knowlegdePortalReceiver = new KnowlegdePortalReceiver();
    /**
     * Stays null until parseData runs, which is why onBackPressed checks it before using it.
     */
    FragmentManager fragmentManager;
    /**
     * Holds the delayed portal request so that onDestroy can cancel it with
     * removeCallbacksAndMessages(null).
     */
    Handler portalRequestHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_layout_downloadatlogin);
        // currentActivity must be set before the HUD is built, because KProgressHUD.create takes
        // it as its context.
        AppCommonValues.currentActivity = this;
        AppCommonValues.knowledgehud = KProgressHUD.create(AppCommonValues.currentActivity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setDimAmount(0.5f);
        AppCommonValues.knowledgehud.setCancellable(false);
        AppCommonValues.knowledgehud.setLabel("Please wait...");
        AppCommonValues.knowledgehud.show();

        // userId must exist before the socket connect, which logs it, and before the delayed task,
        // which is constructed with it.
        AppCommonValues.userId = String.valueOf(generateRandom(7));
        // The receiver is registered before connecting, so a message broadcast straight after the
        // connect still reaches parseData.
        registerReceiver(knowlegdePortalReceiver, new IntentFilter("socket"));
        connectToSockectServer();
        downloadListAtLogin = (ListView) findViewById(R.id.downloadListAtLogin);
        layoutFileFolderParent = (LinearLayout) findViewById(R.id.layoutFileFolderParent);
        progressDialog = new ProgressDialog(this);
        // The task is created inside the runnable, so it reads AppCommonValues.userId as it stands
        // after 3000 ms rather than at scheduling time.
        portalRequestHandler.postDelayed(new Runnable() {
            public void run() {
                getKnowledgePortalDataTask = new GetKnowledgePortalDataTask(DownloadAtLoginActivity.this, AppCommonValues.userId);
                getKnowledgePortalDataTask.execute();
            }
        }, 3000);
    }

    //This method will generate a random number

    public long generateRandom(int length) {
        // The first digit is drawn from 1 to 9 and the rest from 0 to 9, so the string never
        // starts with zero and length 7 always gives a value from 1000000 to 9999999. A length of
        // 0 fails at digits[0], and 19 digits can exceed Long.MAX_VALUE and make parseLong throw.
        Random random = new SecureRandom();
        char[] digits = new char[length];
        // nextInt(9) returns 0 to 8; adding '1' maps that onto the characters '1' to '9'.
        digits[0] = (char) (random.nextInt(9) + '1');
        for (int i = 1; i < length; i++) {
            digits[i] = (char) (random.nextInt(10) + '0');
        }
        return Long.parseLong(new String(digits));
    }

    private void connectToSockectServer() {
        // The RankWebRTC instance is stored statically, because disconnectSocket later reaches it
        // through AppCommonValues.
        AppCommonValues.rankWebRTC = new RankWebRTC(this);
        AppCommonValues.rankWebRTC.setSocketURL("https://signal.example");
        AppCommonValues.rankWebRTC.setSocketPort(AppCommonValues.socketPort);
        // Connect to the default Signalling server
        try {
            // Any exception from creating or connecting the handler is printed and swallowed, so
            // onCreate goes on to build the views; keepActivityLive runs only if getConnect
            // returned normally.
            Common.socketHandler = new SocketHandler();
            Common.socketHandler.getConnect();
            Log.e("socketcroomName==", AppCommonValues.userId);
            AppCommonValues.keepActivityLive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The pending request is cancelled first, so it cannot start a task after userId has been
        // cleared.
        portalRequestHandler.removeCallbacksAndMessages(null);
        AppCommonValues.userId = "";
        unregisterReceiver(knowlegdePortalReceiver);
        disconnectSocket();
    }

    public void disconnectSocket() {
        // Depends on connectToSockectServer having assigned rankWebRTC; if that constructor threw,
        // this call fails.
        AppCommonValues.rankWebRTC.removeStocket();
    }

    @Override
    public void onReceive(String eventName, JSONObject jsonObject) {
        // Socket events reaching the listener are only logged; portal data arrives instead through
        // KnowlegdePortalReceiver.
        Log.e("socket22222", eventName);
        Log.e("JSONObject", String.valueOf(jsonObject));
    }

    private void parseData(String data) {
        // Any failure, including invalid JSON, a missing "msg" key or a null string, ends in the
        // catch and leaves the screen unchanged. Each successful call adds one more fragment to
        // the container.
        try {
            Gson gsonObj = new Gson();
            Type type = new TypeToken<KnowledgePortalResponse>() {
            }.getType();
            KnowledgePortalResponse response = gsonObj.fromJson(data, type);
            JSONArray jsonArray = new JSONObject(data).getJSONArray("msg");
            fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            KnowledgePortalFragment knowlegePortal = new KnowledgePortalFragment();
            Bundle bundle = new Bundle();
            // The fragment receives the "msg" array re-serialised as text, plus an empty PATH.
            bundle.putString("KNOWLEDGE", jsonArray.toString());
            bundle.putString("PATH", "");
            knowlegePortal.setArguments(bundle);
            // The transaction is not added to the back stack, so it adds no entry for
            // onBackPressed to pop.
            fragmentTransaction.add(R.id.layoutFileFolderParent, knowlegePortal, "PORTALDATA");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tree in two layers per call: top-level children inline, and any deeper folder
     * through a recursive call into its own container. Anything not equal to "Folder" (ignoring
     * case) becomes a file row. A null or empty list leaves layoutParent empty. Example: [Folder A
     * {File x, Folder B {File y}}] gives row A holding rows x and B, and the recursive call fills
     * B's container with y.
     */
    private void addFolder(List<Child> fileFolders, ViewGroup layoutParent) {
        layoutParent.removeAllViews();
        if (fileFolders != null && fileFolders.size() > 0) {
            LayoutInflater l_Inflater = LayoutInflater.from(this);
            for (int i = 0; i < fileFolders.size(); i++) {
                final Child eachFolder = fileFolders.get(i);
                View parent = null;
                if (eachFolder.getFileOrFolder().equalsIgnoreCase("Folder")) {
                    parent = l_Inflater.inflate(R.layout.row_knowledge_portal_folder, null);
                    final LinearLayout subfolderParent = (LinearLayout) parent.findViewById(R.id.layoutSubFolder);
                    ((TextView) parent.findViewById(R.id.textView_folderName)).setText(eachFolder.getCaption());
                    ImageView folderImage = (ImageView) parent.findViewById(R.id.folderImage);
                    // An empty image URL shows the bundled folder icon; otherwise Picasso loads
                    // the URL with that icon as placeholder.
                    if (!"".equals(eachFolder.getFolderImageUrl())) {
                        Picasso.with(this).load(eachFolder.getFolderImageUrl()).fit().centerCrop()
                                .placeholder(R.drawable.folder_icon).into(folderImage);
                    } else {
                        folderImage.setImageResource(R.drawable.folder_icon);
                    }
                    parent.findViewById(R.id.layout_folder).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the folder header flips only its own subfolder container
                            // between VISIBLE and GONE.
                            if (subfolderParent.getVisibility() == View.VISIBLE) {
                                subfolderParent.setVisibility(View.GONE);
                            } else {
                                subfolderParent.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    // The container is cleared before the children are added, so its contents
                    // match the current list.
                    subfolderParent.removeAllViews();
                    if (eachFolder.getChildFolderList() != null && eachFolder.getChildFolderList().size() > 0) {
                        for (int j = 0; j < eachFolder.getChildFolderList().size(); j++) {
                            final Child eachFile = eachFolder.getChildFolderList().get(j);
                            LinearLayout childView;
                            if (eachFile.getFileOrFolder().equalsIgnoreCase("Folder")) {
                                childView = (LinearLayout) l_Inflater.inflate(R.layout.row_knowledge_portal_folder, null);
                                final LinearLayout subfolderParent2 = (LinearLayout) childView.findViewById(R.id.layoutSubFolder);
                                ((TextView) childView.findViewById(R.id.textView_folderName)).setText(eachFile.getCaption());
                                ImageView folderImage1 = (ImageView) childView.findViewById(R.id.folderImage);
                                if (!"".equals(eachFile.getFolderImageUrl())) {
                                    Picasso.with(this).load(eachFile.getFolderImageUrl()).fit().centerCrop()
                                            .placeholder(R.drawable.folder_icon).into(folderImage1);
                                } else {
                                    folderImage1.setImageResource(R.drawable.folder_icon);
                                }
                                childView.findViewById(R.id.layout_folder).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (subfolderParent2.getVisibility() == View.VISIBLE) {
                                            subfolderParent2.setVisibility(View.GONE);
                                        } else {
                                            subfolderParent2.setVisibility(View.VISIBLE);
                                        }
                                    }
                                });
                                // Recursion depth equals the depth of the folder tree; each level
                                // clears its container before filling it.
                                addFolder(eachFile.getChildFolderList(), subfolderParent2);
                            } else {
                                childView = (LinearLayout) l_Inflater.inflate(R.layout.row_atlogin_download, null);
                                ((TextView) childView.findViewById(R.id.txtCaption)).setText(eachFile.getCaption());
                                ImageView downloadButton = (ImageView) childView.findViewById(R.id.txtCaptionDownload);
                                downloadButton.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent i = new Intent(DownloadAtLoginActivity.this, DocumentShowActivity.class);
                                        // The file's URL goes to DocumentShowActivity as the
                                        // "DOCUMENT" extra.
                                        i.putExtra("DOCUMENT", eachFile.getFileUrl());
                                        startActivity(i);
                                    }
                                });
                            }
                            subfolderParent.addView(childView);
                        }
                    }
                } else {
                    parent = l_Inflater.inflate(R.layout.row_atlogin_download, null);
                    ((TextView) parent.findViewById(R.id.txtCaption)).setText(eachFolder.getCaption());
                    ImageView downloadButton = (ImageView) parent.findViewById(R.id.txtCaptionDownload);
                    downloadButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(DownloadAtLoginActivity.this, DocumentShowActivity.class);
                            i.putExtra("DOCUMENT", eachFolder.getFileUrl());
                            startActivity(i);
                        }
                    });
                }
                layoutParent.addView(parent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first pops a fragment back-stack entry and only finishes the activity when none
        // remain or parseData never ran.
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStackImmediate();
        } else {
            super.onBackPressed();
        }
    }

    private void showFileOpenerDialog(String url) {
        // Precondition: mProgressDialog must already be set, because both WebView clients call it;
        // the adapter's click handler sets it just before calling this.
        Dialog fileOpener_dialog = new Dialog(this);
        Window dialogWindow = fileOpener_dialog.getWindow();
        // Android requires window features to be requested before setContentView, so this order
        // must be kept.
        fileOpener_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fileOpener_dialog.setContentView(R.layout.dialog_file_opener);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        WebView webview = (WebView) fileOpener_dialog.findViewById(R.id.webView_show_file);
        webview.setWebViewClient(new FileOpenerWebViewClient(url));
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress arrives as 0 to 100, matching the setMax(100) configured by the
                // adapter.
                mProgressDialog.setProgress(progress); // On progress update invoke Progress dialog

            }
        });
        webview.getSettings().setJavaScriptEnabled(true);
        // The ".pdf" check is case-sensitive; matching URLs are appended unchanged as the url
        // query parameter of an online document viewer.
        if (url.endsWith(".pdf")) {
            webview.loadUrl("https://docs.google.com/viewer?url=" + url);
        } else {
            webview.loadUrl(url);
        }
        fileOpener_dialog.show();
    }

    private class FileOpenerWebViewClient extends WebViewClient {
        /**
         * Holds the one URL this client lets the WebView navigate to.
         */
        private String urlToLoad = "";

        public FileOpenerWebViewClient(String urlToLoad) {
            this.urlToLoad = urlToLoad;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressDialog.show(); // on Page started show Progress dialog
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only a URL equal to urlToLoad, ignoring case, may load in this WebView; returning
            // true cancels every other navigation.
            if (url.equalsIgnoreCase(urlToLoad)) {
                return false; // Allow current url to open in self WebView

            } else {
                return true; // Block any other url
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mProgressDialog.dismiss(); // on page open finished hide progress dialog.
        }
    }

    private class KnowlegdePortalReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            Log.e("intent", String.valueOf(intent));
            // Expects the broadcast to carry a "socketMessage" string extra; intents without
            // extras make b null and throw here.
            parseData(b.getString("socketMessage"));
        }
    }

    public class SocketBroadcastOffCallFileReceivedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            Log.e("intent", String.valueOf(intent));
            // Example: "offCallFileList|r1,d1,u1,7|r2,d2,u2,8" becomes the two entries
            // "r1,d1,u1,7" and "r2,d2,u2,8".
            String setOfflineData = b.getString("socketOffCallFileReceived").replace("offCallFileList|", "");
            // split takes a regular expression, so the pipe has to be escaped.
            String[] totalFileReceived = setOfflineData.split("\\|");
            Log.e("DownloadAtLogin", "offcallSocketReceived");
            // Each entry is "receiverName,date,url,offCallFileId"
            for (String offlineDataReceived : totalFileReceived) {
                if (offlineDataReceived != null) {
                    // Each entry must have at least four comma-separated fields; fewer throws
                    // ArrayIndexOutOfBoundsException while the DTO is being filled.
                    String[] fileDetails = offlineDataReceived.split(",");
                    if (fileDetails != null) {
                        OfflineFileRecivedDto dto = new OfflineFileRecivedDto();
                        dto.setReceiverName(fileDetails[0]);
                        dto.setDate(fileDetails[1]);
                        dto.setUrl(fileDetails[2]);
                        dto.setOffCallFileId(fileDetails[3]);
                    }
                }
            }
        }
    }

    /**
     * Rows come from the caption-title list, and the same position indexes the caption-URL list,
     * so both lists must be the same length.
     */
    private class MyDownloadAtLoginAdapter extends BaseAdapter {
        DownloadCaptionAtLoginModel downloadCaptionAtLoginModel;
        Context context;
        LayoutInflater layoutInflater;

        public MyDownloadAtLoginAdapter(Context context, DownloadCaptionAtLoginModel downloadCaptionAtLoginModel) {
            this.context = context;
            this.downloadCaptionAtLoginModel = downloadCaptionAtLoginModel;
            layoutInflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            // The row count is the number of caption titles.
            return downloadCaptionAtLoginModel.getCationTitle().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The caption and click listener are bound only when a new row view is inflated; a
            // recycled convertView is returned as it is.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_atlogin_download, null);
                viewHolder = new ViewHolder();
                viewHolder.txtCaption = (TextView) convertView.findViewById(R.id.txtCaption);
                viewHolder.txtCaption.setText(downloadCaptionAtLoginModel.getCationTitle().get(position));

                viewHolder.txtCaptionDownload = (ImageView) convertView.findViewById(R.id.txtCaptionDownload);
                viewHolder.txtCaptionDownload.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh horizontal dialog with max 100 is built before
                        // showFileOpenerDialog, whose WebView callbacks update, show and dismiss
                        // it.
                        mProgressDialog = new ProgressDialog(DownloadAtLoginActivity.this);
                        mProgressDialog.setMessage("Downloading...");
                        mProgressDialog.setIndeterminate(true);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setCancelable(true);
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setMax(100);
                        showFileOpenerDialog(downloadCaptionAtLoginModel.getCaptionUrl().get(position));
                    }
                });

            }
            return convertView;
        }
    }

    /**
     * Caches the caption text and download icon found in row_atlogin_download.
     */
    static class ViewHolder {
        private TextView txtCaption;
        private ImageView txtCaptionDownload;
    }
}
