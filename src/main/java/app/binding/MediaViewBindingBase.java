/*
 * Gives a layout's MediaView root a typed field for data binding. The constructor passes the
 * binding component, the root and the observed-field count up to ViewDataBinding, then stores the
 * MediaView.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.customviews.MediaView;

/**
 * Views of a layout whose root is a MediaView.
 */
public abstract class MediaViewBindingBase extends ViewDataBinding {
    @NonNull
    public final MediaView mediaView;

    protected MediaViewBindingBase(Object _bindingComponent, View _root, int _localFieldCount, MediaView mediaView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mediaView = mediaView;
    }
}
