/*
 * Declares the binding type for the add-channel picker layout. It exposes the root LinearLayout as
 * container, plus two abstract setters for the fragment and the filter text that a concrete
 * subclass implements. Callers get an instance through inflate, which inflates
 * R.layout.fragment_add_channel_picker and casts the result to this type.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.swkaleidoscope.R;

public abstract class AddChannelPickerFragmentBinding extends androidx.databinding.ViewDataBinding  {

    @NonNull
    public final android.widget.LinearLayout container;

    protected AddChannelPickerFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout Container
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = Container;
    }
    public abstract void setFragment(@Nullable com.garlevio.android.voicestorm.channel.AddChannelPickerFragment Fragment);
    public abstract void setFilterText(@Nullable String FilterText);

    @NonNull
    public static AddChannelPickerFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AddChannelPickerFragmentBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return (AddChannelPickerFragmentBinding) androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.fragment_add_channel_picker, root, attachToRoot, bindingComponent);
    }

}
