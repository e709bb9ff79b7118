/*
 * Holds the views of a category subscription screen: the subscribe button with its subscribed
 * label, an empty-state layout with its label, and the subscriptions list. A subclass receives the
 * subscribed flag through setSubscribed and binds it. The constructor only stores the five views
 * it is given.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a category's subscriptions: subscribe button, subscribed label and the list.
 */
public abstract class CategorySubscriptionsBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsButton subscribeButton;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView subscribedLabel;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView emptyCategoriesLabel;

    @NonNull
    public final android.widget.LinearLayout emptyCategoriesLayout;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView subscriptionsList;

    /**
     * A primitive, so it defaults to false rather than null until a subclass's setSubscribed
     * stores a value.
     */
    @Bindable
    protected boolean mSubscribed;

    protected CategorySubscriptionsBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.android.voicestorm.customviews.DsButton subscribeButton
            , com.garlevio.dscore.ui.components.DsTextView subscribedLabel
            , com.garlevio.dscore.ui.components.DsTextView emptyCategoriesLabel
            , android.widget.LinearLayout emptyCategoriesLayout
            , androidx.recyclerview.widget.RecyclerView subscriptionsList) {
        super(_bindingComponent, _root, _localFieldCount);
        this.subscribeButton = subscribeButton;
        this.subscribedLabel = subscribedLabel;
        this.emptyCategoriesLabel = emptyCategoriesLabel;
        this.emptyCategoriesLayout = emptyCategoriesLayout;
        this.subscriptionsList = subscriptionsList;
    }

    public abstract void setSubscribed(boolean Subscribed);
}
