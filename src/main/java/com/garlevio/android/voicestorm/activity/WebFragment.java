/*
 * Shows one web page in a WebView it creates itself: HTML from the arguments when given, else the
 * URL. A client set before the view exists is kept and applied when the view is made.
 */
package com.garlevio.android.voicestorm.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A web page: an address to load, or HTML to show.
 */
public class WebFragment extends Fragment {
    private static final String ARG_URL = "com.garlevio.android.voicestorm.PostUrl";
    private static final String ARG_HTML = "com.garlevio.android.voicestorm.WebHtml";

    /**
     * Non-null only between onCreateView and onDestroyView; loadUrl and setWebViewClient check it.
     */
    private WebView webView;
    private WebViewClient webViewClient;

    public static WebFragment newInstance(@Nullable String url, @Nullable String html) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putString(ARG_HTML, html);
        fragment.setArguments(args);
        return fragment;
    }

    /** The client that sees the page's navigation; kept for a view made later. */
    public void setWebViewClient(WebViewClient client) {
        webViewClient = client;
        // Without a view, the client is only stored, and onCreateView applies it.
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        // A default client is used when none was set.
        webView.setWebViewClient(webViewClient != null ? webViewClient : new WebViewClient());
        Bundle args = requireArguments();
        String html = args.getString(ARG_HTML);
        // HTML wins when both arguments are given. With a null base URL, relative links in the
        // HTML have no base to resolve against.
        if (html != null) {
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        } else if (args.getString(ARG_URL) != null) {
            webView.loadUrl(args.getString(ARG_URL));
        }
        return webView;
    }

    @Override
    public void onDestroyView() {
        // Dropping the view here makes later loadUrl calls do nothing instead of touching a
        // destroyed view.
        webView = null;
        super.onDestroyView();
    }
}
