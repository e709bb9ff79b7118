/*
 * Holds the four views of a post snippet layout for data binding. A subclass looks them up and
 * passes them to the constructor, which stores each in a public final, @NonNull field.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a post snippet: title, image and description.
 */
public abstract class PostSnippetBindingBase extends ViewDataBinding {
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView postSnippetDescription;

    @NonNull
    public final android.widget.ImageView postSnippetImage;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView postSnippetTitle;

    @NonNull
    public final com.garlevio.android.voicestorm.customviews.PostSnippetView postSnippetView;

    /**
     * Description and title are both DsTextView, so passing them in swapped order still compiles
     * and binds each to the other's field. The order must follow the parameter list.
     */
    protected PostSnippetBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , com.garlevio.dscore.ui.components.DsTextView postSnippetDescription
            , android.widget.ImageView postSnippetImage
            , com.garlevio.dscore.ui.components.DsTextView postSnippetTitle
            , com.garlevio.android.voicestorm.customviews.PostSnippetView postSnippetView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.postSnippetDescription = postSnippetDescription;
        this.postSnippetImage = postSnippetImage;
        this.postSnippetTitle = postSnippetTitle;
        this.postSnippetView = postSnippetView;
    }
}
