package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * This class holds the {@link android.view.View} objects of the layout @layout/item_quick_link.
 */
public abstract class QuickLinkItemBinding extends ViewDataBinding {

    /**
     * Holds the views of item_quick_link for subclasses to bind.
     */
    @NonNull public final LinearLayout container;

    @NonNull public final ImageView icon;

    @NonNull public final DsTextView label;


    protected QuickLinkItemBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout container, ImageView icon, DsTextView label
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.icon = icon;
        this.label = label;
    }

    /**
     * This method receives as programmatically specified data binding component.
     */
    @Deprecated
    @NonNull
    public static QuickLinkItemBinding inflateWithComponent(@NonNull LayoutInflater inflater
        , @Nullable android.view.ViewGroup root, boolean attachToRoot
        , @Nullable Object bindingComponent
    ) {
        // The cast holds only if item_quick_link inflates to this binding type. root may be null
        // when attachToRoot is false.
        return (QuickLinkItemBinding)ViewDataBinding.inflateInternal(inflater
            , R.layout.item_quick_link, root, attachToRoot, bindingComponent
        );
    }

    /**
     * This method does not programmatically specify optional data binding component. Use the
     * underlying data binding implementation default.
     */
    @NonNull
    public static QuickLinkItemBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable android.view.ViewGroup root, boolean attachToRoot
    ) {
        // Passes the default binding component from DataBindingUtil.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
