/*
 * Binds the share-more item, holding its icon and label views. It inflates item_share_more through
 * ViewDataBinding with either the default or an explicit binding component.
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

public abstract class ShareMoreBinding extends ViewDataBinding {
    @NonNull
    public final ImageView icon;
    @NonNull
    public final DsTextView label;

    /**
     * Stores the icon and label that the subclass located in the inflated layout; both are
     * declared non-null.
     */
    protected ShareMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView icon, DsTextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.label = label;
    }

    /**
     * Shorthand that fills in DataBindingUtil's default component before delegating to the
     * four-argument inflater.
     */
    @NonNull
    public static ShareMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ShareMoreBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // With attachToRoot true the new view is added to root. Otherwise root, if given, only
        // shapes its layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_share_more, root, attachToRoot, bindingComponent);
    }

}
