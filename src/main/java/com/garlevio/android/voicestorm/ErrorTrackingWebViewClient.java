/*
 * Watches a WebView's page loads. onPageStarted records the URL and schedules a timeout,
 * onPageFinished reports a load for that same URL and clears it, and TimeoutRunnable reports a
 * timeout if the URL is still recorded when it fires. Resource, HTTP, SSL and older-style errors
 * are each wrapped in a CompositeError and passed to reportError, which is empty here and open to
 * override. The recorded URL and the timeout length are the state these callbacks share.
 */
package com.garlevio.android.voicestorm;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import util.StringUtils;

public class ErrorTrackingWebViewClient extends WebViewClient {
    private String currentUrl;
    private PageTimeoutListener pageListener;
    /**
     * Bound to the looper of the thread that creates the client, which is the thread the timeout
     * later runs on.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * In milliseconds; a change affects only timeouts scheduled after it.
     */
    private int timeoutMillis = 15000;
    private Runnable timeoutRunnable = new TimeoutRunnable();

    /**
     * Each error callback fills only the fields it has; the others stay null or 0.
     */
    public static class CompositeError {
        public int errorCode;
        public CharSequence description;
        public WebResourceRequest request;
        public WebResourceResponse response;
        public WebResourceError resourceError;
        public SslError sslError;

        @Override
        public String toString() {
            return "CompositeError{errorCode=" + this.errorCode + ", description=" + this.description + ", SslError=" + this.sslError + ", WebResourceError=" + this.resourceError + ", WebResourceRequest=" + this.request + ", WebResourceResponse=" + this.response + '}';
        }
    }

    public interface PageTimeoutListener {
        void onPageLoaded(String url);

        void onPageTimeout(String url);
    }

    // Reports a timeout if the page that started loading has not finished yet.
    private class TimeoutRunnable implements Runnable {
        private TimeoutRunnable() {
        }

        @Override
        public void run() {
            // onPageFinished clears currentUrl, so for a page that finished in time the timeout
            // does nothing.
            if (ErrorTrackingWebViewClient.this.currentUrl != null && ErrorTrackingWebViewClient.this.pageListener != null) {
                ErrorTrackingWebViewClient.this.pageListener.onPageTimeout(ErrorTrackingWebViewClient.this.currentUrl);
            }
        }
    }

    public void reportError(WebView webView, CompositeError compositeError) {
    }

    public void scaleTimeout(float factor) {
        // Scales compound and the cast truncates: 15000 scaled by 1.5 gives 22500, and a further
        // scale by 2 gives 45000.
        this.timeoutMillis = (int) (this.timeoutMillis * factor);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Finishes for any URL other than the recorded one are ignored. The timer is not cancelled
        // here; when it fires it finds currentUrl null, unless another load has started since.
        if (StringUtils.areEqual(this.currentUrl, url)) {
            if (this.pageListener != null) {
                this.pageListener.onPageLoaded(this.currentUrl);
            }
            this.currentUrl = null;
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        // A repeated start for the same URL keeps the running timer, while a new URL cancels it
        // and starts a full timeout again.
        if (!StringUtils.areEqual(this.currentUrl, url)) {
            this.timeoutHandler.removeCallbacks(this.timeoutRunnable);
            this.timeoutHandler.postDelayed(this.timeoutRunnable, this.timeoutMillis);
            this.currentUrl = url;
        }
    }

    /**
     * WebResourceError exists from API 23; older systems call the four-argument overload further
     * down.
     */
    @Override
    @TargetApi(23)
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        super.onReceivedError(webView, webResourceRequest, webResourceError);
        // Only errors of the page itself (its main frame, its address) are reported; subresource
        // failures are dropped.
        if (webResourceRequest.isForMainFrame() && StringUtils.areEqual(webResourceRequest.getUrl().toString(), webView.getOriginalUrl())) {
            CompositeError compositeError = new CompositeError();
            compositeError.request = webResourceRequest;
            compositeError.errorCode = webResourceError.getErrorCode();
            compositeError.description = webResourceError.getDescription();
            reportError(webView, compositeError);
        }
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        // Every HTTP error status is reported, including those for subresources, unlike the
        // resource error filter above.
        CompositeError compositeError = new CompositeError();
        compositeError.response = webResourceResponse;
        compositeError.request = webResourceRequest;
        reportError(webView, compositeError);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The superclass cancels the load, so the page is not shown; the error is still reported.
        super.onReceivedSslError(webView, sslErrorHandler, sslError);
        CompositeError compositeError = new CompositeError();
        compositeError.sslError = sslError;
        reportError(webView, compositeError);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        // This older overload carries no request object, so only the code and the description are
        // filled in.
        super.onReceivedError(webView, errorCode, description, failingUrl);
        CompositeError compositeError = new CompositeError();
        compositeError.description = description;
        compositeError.errorCode = errorCode;
        reportError(webView, compositeError);
    }
}
