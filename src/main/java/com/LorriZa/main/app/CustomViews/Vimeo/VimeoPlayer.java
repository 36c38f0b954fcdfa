/*
 * Loads Vimeo's web player for the "vimeo_id" extra with autoplay, hides the spinner once the page
 * finishes, and passes the activity's pause, resume and destroy on to the WebView.
 */
package com.LorriZa.main.app.CustomViews.Vimeo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.LorriZa.main.app.R;

/**
 * Plays the Vimeo video whose id comes in the "vimeo_id" extra, in Vimeo's own web player.
 */
public class VimeoPlayer extends AppCompatActivity {

    /**
     * The id is appended to this prefix, followed by the autoplay=1 query.
     */
    public static final String PLAYER_URL = "https://player.vimeo.com/video/";

    public WebView webView;
    public ProgressBar progressBar;
    public String vimeoId;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.pd);
        vimeoId = getIntent().getStringExtra("vimeo_id");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets the autoplay request start the video without a tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Called when the player page has loaded, not when the video starts.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(PLAYER_URL + vimeoId + "?autoplay=1");
    }

    @Override
    public void onPause() {
        // Pausing the WebView stops its playback and scripts while the activity is in the
        // background.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    public void onDestroy() {
        // Releases the WebView before the activity goes away.
        webView.destroy();
        super.onDestroy();
    }
}
