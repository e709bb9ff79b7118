/*
 * Holds the image cropper's five views: a container, the image, the cropper view, the crop overlay
 * view and the overlayCircle layout. No variables are bound, so the constructor only stores the
 * views it is given, and the cropper code drives them directly.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the image cropper.
 */
public abstract class CropperBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.RelativeLayout cropContainer;

    @NonNull
    public final com.garlevio.android.voicestorm.crop.CropOverlayView cropOverlayView;

    @NonNull
    public final com.garlevio.android.voicestorm.crop.CropperView cropperView;

    @NonNull
    public final android.widget.ImageView image;

    @NonNull
    public final android.widget.RelativeLayout overlayCircle;

    protected CropperBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.RelativeLayout cropContainer
            , com.garlevio.android.voicestorm.crop.CropOverlayView cropOverlayView
            , com.garlevio.android.voicestorm.crop.CropperView cropperView
            , android.widget.ImageView image
            , android.widget.RelativeLayout overlayCircle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cropContainer = cropContainer;
        this.cropOverlayView = cropOverlayView;
        this.cropperView = cropperView;
        this.image = image;
        this.overlayCircle = overlayCircle;
    }
}
