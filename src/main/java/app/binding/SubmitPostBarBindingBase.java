/*
 * Base binding for the submit post bar that keeps its single avatar-text view and passes the
 * binding component, root and local field count up to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * View of the submit post bar.
 */
public abstract class SubmitPostBarBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.android.voicestorm.feed.AvatarTextView submitPostBar;

    protected SubmitPostBarBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.android.voicestorm.feed.AvatarTextView submitPostBar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.submitPostBar = submitPostBar;
    }
}
