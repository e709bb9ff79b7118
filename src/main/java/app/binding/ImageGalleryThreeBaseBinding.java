/*
 * Holds the three ImageViews of a three-image gallery as public final fields, set once by the
 * protected constructor from views a subclass supplies. There are no variables and no other views.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the three-image gallery.
 */
public abstract class ImageGalleryThreeBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageGalleryThreeFirst;

    @NonNull
    public final android.widget.ImageView imageGalleryThreeSecond;

    @NonNull
    public final android.widget.ImageView imageGalleryThreeThird;

    /**
     * Unlike the five-image binding, the parameters run first, second, third, matching the field
     * order.
     */
    protected ImageGalleryThreeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView imageGalleryThreeFirst
            , android.widget.ImageView imageGalleryThreeSecond
            , android.widget.ImageView imageGalleryThreeThird) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageGalleryThreeFirst = imageGalleryThreeFirst;
        this.imageGalleryThreeSecond = imageGalleryThreeSecond;
        this.imageGalleryThreeThird = imageGalleryThreeThird;
    }
}
