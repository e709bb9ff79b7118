/*
 * Holds the two views of a custom page: a CustomPageView and a LinearLayout named
 * customPageParent. There are no bindable variables, so the constructor only stores both views,
 * and the page's code fills them.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a custom page: the page view and the layout its sections go into.
 */
public abstract class CustomPageBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout customPageParent;

    @NonNull
    public final com.garlevio.android.voicestorm.customviews.CustomPageView customPageView;

    protected CustomPageBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout customPageParent
            , com.garlevio.android.voicestorm.customviews.CustomPageView customPageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.customPageParent = customPageParent;
        this.customPageView = customPageView;
    }
}
