/*
 * Base binding for share_view. A subclass passes in every view and implements the two setters,
 * while this class stores the views as final fields and the fragment as a bindable variable. The
 * views form text sections for Twitter, Facebook and the other providers, each built the same way.
 * They also include the selected-channels row, the reaction section, the share button with a
 * progress bar, and a row of other sharing options. The static inflate inflates share_view with
 * the default component and casts the library's binding to this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.garlevio.android.voicestorm.sharepost.ShareViewFragment;
import com.swkaleidoscope.R;

/**
 * Views of the older share screen (layout share_view, ShareViewFragment): the selected channel
 * chips, the Twitter, Facebook and other-providers text sections with their icons and suggestion
 * labels, the reaction text, the share button and the other-sharing-options row.
 */
public abstract class ShareViewBaseBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.LinearLayout bottomLayoutContainer;

    @NonNull
    public final android.widget.LinearLayout commentLayoutContainer;

    /**
     * A DsTextView holding a count, named with the other-provider views declared below.
     */
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView otherIconCount;

    /**
     * The Facebook text section consists of a RelativeLayout holding an EditText for the text, an
     * ImageButton inside its own LinearLayout, and a DsTextView suggestion label. The
     * other-provider and Twitter sections repeat this shape.
     */
    @NonNull
    public final android.widget.RelativeLayout facebookShareLayout;

    @NonNull
    public final android.widget.EditText facebookShareText;

    @NonNull
    public final android.widget.ImageButton facebookIconButton;

    @NonNull
    public final android.widget.LinearLayout facebookIconLayout;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView facebookSuggestionSwitch;

    /**
     * Shares its name with ShareFooterBinding's prompt, but this one is a view of share_view.
     */
    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView addChannelPrompt;

    /**
     * The other-providers section, laid out like the Facebook one.
     */
    @NonNull
    public final android.widget.RelativeLayout otherShareLayout;

    @NonNull
    public final android.widget.EditText otherShareText;

    @NonNull
    public final android.widget.ImageButton otherIconButton;

    @NonNull
    public final android.widget.LinearLayout otherIconLayout;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView otherSuggestionSwitch;

    /**
     * The reaction section consists of this FrameLayout and the reactionShareText EditText
     * declared further down.
     */
    @NonNull
    public final android.widget.FrameLayout reactionLayout;

    /**
     * DsButton comes from the voicestorm customviews package, not from the dscore components used
     * by the labels.
     */
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsButton shareButton;

    @NonNull
    public final android.widget.LinearLayout selectedChannelsLayout;

    @NonNull
    public final android.widget.FrameLayout shareLayout;

    /**
     * The other sharing options consist of this container, the inner list, and one LinearLayout
     * per option: copy link, email, Facebook, LinkedIn, more, Twitter and Xing. Only LinkedIn,
     * Twitter and Xing also have a DsTextView label field.
     */
    @NonNull
    public final android.widget.LinearLayout otherOptionsContainer;

    @NonNull
    public final android.widget.LinearLayout copyLinkOption;

    @NonNull
    public final android.widget.LinearLayout emailOption;

    @NonNull
    public final android.widget.LinearLayout facebookOption;

    @NonNull
    public final android.widget.LinearLayout linkedInOption;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView linkedInOptionLabel;

    @NonNull
    public final android.widget.LinearLayout otherOptionsList;

    @NonNull
    public final android.widget.LinearLayout moreOption;

    @NonNull
    public final android.widget.LinearLayout twitterOption;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView twitterOptionLabel;

    @NonNull
    public final android.widget.LinearLayout xingOption;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView xingOptionLabel;

    @NonNull
    public final android.widget.ProgressBar progressLayout;

    @NonNull
    public final android.widget.EditText reactionShareText;

    /**
     * Held as a plain View, so only View methods are available on it without a cast.
     */
    @NonNull
    public final android.view.View tooltipContainer;

    /**
     * TwitterCharProgressView is a custom view named with the Twitter section that follows; this
     * class only stores it.
     */
    @NonNull
    public final com.garlevio.android.voicestorm.customviews.TwitterCharProgressView twitterCharCounter;

    /**
     * The Twitter text section, in the same shape as the Facebook and other-provider sections.
     */
    @NonNull
    public final android.widget.RelativeLayout twitterShareLayout;

    @NonNull
    public final android.widget.EditText twitterShareText;

    @NonNull
    public final android.widget.ImageButton twitterIconButton;

    @NonNull
    public final android.widget.LinearLayout twitterIconLayout;

    @NonNull
    public final com.garlevio.dscore.ui.components.DsTextView twitterSuggestionSwitch;

    /**
     * Read back unchanged by getFragment; it stays null until a subclass assigns it.
     */
    @Bindable
    protected ShareViewFragment fragment;

    /**
     * Parameters follow the field declarations one for one. Many neighbours share a type, such as
     * the LinearLayouts and DsTextViews, so a subclass that passes views in the wrong order still
     * compiles but fills the wrong fields.
     */
    protected ShareViewBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.LinearLayout bottomLayoutContainer
            , android.widget.LinearLayout commentLayoutContainer
            , com.garlevio.dscore.ui.components.DsTextView otherIconCount
            , android.widget.RelativeLayout facebookShareLayout
            , android.widget.EditText facebookShareText
            , android.widget.ImageButton facebookIconButton
            , android.widget.LinearLayout facebookIconLayout
            , com.garlevio.dscore.ui.components.DsTextView facebookSuggestionSwitch
            , com.garlevio.dscore.ui.components.DsTextView addChannelPrompt
            , android.widget.RelativeLayout otherShareLayout
            , android.widget.EditText otherShareText
            , android.widget.ImageButton otherIconButton
            , android.widget.LinearLayout otherIconLayout
            , com.garlevio.dscore.ui.components.DsTextView otherSuggestionSwitch
            , android.widget.FrameLayout reactionLayout
            , com.garlevio.android.voicestorm.customviews.DsButton shareButton
            , android.widget.LinearLayout selectedChannelsLayout
            , android.widget.FrameLayout shareLayout
            , android.widget.LinearLayout otherOptionsContainer
            , android.widget.LinearLayout copyLinkOption
            , android.widget.LinearLayout emailOption
            , android.widget.LinearLayout facebookOption
            , android.widget.LinearLayout linkedInOption
            , com.garlevio.dscore.ui.components.DsTextView linkedInOptionLabel
            , android.widget.LinearLayout otherOptionsList
            , android.widget.LinearLayout moreOption
            , android.widget.LinearLayout twitterOption
            , com.garlevio.dscore.ui.components.DsTextView twitterOptionLabel
            , android.widget.LinearLayout xingOption
            , com.garlevio.dscore.ui.components.DsTextView xingOptionLabel
            , android.widget.ProgressBar progressLayout
            , android.widget.EditText reactionShareText
            , android.view.View tooltipContainer
            , com.garlevio.android.voicestorm.customviews.TwitterCharProgressView twitterCharCounter
            , android.widget.RelativeLayout twitterShareLayout
            , android.widget.EditText twitterShareText
            , android.widget.ImageButton twitterIconButton
            , android.widget.LinearLayout twitterIconLayout
            , com.garlevio.dscore.ui.components.DsTextView twitterSuggestionSwitch
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomLayoutContainer = bottomLayoutContainer;
        this.commentLayoutContainer = commentLayoutContainer;
        this.otherIconCount = otherIconCount;
        this.facebookShareLayout = facebookShareLayout;
        this.facebookShareText = facebookShareText;
        this.facebookIconButton = facebookIconButton;
        this.facebookIconLayout = facebookIconLayout;
        this.facebookSuggestionSwitch = facebookSuggestionSwitch;
        this.addChannelPrompt = addChannelPrompt;
        this.otherShareLayout = otherShareLayout;
        this.otherShareText = otherShareText;
        this.otherIconButton = otherIconButton;
        this.otherIconLayout = otherIconLayout;
        this.otherSuggestionSwitch = otherSuggestionSwitch;
        this.reactionLayout = reactionLayout;
        this.shareButton = shareButton;
        this.selectedChannelsLayout = selectedChannelsLayout;
        this.shareLayout = shareLayout;
        this.otherOptionsContainer = otherOptionsContainer;
        this.copyLinkOption = copyLinkOption;
        this.emailOption = emailOption;
        this.facebookOption = facebookOption;
        this.linkedInOption = linkedInOption;
        this.linkedInOptionLabel = linkedInOptionLabel;
        this.otherOptionsList = otherOptionsList;
        this.moreOption = moreOption;
        this.twitterOption = twitterOption;
        this.twitterOptionLabel = twitterOptionLabel;
        this.xingOption = xingOption;
        this.xingOptionLabel = xingOptionLabel;
        this.progressLayout = progressLayout;
        this.reactionShareText = reactionShareText;
        this.tooltipContainer = tooltipContainer;
        this.twitterCharCounter = twitterCharCounter;
        this.twitterShareLayout = twitterShareLayout;
        this.twitterShareText = twitterShareText;
        this.twitterIconButton = twitterIconButton;
        this.twitterIconLayout = twitterIconLayout;
        this.twitterSuggestionSwitch = twitterSuggestionSwitch;
    }

    /**
     * Left to the subclass; getFragment returns the fragment field this setter is meant to feed.
     */
    public abstract void setFragment(@Nullable ShareViewFragment fragment);

    /**
     * Also left to the subclass, since no field for the flag is declared in this class.
     */
    public abstract void setFlag(@Nullable Boolean flag);

    @Nullable
    public ShareViewFragment getFragment() {
        return fragment;
    }

    @NonNull
    public static ShareViewBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
            boolean attachToRoot) {
        // Uses the default binding component; the cast succeeds only when the library's binding
        // for share_view extends this class.
        return (ShareViewBaseBinding) ViewDataBinding.inflateInternal(inflater, R.layout.share_view, root,
                attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
}
