/*
 * Holds the icon and label of a share prompt row as public final fields, set once by the protected
 * constructor from views a subclass finds. inflate builds item_share_prompt through
 * inflateInternal with the default binding component and returns the concrete binding that the
 * data binding library creates for that layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of item_share_prompt: a prompt row of the share screen (connect or select a network). */
public abstract class ItemSharePromptBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView icon;
    @NonNull
    public final android.widget.TextView label;

    /**
     * The icon comes before the label; the local field count goes to ViewDataBinding unchanged.
     */
    protected ItemSharePromptBinding(Object _bindingComponent, View _root, int _localFieldCount,
            android.widget.ImageView icon, android.widget.TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    /**
     * A null root with attachToRoot false gives a detached row whose XML root layout params are
     * ignored.
     */
    @NonNull
    public static ItemSharePromptBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_share_prompt, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
