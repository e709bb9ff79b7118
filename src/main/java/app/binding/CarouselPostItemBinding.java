/*
 * Holds the root LinearLayout, thumbnail and title views of item_carousel_post. Callers obtain it
 * through the two static inflate methods, and the short form delegates to the long one with the
 * default component.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.customviews.PostImageThumbnail;
import com.garlevio.dscore.ui.components.DsTextView;
import com.swkaleidoscope.R;

/**
 * This class holds the {@link android.view.View} objects of the layout @layout/item_carousel_post.
 */
public abstract class CarouselPostItemBinding extends ViewDataBinding {

    @NonNull public final LinearLayout rootLayout;

    @NonNull public final PostImageThumbnail thumbnail;

    @NonNull public final DsTextView title;


    /**
     * localFieldCount goes straight to ViewDataBinding; this class adds no observed fields, only
     * three final view references fixed at construction.
     */
    protected CarouselPostItemBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout rootLayout, PostImageThumbnail thumbnail, DsTextView title
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
        this.thumbnail = thumbnail;
        this.title = title;
    }

    /**
     * This method receives as programmatically specified data binding component.
     */
    @Deprecated
    @NonNull
    public static CarouselPostItemBinding inflateWithComponent(@NonNull LayoutInflater inflater
        , @Nullable android.view.ViewGroup root, boolean attachToRoot
        , @Nullable Object bindingComponent
    ) {
        // The cast assumes the binding created for item_carousel_post is a
        // CarouselPostItemBinding; a layout mapped to another binding type fails here with
        // ClassCastException.
        return (CarouselPostItemBinding)ViewDataBinding.inflateInternal(inflater
            , R.layout.item_carousel_post, root, attachToRoot, bindingComponent
        );
    }

    /**
     * This method does not programmatically specify optional data binding component. Use the
     * underlying data binding implementation default.
     */
    @NonNull
    public static CarouselPostItemBinding inflate(@NonNull LayoutInflater inflater
        , @Nullable android.view.ViewGroup root, boolean attachToRoot
    ) {
        // Routes through inflateWithComponent so both entry points share one inflation path; root
        // and attachToRoot pass through unchanged.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

}
