/*
 * Screen that loads the page given by the "url" extra into a WebView, under a toolbar titled by
 * the "title" extra. A cancelable loading dialog is shown before loading and is dismissed from
 * onPageFinished; cancelling it triggers back navigation. Links followed inside the page load in
 * the same WebView.
 */
package aero.developer.aca.foo.activities;

import aero.developer.aca.foo.ui_templates.ToolbarActivity;
import aero.developer.aca.foo.utils.LoadingDialogHelper;

import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mia.R;

public class WebviewActivity extends ToolbarActivity {
    private String url;

    private void onDialogCancel(DialogInterface dialog) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout(savedInstanceState, R.layout.activity_webview);
        Bundle extras = getIntent().getExtras();

        // Needs the "url" extra to be present. A URL containing ".pdf" anywhere, in any letter
        // case, is prefixed with the Docs viewer address so that the original URL becomes its url
        // query parameter.
        url = extras.getString("url");
        // PDFs are shown through the Google Docs viewer
        if (url.toLowerCase().contains(".pdf")) {
            url = "https://docs.google.com/viewer?url="+url;
        }
        setTitle(extras.getString("title"));

        WebView webView = (WebView) findViewById(R.id.webView1);
        // Cache and history are cleared each time the screen is created, so a previous page does
        // not reappear.
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                LoadingDialogHelper.dismiss();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                webView.loadUrl(request.getUrl().toString());
                return true;
            }
        });

        LoadingDialogHelper.showDialog(this, true, dialog -> {
            onDialogCancel(dialog);
        });


        // Loading starts only after the client and dialog are in place, so onPageFinished always
        // has a dialog to dismiss.
        webView.loadUrl(url);
    }
}
