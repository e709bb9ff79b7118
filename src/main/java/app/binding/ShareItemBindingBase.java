/*
 * Base binding for a shared post item that holds its image, creator comments and title views. A
 * subclass supplies them to the constructor; no inflate method or variable is declared here.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a shared post item: the post's image, the creator's comments and the title.
 */
public abstract class ShareItemBindingBase extends ViewDataBinding {
    /**
     * ForegroundImageView is a custom view type, so the layout must use it for the post image.
     */
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.ForegroundImageView postImage;

    @NonNull
    public final android.widget.TextView creatorCommentsText;

    @NonNull
    public final android.widget.TextView postTitleText;

    protected ShareItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.android.voicestorm.customviews.ForegroundImageView postImage
            , android.widget.TextView creatorCommentsText
            , android.widget.TextView postTitleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.postImage = postImage;
        this.creatorCommentsText = creatorCommentsText;
        this.postTitleText = postTitleText;
    }
}
