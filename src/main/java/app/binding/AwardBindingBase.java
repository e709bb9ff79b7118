/*
 * Holds the award layout's icon and background image views. A subclass finds them in the inflated
 * tree and passes them to the constructor, which only stores them.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the award layout: the award's icon over its background.
 */
public abstract class AwardBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView awardIcon;

    @NonNull
    public final android.widget.ImageView background;

    protected AwardBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView awardIcon
            , android.widget.ImageView background) {
        // The binding component, root and local field count go unchanged to the data-binding base
        // class.
        super(_bindingComponent, _root, _localFieldCount);
        this.awardIcon = awardIcon;
        this.background = background;
    }
}
