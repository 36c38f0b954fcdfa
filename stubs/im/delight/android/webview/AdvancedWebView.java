/*
 * Stand-in for AdvancedWebView (im.delight.android.webview), which the registry does not serve.
 * The app calls only the methods of WebView on it, so it is a plain WebView.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
