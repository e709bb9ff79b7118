/*
 * Abstract base for a web content binding. Its protected constructor receives an image, a WebView
 * and a FrameLayout, and keeps the FrameLayout as the public webContainer field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class WebContentBaseBinding extends androidx.databinding.ViewDataBinding {


    @NonNull
    public final android.widget.FrameLayout webContainer;

    protected WebContentBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView Image
            , android.webkit.WebView ContentWebView
            , android.widget.FrameLayout WebContainer
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.webContainer = WebContainer;
    }

}
