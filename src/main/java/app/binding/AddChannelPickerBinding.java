/*
 * Holds the inflated views of the add-channel picker item, which are an icon plus title and
 * subtitle text, as final fields. It also supplies static factories that inflate
 * item_add_channel_picker through ViewDataBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

public abstract class AddChannelPickerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final DsTextView subtitle;
    @NonNull
    public final DsTextView title;

    /**
     * Stores the three views the subclass located in the inflated layout and passes the root and
     * local field count up to ViewDataBinding.
     */
    protected AddChannelPickerBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, DsTextView subtitle, DsTextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.subtitle = subtitle;
        this.title = title;
    }

    /**
     * Delegates to the four-argument form with DataBindingUtil's default component, for callers
     * that need no custom component.
     */
    @NonNull
    public static AddChannelPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AddChannelPickerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates with root as parent. When attachToRoot is false, root only supplies layout
        // parameters and the caller must add the returned root view itself.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_add_channel_picker, root, attachToRoot, bindingComponent);
    }

}
