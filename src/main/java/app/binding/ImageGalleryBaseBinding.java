/*
 * Holds the views of a five-image gallery as public final fields, set once by the protected
 * constructor from views a subclass finds. Besides the five ImageViews it keeps a plain View layer
 * and a DsTextView. No variables are declared.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the five-image gallery: five images, and a layer with a text over the last.
 */
public abstract class ImageGalleryBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageGalleryFiveFifth;

    @NonNull
    public final android.widget.ImageView imageGalleryFiveFirst;

    @NonNull
    public final android.widget.ImageView imageGalleryFiveFourth;

    /**
     * Typed as a plain View, so any view class in the layout fits; without a cast only the methods
     * of View are available.
     */
    @NonNull
    public final android.view.View imageGalleryFiveLayer;

    @NonNull
    public final android.widget.ImageView imageGalleryFiveSecond;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView imageGalleryFiveText;

    @NonNull
    public final android.widget.ImageView imageGalleryFiveThird;

    /**
     * The parameters follow the alphabetical order of the field names (fifth, first, fourth,
     * layer, second, text, third), not the order of the images. A subclass must pass them in that
     * order; swapping two ImageViews still compiles but puts a picture into the wrong field.
     */
    protected ImageGalleryBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView imageGalleryFiveFifth
            , android.widget.ImageView imageGalleryFiveFirst
            , android.widget.ImageView imageGalleryFiveFourth
            , android.view.View imageGalleryFiveLayer
            , android.widget.ImageView imageGalleryFiveSecond
            , com.garlevio.dscore.ui.components.DsTextView imageGalleryFiveText
            , android.widget.ImageView imageGalleryFiveThird) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageGalleryFiveFifth = imageGalleryFiveFifth;
        this.imageGalleryFiveFirst = imageGalleryFiveFirst;
        this.imageGalleryFiveFourth = imageGalleryFiveFourth;
        this.imageGalleryFiveLayer = imageGalleryFiveLayer;
        this.imageGalleryFiveSecond = imageGalleryFiveSecond;
        this.imageGalleryFiveText = imageGalleryFiveText;
        this.imageGalleryFiveThird = imageGalleryFiveThird;
    }
}
