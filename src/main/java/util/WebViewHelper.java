package util;

import android.util.Log;
import android.view.ViewGroup;

import com.garlevio.android.voicestorm.customviews.CustomWebView;

/**
 * Web views for media: made and added to their parent, and emptied for reuse.
 */
public final class WebViewHelper {
    private WebViewHelper() {
    }

    /**
     * A web view added to the parent (hidden until used); null when the device has no working
     * web view.
     */
    public static CustomWebView createWebView(ViewGroup parent) {
        try {
            CustomWebView webView = new CustomWebView(parent.getContext());
            webView.setVisibility(android.view.View.GONE);
            parent.addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return webView;
        } catch (RuntimeException e) {
            Log.w("WebViewHelper", "no web view", e);
            return null;
        }
    }

    /** Shows the HTML (UTF-8) in the web view. */
    public static void loadHtml(CustomWebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Stops the page and empties the view, so it plays nothing more. */
    public static void resetWebView(CustomWebView webView) {
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearHistory();
    }
}
