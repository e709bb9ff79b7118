/*
 * Holds the icon ImageView and the DsTextView description of an image-and-text layout, which a
 * subclass supplies through the protected constructor after mapping the inflated views.
 */
package app.binding;

import android.view.View;

public abstract class ImageTextBaseBinding extends androidx.databinding.ViewDataBinding {
    public final android.widget.ImageView icon;
    public final com.garlevio.dscore.ui.components.DsTextView description;


    protected ImageTextBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView icon
            , com.garlevio.dscore.ui.components.DsTextView description
            ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.description = description;
    }

}
