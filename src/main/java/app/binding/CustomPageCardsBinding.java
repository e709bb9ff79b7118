/*
 * Wraps the custom-page-cards item layout, exposing its single LinearLayout container and offering
 * static inflaters that go through ViewDataBinding's shared inflation path.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.swkaleidoscope.R;

public abstract class CustomPageCardsBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;

    /**
     * Receives the container view the subclass already located and hands the root and local field
     * count to ViewDataBinding.
     */
    protected CustomPageCardsBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    /**
     * Fills in the default binding component; the four-argument overload does the actual inflation
     * of item_custom_page_cards.
     */
    @NonNull
    public static CustomPageCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static CustomPageCardsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_custom_page_cards, root, attachToRoot, bindingComponent);
    }

}
