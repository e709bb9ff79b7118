/*
 * Base binding for one community row that keeps the label, name and icon views. It inflates
 * switch_community_item through the data binding library.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

/** Binding of switch_community_item. */
public abstract class SwitchCommunityItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView label;
    @NonNull
    public final TextView communityName;
    @NonNull
    public final ImageView icon;

    protected SwitchCommunityItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView label, TextView communityName, ImageView icon) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = label;
        this.communityName = communityName;
        this.icon = icon;
    }

    /**
     * Inflates with no parent and no attaching, so no parent layout params are applied; callers
     * that need them use the three-argument form.
     */
    @NonNull
    public static SwitchCommunityItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SwitchCommunityItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component; the library picks the concrete binding
        // class registered for this layout id.
        return ViewDataBinding.inflateInternal(inflater, R.layout.switch_community_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}
