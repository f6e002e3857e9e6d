/*
 * Full-screen WebView that posts a stream URL and poster to the configured player page and shows
 * it. onCreate configures the WebView and attaches a client that shows a progress bar while a page
 * loads. It then passes the url extra to loadPlayer, which builds an encoded form body and posts
 * it to the AppSettings base URL plus "player.nettv/".
 */
package com.zalteno.androidnettv;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lalink48.livenettv.R;

public class WebViewFullscreenActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    private WebView webView;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_webview_fullscreen);


        webView = findViewById(R.id.fullscreen_content);
        progressBar = findViewById(R.id.progressbar);
        WebSettings webSettings = webView.getSettings();
        // JavaScript, DOM storage and script-opened windows are enabled for the player page, and
        // wide-viewport overview mode fits the page to the screen.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);


        webSettings.setDomStorageEnabled(true);


        // Uses the caller's userAgent extra. When the extra is absent the value is null, which
        // makes WebView use its default user agent.
        webSettings.setUserAgentString(getIntent().getStringExtra("userAgent"));


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown at every page start, including redirects, and hidden again in
                // onPageFinished.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                progressBar.setVisibility(View.GONE);
                // Gives the page focus once it has loaded, so key and remote input reach it.
                webView.requestFocus();
            }
        });


        String url = getIntent().getStringExtra("url");

        loadPlayer(url);
    }

    private void loadPlayer(String url) {

        String endUrl = "player.nettv/";

        // The url and poster extras are joined with "$" before encoding. A missing poster becomes
        // the text "null" through string concatenation.
        String postData = "data=" + CertificateUtils.encode(url + "$" + getIntent().getStringExtra("poster"));


        AppSettings appSettings = new AppSettings(this);

        // getBytes encodes the body with the platform default charset.
        webView.postUrl(appSettings.getBaseUrl() + endUrl, postData.getBytes());
    }
}
