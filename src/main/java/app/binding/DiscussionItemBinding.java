/*
 * Declares the views and bindable state of a discussion list item: twenty final view references
 * and three bindable values. The views cover text, layouts, dividers, the avatar, the menu button
 * and the progress view. Subclasses supply the constructor's view list and implement the three
 * setters. The discussion and data getters read back the protected fields that those setters
 * assign.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.customviews.ProgressView;
import com.garlevio.dscore.ui.components.DsTextView;

/**
 * Binding for a discussion item. Subclasses set the listener, the data and the accent colour, and each
 * setter is expected to schedule a rebind.
 */
public abstract class DiscussionItemBinding extends ViewDataBinding {
    @NonNull
    public final DsTextView authorText;
    @NonNull
    public final LinearLayout actionsLayout;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final FrameLayout mediaContainer;
    @NonNull
    public final DsTextView commentsText;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final DsTextView footerText;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final DsTextView likesText;
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final DsTextView pinnedText;
    @NonNull
    public final ProgressView progressView;
    @NonNull
    public final DsTextView statusText;
    @NonNull
    public final DsTextView summaryText;
    @NonNull
    public final DsTextView timeText;
    @NonNull
    public final View topDivider;
    @NonNull
    public final View bottomDivider;
    @NonNull
    public final DsTextView titleText;
    @NonNull
    public final DsTextView shareText;
    @NonNull
    public final DsTextView viewsText;
    @Bindable
    protected com.garlevio.android.voicestorm.discussions.CommentItemHelper.CommentActionListener discussion;
    /**
     * Untyped item payload; anything that reads it must cast it to the model type it expects.
     */
    @Bindable
    protected Object data;
    /**
     * Primitive int, so it holds 0 until setAccentColor assigns it. Unlike discussion and data, it
     * has no getter in this class.
     */
    @Bindable
    protected int accentColor;

    /**
     * Parameters are in a different order from the field declarations, so subclasses must pass
     * views in exactly this positional order. Swapping two views of the same type would still
     * compile but store the wrong widget in each field.
     */
    protected DiscussionItemBinding(Object _bindingComponent, View _root, int _localFieldCount, DsTextView titleText, View topDivider, View bottomDivider, LinearLayout contentLayout, LinearLayout footerLayout, DsTextView authorText, ImageView avatarImage, DsTextView timeText, DsTextView likesText, DsTextView commentsText, DsTextView shareText, DsTextView viewsText, DsTextView pinnedText, LinearLayout actionsLayout, DsTextView statusText, ImageButton menuButton, ProgressView progressView, FrameLayout mediaContainer, DsTextView footerText, DsTextView summaryText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.authorText = authorText;
        this.avatarImage = avatarImage;
        this.timeText = timeText;
        this.likesText = likesText;
        this.commentsText = commentsText;
        this.shareText = shareText;
        this.viewsText = viewsText;
        this.pinnedText = pinnedText;
        this.actionsLayout = actionsLayout;
        this.statusText = statusText;
        this.menuButton = menuButton;
        this.progressView = progressView;
        this.mediaContainer = mediaContainer;
        this.footerText = footerText;
        this.summaryText = summaryText;
    }

    public abstract void setAccentColor(int accentColor);

    /**
     * Returns the protected field as it stands, which is null until a subclass's setter assigns
     * it.
     */
    @Nullable
    public com.garlevio.android.voicestorm.discussions.CommentItemHelper.CommentActionListener getDiscussion() {
        return discussion;
    }

    public abstract void setDiscussion(@Nullable com.garlevio.android.voicestorm.discussions.CommentItemHelper.CommentActionListener discussion);

    @Nullable
    public Object getData() {
        return data;
    }

    public abstract void setData(@Nullable Object data);

}
