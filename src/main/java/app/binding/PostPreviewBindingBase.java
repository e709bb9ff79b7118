/*
 * Holds every view of the submit preview as a public final field, plus the preview's view model as
 * a bindable variable. A subclass looks up each view and passes them all to the constructor, which
 * only stores them. setViewModel is left to that subclass, which decides how a model reaches the
 * views. Callers reach the views directly through these fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import viewmodel.PostPreviewViewModel;

/**
 * Views of the submit preview (fragment_submit_preview): the draft's rows, the post as it will
 * show, the follow and share-notify check boxes and the share menu.
 */
public abstract class PostPreviewBindingBase extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageButton menuButton;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DocumentsView documentsView;
    @NonNull
    public final android.widget.LinearLayout menuLayout;
    @NonNull
    public final android.widget.ImageButton bookmarkButton;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView submitPreviewAuthor;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView submitPreviewBody;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.CreatorView submitPreviewCreatorView;
    @NonNull
    public final android.widget.LinearLayout submitPreviewDetailsLayout;
    @NonNull
    public final android.widget.LinearLayout submitPreviewPreviewLayout;
    @NonNull
    public final android.widget.LinearLayout submitPreviewPreviewLowerButtonsContainer;
    @NonNull
    public final android.widget.RelativeLayout mediaBannerContainer;
    /**
     * Same MediaView type that MediaViewBindingBase holds as a root; here it sits inside the
     * preview rather than being the root.
     */
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.MediaView submitPreviewPreviewMedia;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.LinkButton permalink;
    @NonNull
    public final android.widget.LinearLayout permalinkViewCountContainer;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView pointsBanner;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView submitPreviewSubtitle;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView submitPreviewTitle;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView titleAlt;
    @NonNull
    public final android.widget.LinearLayout upperViewContainer;
    /**
     * One of two DsApiCheckBox fields, with submitPreviewShareNotifyCheckbox as the other. Typing
     * them as that class lets callers use its methods without a cast.
     */
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsApiCheckBox submitFollowCheckbox;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView submitBroadcastText;
    @NonNull
    public final android.widget.TextView draftTags;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout followLayout;
    @NonNull
    public final android.widget.TextView draftTitle;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView draftImages;
    /**
     * Declared as plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final View submitPreviewLayer;
    @NonNull
    public final android.widget.LinearLayout draftLayout;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.PostView submitPreviewPostView;
    @NonNull
    public final android.widget.TextView draftCategories;
    @NonNull
    public final android.widget.TextView draftDescription;
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsApiCheckBox submitPreviewShareNotifyCheckbox;
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout submitPreviewSharePostMenu;
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView submitShareableText;

    @Bindable
    protected PostPreviewViewModel viewModel;

    /**
     * Parameters arrive in field order. Many share a type (DsTextView, LinearLayout, ImageButton,
     * TextView), so two swapped views still compile and bind to the wrong fields. The order must
     * follow the field list exactly.
     */
    protected PostPreviewBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageButton menuButton
            , com.garlevio.android.voicestorm.customviews.DocumentsView documentsView
            , android.widget.LinearLayout menuLayout
            , android.widget.ImageButton bookmarkButton
            , com.garlevio.dscore.ui.components.DsTextView submitPreviewAuthor
            , com.garlevio.dscore.ui.components.DsTextView submitPreviewBody
            , com.garlevio.android.voicestorm.customviews.CreatorView submitPreviewCreatorView
            , android.widget.LinearLayout submitPreviewDetailsLayout
            , android.widget.LinearLayout submitPreviewPreviewLayout
            , android.widget.LinearLayout submitPreviewPreviewLowerButtonsContainer
            , android.widget.RelativeLayout mediaBannerContainer
            , com.garlevio.android.voicestorm.customviews.MediaView submitPreviewPreviewMedia
            , com.garlevio.android.voicestorm.customviews.LinkButton permalink
            , android.widget.LinearLayout permalinkViewCountContainer
            , com.garlevio.dscore.ui.components.DsTextView pointsBanner
            , com.garlevio.dscore.ui.components.DsTextView submitPreviewSubtitle
            , com.garlevio.dscore.ui.components.DsTextView submitPreviewTitle
            , com.garlevio.dscore.ui.components.DsTextView titleAlt
            , android.widget.LinearLayout upperViewContainer
            , com.garlevio.android.voicestorm.customviews.DsApiCheckBox submitFollowCheckbox
            , com.garlevio.dscore.ui.components.DsTextView submitBroadcastText
            , android.widget.TextView draftTags
            , androidx.constraintlayout.widget.ConstraintLayout followLayout
            , android.widget.TextView draftTitle
            , com.garlevio.dscore.ui.components.DsTextView draftImages
            , View submitPreviewLayer
            , android.widget.LinearLayout draftLayout
            , com.garlevio.android.voicestorm.customviews.PostView submitPreviewPostView
            , android.widget.TextView draftCategories
            , android.widget.TextView draftDescription
            , com.garlevio.android.voicestorm.customviews.DsApiCheckBox submitPreviewShareNotifyCheckbox
            , androidx.constraintlayout.widget.ConstraintLayout submitPreviewSharePostMenu
            , com.garlevio.dscore.ui.components.DsTextView submitShareableText) {
        // _localFieldCount tells ViewDataBinding how many observable slots the subclass will
        // register. It must cover every slot id the subclass uses.
        super(_bindingComponent, _root, _localFieldCount);
        this.menuButton = menuButton;
        this.documentsView = documentsView;
        this.menuLayout = menuLayout;
        this.bookmarkButton = bookmarkButton;
        this.submitPreviewAuthor = submitPreviewAuthor;
        this.submitPreviewBody = submitPreviewBody;
        this.submitPreviewCreatorView = submitPreviewCreatorView;
        this.submitPreviewDetailsLayout = submitPreviewDetailsLayout;
        this.submitPreviewPreviewLayout = submitPreviewPreviewLayout;
        this.submitPreviewPreviewLowerButtonsContainer = submitPreviewPreviewLowerButtonsContainer;
        this.mediaBannerContainer = mediaBannerContainer;
        this.submitPreviewPreviewMedia = submitPreviewPreviewMedia;
        this.permalink = permalink;
        this.permalinkViewCountContainer = permalinkViewCountContainer;
        this.pointsBanner = pointsBanner;
        this.submitPreviewSubtitle = submitPreviewSubtitle;
        this.submitPreviewTitle = submitPreviewTitle;
        this.titleAlt = titleAlt;
        this.upperViewContainer = upperViewContainer;
        this.submitFollowCheckbox = submitFollowCheckbox;
        this.submitBroadcastText = submitBroadcastText;
        this.draftTags = draftTags;
        this.followLayout = followLayout;
        this.draftTitle = draftTitle;
        this.draftImages = draftImages;
        this.submitPreviewLayer = submitPreviewLayer;
        this.draftLayout = draftLayout;
        this.submitPreviewPostView = submitPreviewPostView;
        this.draftCategories = draftCategories;
        this.draftDescription = draftDescription;
        this.submitPreviewShareNotifyCheckbox = submitPreviewShareNotifyCheckbox;
        this.submitPreviewSharePostMenu = submitPreviewSharePostMenu;
        this.submitShareableText = submitShareableText;
    }

    public abstract void setViewModel(@Nullable PostPreviewViewModel viewModel);
}
