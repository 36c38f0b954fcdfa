/*
 * Loads the "url" extra into a JavaScript-enabled WebView and hides the spinner when the page
 * finishes loading.
 */
package com.LorriZa.main.app.CustomViews;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;

/**
 * Opens the "url" extra of a push message or a notification in a full-screen web view.
 */
public class WebViewActivity extends AppCompatActivity {

    public WebView webView;
    public ProgressBar progressBar;
    public String url;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_webview);
        webView = (WebView) findViewById(R.id.webViewWV);
        progressBar = (ProgressBar) findViewById(R.id.webViewPB);
        url = getIntent().getStringExtra("url");
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps links opened inside this WebView.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // With no "url" extra nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
