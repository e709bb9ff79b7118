/*
 * Declares the views of a manager's broadcast screen and two bindable values, the hosting fragment
 * and a text colour. A subclass implements their setters to store each value and rebind. The
 * constructor just stores the six views it receives, so a subclass must pass them in the order of
 * its parameters.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a manager's broadcasts (fragment_manager_broadcast): the list, the link to a new
 * broadcast, the loading and empty states; the hosting fragment and the link's colour.
 */
public abstract class BroadcastBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.LinkButton mboundView1;

    @NonNull
    public final android.widget.LinearLayout emptyCard;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView emptyTitle;

    @NonNull
    public final android.widget.ProgressBar lowerBroadcastLoading;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView mboundView2;

    @NonNull
    public final android.view.View placeholderView;

    /**
     * Null until the subclass's setter stores a fragment; the field is protected, so only
     * subclasses write it.
     */
    @Bindable
    protected com.garlevio.android.voicestorm.broadcast.ManagerBroadcastFragment mBroadcastFragment;

    @Bindable
    protected Integer mTextColorValue;

    protected BroadcastBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.android.voicestorm.customviews.LinkButton mboundView1
            , android.widget.LinearLayout emptyCard
            , com.garlevio.dscore.ui.components.DsTextView emptyTitle
            , android.widget.ProgressBar lowerBroadcastLoading
            , androidx.recyclerview.widget.RecyclerView mboundView2
            , android.view.View placeholderView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mboundView1 = mboundView1;
        this.emptyCard = emptyCard;
        this.emptyTitle = emptyTitle;
        this.lowerBroadcastLoading = lowerBroadcastLoading;
        this.mboundView2 = mboundView2;
        this.placeholderView = placeholderView;
    }

    public abstract void setBroadcastFragment(@Nullable com.garlevio.android.voicestorm.broadcast.ManagerBroadcastFragment BroadcastFragment);

    /**
     * Implementations are expected to store the value and request a rebind, as the colour setter
     * in the about dialog's binding does.
     */
    public abstract void setTextColorValue(@Nullable Integer TextColorValue);
}
