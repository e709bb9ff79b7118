/*
 * Tracks the full-screen view a WebView page asks to show. onShowCustomView keeps a FrameLayout
 * and lets the listener accept or refuse it, and onHideCustomView tells the listener and forgets
 * the view.
 */
package com.garlevio.android.voicestorm;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public class FullScreenChromeClient extends WebChromeClient {
    private View customView;
    private FullScreenListener fullScreenListener;

    public interface FullScreenListener {
        boolean acceptCustomView(View view);

        void onExitFullScreen(View view);
    }

    public void setFullScreenListener(FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (this.customView != null) {
            if (this.fullScreenListener != null) {
                this.fullScreenListener.onExitFullScreen(this.customView);
            }
            // Clearing the view makes a second hide call do nothing.
            this.customView = null;
        }
    }

    // Hides the custom view again if the listener declines it.
    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
        // Views other than a FrameLayout are not kept, so hiding them later does not notify the
        // listener.
        if (view instanceof FrameLayout) {
            this.customView = view;
            if (this.fullScreenListener != null && !this.fullScreenListener.acceptCustomView(view)) {
                customViewCallback.onCustomViewHidden();
            }
        }
    }
}
