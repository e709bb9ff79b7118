/*
 * Holds typed references to the views of a card item: title, subtitle, description, image, action
 * label and the root ConstraintLayout. A subclass maps the inflated views and hands them to the
 * protected constructor, which keeps them in public final fields for direct access.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;

public abstract class CardItemBaseBinding extends androidx.databinding.ViewDataBinding {


    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView titleView;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView subtitleView;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView descriptionView;
    @NonNull
    public final android.widget.ImageView imageView;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView actionView;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Parameters are positional, so a subclass must pass each view in exactly this order. Swapping
     * two same-typed DsTextView arguments still compiles but wires the wrong view to a field.
     */
    protected CardItemBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.FrameLayout CardImageLayout
        , androidx.constraintlayout.widget.ConstraintLayout RootLayout
        , com.garlevio.dscore.ui.components.DsTextView TitleView
        , com.garlevio.dscore.ui.components.DsTextView SubtitleView
        , android.widget.FrameLayout CardDescriptionLayout
        , com.garlevio.dscore.ui.components.DsTextView DescriptionView
        , android.widget.ImageView ImageView
        , android.widget.FrameLayout CardActionLayout
        , com.garlevio.dscore.ui.components.DsTextView ActionView
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = TitleView;
        this.subtitleView = SubtitleView;
        this.descriptionView = DescriptionView;
        this.imageView = ImageView;
        this.actionView = ActionView;
        this.rootLayout = RootLayout;
    }

}
