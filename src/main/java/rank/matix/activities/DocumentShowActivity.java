package rank.matix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import rank.matix.R;

/**
 * Shows the file whose URL comes in the "DOCUMENT" extra. Office and PDF documents go through the
 * Google Docs viewer, as in the other file openers; anything else is loaded directly.
 */
public class DocumentShowActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_file_opener);

        String fileUrl = getIntent().getStringExtra("DOCUMENT");
        WebView webview = (WebView) findViewById(R.id.webView_show_file);
        // Pages open inside this WebView instead of an outside browser.
        webview.setWebViewClient(new WebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);
        if (fileUrl.endsWith(".pdf") || fileUrl.endsWith(".doc") || fileUrl.endsWith(".docx") ||
                fileUrl.endsWith(".xls") || fileUrl.endsWith(".xlsx") || fileUrl.endsWith(".ppt")) {
            webview.loadUrl("https://docs.google.com/viewer?url=" + fileUrl);
        } else {
            webview.loadUrl(fileUrl);
        }
    }
}
