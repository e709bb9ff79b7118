/*
 * Base binding for terms_dialog that keeps the title, web view and dismiss button. It offers a
 * single inflate entry point through the data binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.customviews.CustomWebView;
import com.swkaleidoscope.R;

/** Binding of terms_dialog: the terms' title and text, and the button that closes them. */
public abstract class TermsDialogBinding extends ViewDataBinding {
    @NonNull
    public final TextView title;
    @NonNull
    public final CustomWebView webView;
    @NonNull
    public final Button dismissButton;

    protected TermsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView title, CustomWebView webView, Button dismissButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.title = title;
        this.webView = webView;
        this.dismissButton = dismissButton;
    }

    /**
     * Only the three-argument form exists; pass a null root with attachToRoot false to get a view
     * that is not attached to any parent.
     */
    @NonNull
    public static TermsDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates with the app-wide default binding component, and the library returns the
        // concrete binding class for this layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.terms_dialog, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
