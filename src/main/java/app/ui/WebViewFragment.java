/*
 * A fragment that loads one URL into a WebView. newInstance stores the URL in the arguments and
 * onCreate reads it back. onViewCreated sets up the view and loads the page, hiding the progress
 * bar once a page finishes.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.LorriZa.main.app.R;

/**
 * Shows one web page (terms and conditions, privacy policy) inside the host's fragment container.
 * Links open in the same view.
 */
public class WebViewFragment extends Fragment {

    public WebView webView;
    public ProgressBar progressBar;
    public String url;

    /**
     * Kept public and empty because the framework recreates fragments with it and restores the
     * arguments bundle.
     */
    public WebViewFragment() {
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null and no page is loaded.
        if (getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        webView = (WebView) view.findViewById(R.id.webViewWV);
        progressBar = (ProgressBar) view.findViewById(R.id.webViewPB);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting any WebViewClient keeps followed links in this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every page load, including links followed later.
                progressBar.setVisibility(View.GONE);
            }
        });
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
