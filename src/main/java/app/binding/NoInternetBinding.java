/*
 * Declares the views of the no-internet layout and inflates it. inflate builds the layout with the
 * default binding component. The subclass supplies the Retry button and the footer's own binding
 * to the constructor.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of no_internet: the message, the Retry button and the sign-in screens' footer. */
public abstract class NoInternetBinding extends ViewDataBinding {
    @NonNull
    public final Button retryButton;
    @NonNull
    public final LoginFooterBinding footer;

    protected NoInternetBinding(Object _bindingComponent, View _root, int _localFieldCount,
            Button retryButton, LoginFooterBinding footer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.retryButton = retryButton;
        this.footer = footer;
    }

    @NonNull
    public static NoInternetBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false for attach return a detached root, so the caller must add
        // getRoot() to its own container.
        return ViewDataBinding.inflateInternal(inflater, R.layout.no_internet, null, false, DataBindingUtil.getDefaultComponent());
    }
}
