/*
 * Drives the screen that shares a post, or posts a reaction to it (like, comment or share),
 * through the user's connected channels. onCreateView reads the post, reaction type, reason and
 * share type from the arguments, takes the starting channel ids from saved state or the default
 * selection, and loads the connected channels into a map keyed by id. setSelectedChannels then
 * resolves those ids, rebuilds the channel list, and shows either the reaction layout or the three
 * per-channel share sections. Picker and add-channel screens report back through onActivityResult
 * with request codes 1, 2 and 3, which re-run the selection. Pressing share either submits a
 * reaction or opens a now/auto/custom schedule sheet, and SharePostTaskFragment callbacks then set
 * the activity result and finish the activity.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.binding.ShareFooterBinding;
import app.binding.ShareViewBaseBinding;

import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.MediaTypes;
import com.garlevio.android.voicestorm.PostSharePolicy;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.FragmentCallback;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialogFragment;
import com.garlevio.android.voicestorm.channel.ChannelHelperFragment;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.swkaleidoscope.R;

import util.ErrorMessages;
import util.StringUtils;
import util.ViewUtils;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import api.AppSession;
import api.ResponseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import session.PackageInfoUtils;
import api.SessionManager;

/**
 * Acts as the dialog callback for the custom schedule dialog and as the host activity's touch
 * interceptor, so a tap on the active text box can collapse the other-options panel.
 */
public class ShareViewFragment extends ChannelHelperFragment implements GenericDialogFragment.DialogCallback, HelperActivity.ActivityInterceptor {
    public static final String FRAGMENT_TAG = ShareViewFragment.class.getName() + ".FRAGMENT_TAG";
    private ShareViewBaseBinding binding;
    private Button shareButton;
    /**
     * Looked up from PostRepository by the PostId argument, so it is null when the repository has
     * no such post.
     */
    private DsApiPost post;
    /**
     * Null means a plain share rather than a reaction; isNewPost and most branches test this.
     */
    private DsApiEnums.ProviderReactionTypeEnum reactionType;
    /**
     * When set, the screen was opened for one channel type, and that name is compared
     * case-insensitively with channel providers in hasMatchingChannel.
     */
    private String shareType;
    private DsApiEnums.UserActivityReasonEnum reason;
    private Long activityId;
    /**
     * Both come from the post's reaction entry whose type equals reactionType. They stay null and
     * 0 when none matches, and a limit of 0 lets the reaction be sent with empty text.
     */
    private String reactionText;
    private int reactionMaxLength;
    /**
     * Rebuilt from scratch by each loadUserChannels call, and it must be filled before
     * setSelectedChannels runs, because selected ids are resolved only through this map.
     */
    private Map<Long, DsApiUserChannel> userChannelsById;
    /**
     * One holder per selected id that resolved through userChannelsById; ids with no matching
     * channel are logged and dropped.
     */
    private List<ChannelHolder> selectedChannels;
    /**
     * The raw ids last passed to setSelectedChannels, kept across configuration changes by
     * onSaveInstanceState and sent to the channel picker.
     */
    private long[] selectedChannelIds;
    /**
     * Set by onAddChannel. A value of 0 when the request-3 result arrives makes onActivityResult
     * finish the activity.
     */
    private long initialChannelId;
    /**
     * Built from the session's other-sharing options in updateOtherOptionVisibility; the
     * shouldShow methods read it and need it to be built first.
     */
    private Map<DsApiEnums.ChannelTypeEnum, DsApiOtherSharingOptionConfig> channelConfigs;
    /**
     * Re-created on every initSharingSections call in fixed order Twitter, Facebook, Other. That
     * order decides which active section getActiveEditText returns and the order of comments in
     * submitShare.
     */
    private List<ShareChannelSection> channelSections;
    private ShareChannelSection twitterSection;
    private ShareChannelSection facebookSection;
    private ShareChannelSection otherSection;
    private SimpleTooltip firstTooltip;
    private SimpleTooltip addTooltip;
    /**
     * Recomputed by updateChannelIcons and read afterwards by initSharingSections and
     * getTooltipAnchor.
     */
    public boolean hasTwitterChannel = false;
    public boolean hasFacebookChannel = false;
    public boolean hasOtherChannel = false;
    /**
     * Counts icon groups shown, not channels: each Twitter channel adds one, Facebook adds one at
     * most, and all other providers together add one. Two Twitter channels plus a LinkedIn channel
     * give 3.
     */
    private int selectedChannelCount = 0;

    @Override
    @Nullable
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        // The binding gets this fragment so layout-bound handlers such as onClick and
        // onChannelIconClick reach it.
        binding = ShareViewBaseBinding.inflate(inflater, container, false);
        binding.setFragment(this);
        final Bundle args = getArgs();
        reactionType = HelperFragment.getEnumFromBundle(DsApiEnums.ProviderReactionTypeEnum.class, args,
                "com.garlevio.android.voicestorm.ReactionType");
        reason = HelperFragment.getEnumFromBundle(DsApiEnums.UserActivityReasonEnum.class, args,
                "com.garlevio.android.voicestorm.Reason");
        // Defaults to 0 when the argument is missing, so activityId is never null after this line.
        activityId = args.getLong("com.garlevio.android.voicestorm.ActivityId", 0);
        post = PostRepository.getPost(args.getString("com.garlevio.android.voicestorm.PostId"));
        shareType = args.getString("BUNDLE_SHARE_TYPE");
        shareButton = binding.shareButton;
        shareButton.setText(R.string.post_share);
        // Posted so the label is measured after layout, when the button's typeface, text size and
        // minimum width are known.
        shareButton.post(this::fitShareButtonText);

        // Only the first Twitter rule is used; the break stops at it and ignores any later Twitter
        // rule.
        if (post != null) {
            for (DsApiPostShareCommentRules shareCommentRule : post.shareCommentRules) {
                if (ChannelFormatter.isTwitter(shareCommentRule.provider)) {
                    binding.twitterCharCounter.setTwitterCharLimit(shareCommentRule.shareMaxCharacterLimit);
                    break;
                }
            }
        }

        // If several reactions have the requested type, the last one wins; if none does,
        // reactionText stays null and reactionMaxLength stays 0.
        for (DsApiProviderReaction availableReaction : PostUtils.getReactions(getContext(), post)) {
            final DsApiEnums.ProviderReactionTypeEnum type = availableReaction.getReactionType();
            if (reactionType == type) {
                reactionText = availableReaction.displayText;
                reactionMaxLength = availableReaction.maxCharacterLimit;
            }
        }

        // Restored ids take priority over the default selection, so the user's picks survive
        // rotation.
        if (savedInstanceState != null && savedInstanceState.containsKey("BUNDLE_SELECTED_CHANNEL_IDS")) {
            selectedChannelIds = savedInstanceState.getLongArray("BUNDLE_SELECTED_CHANNEL_IDS");
        } else {
            // Defaults are computed from the connected channels filtered by shareType, and in
            // reaction mode by the post's provider.
            final List<DsApiUserChannel> channels = ChannelTaskFragment.getDefaultSelection(
                    ChannelTaskFragment.getConnectedChannels(post, reactionType != null, shareType));
            selectedChannelIds = new long[channels.size()];
            int i = 0;
            for (DsApiUserChannel c : channels) {
                selectedChannelIds[i] = c.userChannelId;
                i++;
            }
        }
        // Must come before any setSelectedChannels call, since that method resolves ids through
        // userChannelsById.
        loadUserChannels();
        if (shareType != null) {
            // A share opened for one channel type shows the normal screen only when a connected
            // channel of that type exists.
            if (userChannelsById != null && !userChannelsById.isEmpty() && hasMatchingChannel()) {
                setSelectedChannels(selectedChannelIds);
                refreshTooltips();
                updateOtherOptionVisibility();
            } else {
                // With no Facebook channel connected, the post goes to the native Facebook share
                // instead of asking the user to add a channel.
                if (shareType.equals(DsApiEnums.ChannelTypeEnum.Facebook.name())) {
                    SharePostTaskFragment.attachTo(getFragmentManager()).queueFacebook(post,
                            fragmentCallback("onShareOnFacebookResult"));
                } else {
                    Bundle b = BundleBuilder.create()
                            .putStringList("BUNDLE_CHANNEL_TYPES",
                                    ChannelTaskFragment.getChannelTypes(post, reactionType != null))
                            .putString("BUNDLE_SHARE_TYPE", shareType)
                            .build();
                    // Registers this fragment with the app's target registry before launching
                    // AddChannel (request 3); onAddChannel unregisters it.
                    VoiceStormApp.getInstance().getTargetRegistry().register(this);
                    startActivityForResult(
                            ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.AddChannel,
                                    b, Intent.FLAG_ACTIVITY_CLEAR_TOP),
                            3);
                }
            }
        } else {
            setSelectedChannels(selectedChannelIds);
            refreshTooltips();
            updateOtherOptionVisibility();
        }

        // From here handleTouch sees the activity's touches until a tap lands in the active text
        // box, which clears the interceptor.
        getHostActivity().setInterceptor(this);

        return binding.getRoot();
    }

    /**
     * Runs the same selection flow as onCreateView, but selects only the channel most recently
     * reported by onAddChannel.
     */
    @Override
    protected void initChannels() {
        loadUserChannels();
        setSelectedChannels(new long[]{initialChannelId});
        refreshTooltips();
    }

    /**
     * UI work runs only while the fragment is attached, but the added channel id is stored and the
     * registry entry removed either way, so a later request-3 result still sees the id.
     */
    @CallbackKeep
    protected void onAddChannel(final boolean success, final String message, final long branchId) {
        if (isAdded()) {
            handleAddChannelResult(success, message, branchId);
        }

        initialChannelId = branchId;
        VoiceStormApp.getInstance().getTargetRegistry().unregister(this);
    }

    @SuppressWarnings("unused")
    @CallbackKeep
    public void onClickChannelList() {
        openChannelPicker();
    }

    /**
     * Shrinks the share label's font until the label fits the button's minimum width beside its
     * start drawable. Only the post_share text is measured.
     */
    private void fitShareButtonText() {
        final Paint paint = new Paint();
        final Rect bounds = new Rect();
        paint.setTypeface(shareButton.getTypeface());
        float textSize = shareButton.getTextSize();
        paint.setTextSize(textSize);
        final String text = getString(R.string.post_share);
        paint.getTextBounds(text, 0, text.length(), bounds);
        final Drawable[] drawables = shareButton.getCompoundDrawables();
        // Available width is the minimum width minus the drawable padding, minus the larger of the
        // start drawable's intrinsic and minimum width. With a minimum of 200px, padding 16px and
        // a 48px icon, the label must fit in 136px.
        final float availableWidth = drawables[0] != null
                ? (float) (shareButton.getMinWidth() - shareButton.getCompoundDrawablePadding()
                - Math.max(drawables[0].getIntrinsicWidth(), drawables[0].getMinimumWidth()))
                : shareButton.getMinWidth() - shareButton.getCompoundDrawablePadding();
        // Shrink the label until it fits into the button's minimum width
        while (bounds.width() > availableWidth) {
            // One pixel per step: text 150px wide at 42px is remeasured at 41px, 40px and so on
            // until its bounds are no wider than the available width.
            textSize -= 1F;
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
        }
        // Uses the pixel unit because the size came from getTextSize, which returns pixels; the
        // default unit would be scaled again.
        shareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Builds the three share sections and fills them with suggested texts from the session setting
     * and the post. Called on every share-mode selection change, after updateChannelIcons has set
     * the has*Channel flags it reads.
     */
    private void initSharingSections() {
        channelSections = new ArrayList<>();

        twitterSection = ShareChannelSection.create(binding, "TWITTER");
        channelSections.add(twitterSection);

        facebookSection = ShareChannelSection.create(binding, "FACEBOOK");
        channelSections.add(facebookSection);

        otherSection = ShareChannelSection.create(binding, "OTHER");
        channelSections.add(otherSection);

        final DsApiEnums.EnableSuggestedShareTextEnum type = AppSession.getInstance().getSettings().getEnableSuggestedShareText();
        final List<String> fallbackTextList = PostUtils.getSuggestedShareTexts(post);
        final String fallbackText = post.suggestedShareText;
        // A missing or Disabled setting clears suggestions in every section. Otherwise Twitter
        // gets the short list, Other gets the full list, and Facebook gets the full list unless
        // the setting excludes Facebook.
        if (type == null || type == DsApiEnums.EnableSuggestedShareTextEnum.Disabled) {
            for (ShareChannelSection s : channelSections) {
                s.setSuggestions(null, null);
            }
        } else {
            if (hasTwitterChannel)
                twitterSection.setSuggestions(post.shortSuggestedShareTextList, post.shortSuggestedShareText);
            if (hasOtherChannel)
                otherSection.setSuggestions(fallbackTextList, fallbackText);
            if (type == DsApiEnums.EnableSuggestedShareTextEnum.EnabledAllExceptFacebook) {
                facebookSection.setSuggestions(null, null);
            } else if (hasFacebookChannel) {
                facebookSection.setSuggestions(fallbackTextList, fallbackText);
            }
        }
        binding.twitterCharCounter.attachEditText(binding.twitterShareText);

        // Cycling through Twitter suggestions is offered only when the post has more than one
        // short suggested text.
        twitterSection.setCycleAction(post.shortSuggestedShareTextList != null && post.shortSuggestedShareTextList.size() > 1, this::refreshTooltips);
        binding.facebookShareText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
                // Runs only when the post has both a single suggested text and a non-empty list of
                // them.
                final boolean isDifferentFromTwitterText = post.suggestedShareText != null && post.suggestedShareTextList != null && !post.suggestedShareTextList.isEmpty();
                if (isDifferentFromTwitterText) {
                    // Cycling is offered when there are several suggestions, or when the box no
                    // longer equals the post's suggested text. A single suggestion that the user
                    // edited still turns cycling on.
                    facebookSection.setCycleAction(post.suggestedShareTextList.size() > 1 || !post.suggestedShareText.equals(binding.facebookShareText.getText().toString()), ShareViewFragment.this::refreshTooltips);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Strips background-colour spans after each change, so highlighted text pasted or
                // inserted into the box loses its highlight.
                StringUtils.removeSpans(s, BackgroundColorSpan.class);
            }
        });
        // Starting cycle state; from then on the watcher above recomputes it on each edit.
        facebookSection.setCycleAction(post.suggestedShareTextList != null && post.suggestedShareTextList.size() > 1, this::refreshTooltips);

        binding.otherShareText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
                final boolean isDifferentFromOtherText = post.suggestedShareText != null && post.suggestedShareTextList != null && !post.suggestedShareTextList.isEmpty();
                if (isDifferentFromOtherText) {
                    // Same rule as the Facebook section, applied to the Other section's box.
                    otherSection.setCycleAction(post.suggestedShareTextList.size() > 1 || !post.suggestedShareText.equals(binding.otherShareText.getText().toString()), ShareViewFragment.this::refreshTooltips);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                StringUtils.removeSpans(s, BackgroundColorSpan.class);
            }
        });
        otherSection.setCycleAction(post.suggestedShareTextList != null && post.suggestedShareTextList.size() > 1, this::refreshTooltips);
    }

    /**
     * Rebuilds the icon row from selectedChannels and picks which section is shown. Twitter is
     * preferred over Facebook, and Facebook over the rest: [LinkedIn, Facebook] selects Facebook,
     * and [Facebook, Twitter] selects Twitter, whatever the order.
     */
    private void updateChannelIcons() {
        // Every icon group and flag is reset first so channels removed since the last call leave
        // no trace.
        binding.twitterIconLayout.setVisibility(View.GONE);
        binding.facebookIconLayout.setVisibility(View.GONE);
        binding.otherIconLayout.setVisibility(View.GONE);
        List<String> other = new ArrayList<>();
        selectedChannelCount = 0;
        hasTwitterChannel = false;
        hasFacebookChannel = false;
        hasOtherChannel = false;
        int lastChannelType = 0;
        for (ChannelHolder holder : selectedChannels) {
            // Each Twitter channel sets the icon again and adds to the count, so the last Twitter
            // channel's icon is the one shown.
            if (ChannelFormatter.isTwitter(holder.channel.provider)) {
                binding.twitterIconButton.setImageResource(ChannelFormatter.getIconResource(holder.channel.provider));
                binding.twitterIconLayout.setVisibility(View.VISIBLE);
                selectedChannelCount++;
                hasTwitterChannel = true;
                lastChannelType = R.id.twitter_icon_button;
                continue;
            }
            if (ChannelFormatter.isFacebook(holder.channel.provider)) {
                // The visibility check lets only the first Facebook channel set the icon and
                // count; later Facebook channels are skipped.
                if (binding.facebookIconLayout.getVisibility() == View.GONE) {
                    if (lastChannelType != R.id.twitter_icon_button) {
                        lastChannelType = R.id.facebook_icon_button;
                    }
                    binding.facebookIconButton.setImageResource(ChannelFormatter.getIconResource(holder.channel.provider));
                    binding.facebookIconLayout.setVisibility(View.VISIBLE);
                    selectedChannelCount++;
                    hasFacebookChannel = true;
                }
                continue;
            }
            // Other providers are collected once each, and they share a single icon group and add
            // one to the count in total.
            if (!other.contains(holder.channel.provider)) {
                other.add(holder.channel.provider);
            }
            if (lastChannelType == 0) {
                lastChannelType = R.id.other_icon_button;
            }
            if (!hasOtherChannel) {
                selectedChannelCount++;
            }
            hasOtherChannel = true;
        }
        updateDividers(selectedChannelCount, lastChannelType);
        if (!other.isEmpty()) {
            // Two or more distinct providers get a stacked icon, which also sets the "+n" badge; a
            // single provider gets its own icon and the badge is hidden.
            if (other.size() > 1) {
                binding.otherIconButton.setImageDrawable(buildStackedIcons(other));
            } else {
                binding.otherIconButton.setImageResource(ChannelFormatter.getIconResource(other.get(0)));
                binding.otherIconCount.setVisibility(View.GONE);
            }
            binding.otherIconLayout.setVisibility(View.VISIBLE);
        } else {
            binding.otherIconLayout.setVisibility(View.GONE);
            binding.otherIconCount.setVisibility(View.GONE);
        }

        updateChannelButtons(lastChannelType);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id array is saved. onCreateView restores the selection from it and takes the
        // reaction type from the arguments.
        outState.putLongArray("BUNDLE_SELECTED_CHANNEL_IDS", selectedChannelIds);
        if (reactionType != null) {
            // Stores the reaction label under the reaction-type key. onCreateView reads that key
            // from the arguments, not from this state.
            outState.putString("com.garlevio.android.voicestorm.ReactionType", reactionText);
        }
    }

    public boolean isNewPost() {
        return reactionType == null;
    }

    /**
     * Tells whether any connected channel can serve this screen. A reaction needs a channel on the
     * post's own provider, a typed share needs one of shareType, and any other case passes.
     * Callers check that userChannelsById is non-empty first.
     */
    private boolean hasMatchingChannel() {
        if (reactionType != null) {
            for (DsApiUserChannel c : userChannelsById.values()) {
                if (c.provider.equalsIgnoreCase(PostUtils.getProviderKey(post.provider))) {
                    return true;
                }
            }
            return false;
        }

        if (shareType != null) {
            for (DsApiUserChannel c : userChannelsById.values()) {
                if (c.provider.equalsIgnoreCase(shareType)) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    /**
     * Like hasMatchingChannel but over the selected holders. A reaction with no selected channel
     * on the post's provider keeps the add-channel prompt visible.
     */
    private boolean hasReactionChannel() {
        if (reactionType != null) {
            for (ChannelHolder channelHolder : selectedChannels) {
                if (channelHolder.channel.provider.equalsIgnoreCase(PostUtils.getProviderKey(post.provider))) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

    /**
     * With the Facebook section showing, suggestions count as enabled only if the session setting
     * covers all channels and the Facebook switch is enabled. Otherwise the Twitter or Other
     * switch being enabled is enough, whether or not it is visible.
     */
    private boolean isSuggestedTextEnabled() {
        if (binding.facebookShareLayout.getVisibility() == View.VISIBLE) {
            return AppSession.getInstance().getSettings().getEnableSuggestedShareText() == DsApiEnums.EnableSuggestedShareTextEnum.EnabledAllChannels && binding.facebookSuggestionSwitch.isEnabled();
        } else {
            return binding.twitterSuggestionSwitch.isEnabled() || binding.otherSuggestionSwitch.isEnabled();
        }
    }

    private boolean hasVisibleToggles() {
        return binding.twitterSuggestionSwitch.getVisibility() == View.VISIBLE || binding.facebookSuggestionSwitch.getVisibility() == View.VISIBLE || binding.otherSuggestionSwitch.getVisibility() == View.VISIBLE;
    }

    /**
     * Also sets the Twitter option's label from its config as a side effect. Any exception from
     * the lookup, such as the config map not being built yet, hides the option.
     */
    public boolean shouldShowTwitter(final DsApiPost post) {
        try {
            final DsApiOtherSharingOptionConfig channelConfig = this.channelConfigs.get(DsApiEnums.ChannelTypeEnum.TwitterNative);
            if (channelConfig != null) {
                binding.twitterOptionLabel.setText(channelConfig.displayName);
            }

            boolean twitterApi = channelConfig != null;
            // Posts with restricted providers also need the post to support TwitterNative. The
            // non-short-circuit & still evaluates supportsProvider when no config exists.
            return MediaTypes.hasRestrictedProviders(post) ? twitterApi & ChannelTaskFragment.supportsProvider(post,
                    DsApiEnums.ChannelTypeEnum.TwitterNative.name()) : twitterApi;
        } catch (Exception e) {
            Log.d("SharePostTaskFragment", "TwitterNative not enabled.");
            return false;
        }
    }

    public boolean shouldShowFacebook(final DsApiPost post) {
        // Facebook needs its config plus either a configured app id or the installed app.
        // Restricted posts must also support FacebookNative, and images-only posts never show it.
        final boolean facebookNative = this.channelConfigs.get(DsApiEnums.ChannelTypeEnum.FacebookNative) != null && (SharePostTaskFragment.hasFacebookAppId()
                || SharePostTaskFragment.isFacebookInstalled());
        boolean facebookNativeWithChannels = MediaTypes.hasRestrictedProviders(post) ? facebookNative & ChannelTaskFragment.supportsProvider(post,
                DsApiEnums.ChannelTypeEnum.FacebookNative.name()) : facebookNative;
        return !post.shareImagesOnly & facebookNativeWithChannels;
    }

    public boolean shouldShowLinkedIn(final DsApiPost post) {
        final boolean linkedInNative = this.channelConfigs.get(DsApiEnums.ChannelTypeEnum.LinkedInNative) != null;
        return MediaTypes.hasRestrictedProviders(post) ? linkedInNative & ChannelTaskFragment.supportsProvider(post,
                DsApiEnums.ChannelTypeEnum.LinkedInNative.name()) : linkedInNative;
    }

    /**
     * Unlike the other native options, Xing is hidden for any post with restricted providers
     * rather than checked for support.
     */
    public boolean shouldShowXing(final DsApiPost post) {
        final boolean xingNative = this.channelConfigs.get(DsApiEnums.ChannelTypeEnum.XingNative) != null && !MediaTypes.hasRestrictedProviders(
                post) && !post.shareImagesOnly;
        return xingNative;
    }

    public static boolean canShareByEmail(final DsApiPost post) {
        // An always-shareable post bypasses every other condition. Otherwise email needs
        // unrestricted providers, a shareable post, no images-only limit and the email setting.
        return PostSharePolicy.isAlwaysShareable(post) || (!MediaTypes.hasRestrictedProviders(post) && PostUtils.isShareable(post) && !post.shareImagesOnly && AppSession.getInstance().getSettings().enableShareByEmail);
    }

    public static boolean canShareLinks(final DsApiPost post) {
        // Has no always-shareable bypass: images-only or restricted posts never show the link
        // option.
        return !post.shareImagesOnly && !MediaTypes.hasRestrictedProviders(post) && AppSession.getInstance().getSettings().showPostShareLinks;
    }

    public static boolean canShareNatively(final DsApiPost post) {
        // Same bypass as email, but the images-only limit does not apply to the native share
        // sheet.
        return PostSharePolicy.isAlwaysShareable(post) || (!MediaTypes.hasRestrictedProviders(post) && PostUtils.isShareable(post) && AppSession.getInstance().getSettings().enableNativeMobileSharing);
    }

    /**
     * Run through hideTooltipsTask three seconds after refreshTooltips; either tooltip may still
     * be null if it was never built.
     */
    private void hideTooltips() {
        if (firstTooltip != null) {
            firstTooltip.dismiss();
        }
        if (addTooltip != null) {
            addTooltip.dismiss();
        }
    }

    private void loadUserChannels() {
        userChannelsById = new HashMap<>();
        // Passing null as the share type loads every connected channel for the post, not just
        // shareType ones. Reaction mode narrows the list to what the post's provider accepts.
        final List<DsApiUserChannel> channels = ChannelTaskFragment.getConnectedChannels(post, reactionType != null, null);
        if (channels != null) {
            for (DsApiUserChannel channel : channels) {
                // A channel id that appears twice is kept once, with the later entry.
                userChannelsById.put(channel.userChannelId, channel);
            }
        }
    }

    /**
     * Shows the share section whose icon id was given and greys the other icons. An id matching
     * none of the three icons hides all sections, which updateChannelIcons relies on when nothing
     * is selected.
     */
    private void updateChannelButtons(final int lastChannelId) {
        final boolean twitterVisible = lastChannelId == R.id.twitter_icon_button;
        final boolean facebookVisible = lastChannelId == R.id.facebook_icon_button;
        final boolean otherVisible = lastChannelId == R.id.other_icon_button;
        binding.twitterShareLayout.setVisibility(twitterVisible ? View.VISIBLE : View.GONE);
        binding.twitterCharCounter.setVisibility(twitterVisible ? View.VISIBLE : View.GONE);
        binding.facebookShareLayout.setVisibility(facebookVisible ? View.VISIBLE : View.GONE);
        binding.otherShareLayout.setVisibility(otherVisible ? View.VISIBLE : View.GONE);
        setIconWithTint(twitterVisible, binding.twitterIconButton, R.drawable.channel_twitter);
        setIconWithTint(facebookVisible, binding.facebookIconButton, R.drawable.channel_facebook);
        updateIconGroup(otherVisible, binding.otherIconButton);
        // The flag tracks the Twitter section, matching setupReactionUi, which sets it from the
        // post's provider.
        binding.setFlag(twitterVisible);

        // Only disables. Enabling is left to setSelectedChannels, so switching sections does not
        // turn on a button disabled for a missing or unauthorised channel.
        if (isShareDisabled()) {
            shareButton.setEnabled(false);
        }
    }

    public void setIconWithTint(final boolean isSelected, final ImageButton button,
                                final int res) {
        final Drawable icon = ContextCompat.getDrawable(getContext(), res);
        // The selected icon is drawn as loaded; an unselected one goes through tintDrawable.
        button.setImageDrawable(isSelected ? icon : tintDrawable(icon));
    }

    /**
     * Sets the dividers and padding of the icon row. The Other group gets a left divider and 24dp
     * start padding only when more than one group is shown, otherwise 8dp and no background.
     */
    private void updateDividers(final int selectedChannelCount, final int lastChannelType) {
        if (selectedChannelCount > 1) {
            binding.otherIconLayout.setBackgroundResource(
                    R.drawable.bg_left_vertical_divider);
            binding.otherIconLayout.setPadding(StringUtils.dpToPx(getContext(), 24F), 0,
                    StringUtils.dpToPx(getContext(), 24F), 0);
        } else {
            binding.otherIconLayout.setBackground(null);
            binding.otherIconLayout.setPadding(StringUtils.dpToPx(getContext(), 8F), 0,
                    StringUtils.dpToPx(getContext(), 24F), 0);
        }

        // A Twitter choice means a Twitter icon exists, so the Facebook group after it gets the
        // divider. End padding is 24dp in every case.
        if (lastChannelType == R.id.twitter_icon_button) {
            binding.facebookIconLayout.setBackgroundResource(
                    R.drawable.bg_left_vertical_divider);
            binding.facebookIconLayout.setPadding(StringUtils.dpToPx(getContext(), 24F), 0,
                    StringUtils.dpToPx(getContext(), 24F), 0);
        } else {
            binding.facebookIconLayout.setBackground(null);
            binding.facebookIconLayout.setPadding(StringUtils.dpToPx(getContext(), 8F), 0,
                    StringUtils.dpToPx(getContext(), 24F), 0);
        }
    }

    /**
     * Redraws the Other group's icon as selected or greyed, using the same distinct-provider rule
     * as updateChannelIcons. With no other providers the button is left unchanged.
     */
    private void updateIconGroup(final boolean isSelected, final ImageButton button) {
        final List<String> otherProviders = new ArrayList<>();
        for (ChannelHolder holder : selectedChannels) {
            if (!ChannelFormatter.isTwitter(holder.channel.provider) &&
                    !ChannelFormatter.isFacebook(holder.channel.provider) &&
                    !otherProviders.contains(holder.channel.provider)) {
                otherProviders.add(holder.channel.provider);
            }
        }

        if (!otherProviders.isEmpty()) {
            if (otherProviders.size() > 1) {
                LayerDrawable icon = buildStackedIcons(otherProviders);
                if (!isSelected) {
                    final Drawable first = icon.getDrawable(0);
                    // Mutated before tinting, as Android requires, so drawables from the same
                    // resources elsewhere keep their colours.
                    icon.mutate();
                    icon.setColorFilter(
                            ContextCompat.getColor(getContext(), R.color.white_60_percent),
                            PorterDuff.Mode.SRC_ATOP);
                }
                button.setImageDrawable(icon);
            } else {
                setIconWithTint(isSelected, button,
                        ChannelFormatter.getIconResource(otherProviders.get(0)));
            }
        }
    }

    /**
     * Greys a drawable with a SRC_ATOP white_60_percent filter; a null drawable returns null.
     */
    public Drawable tintDrawable(final Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        // mutate gives this drawable its own state, so the filter does not spread to other
        // drawables loaded from the same resource.
        final Drawable newDrawable = drawable.mutate();
        newDrawable.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.white_60_percent),
                PorterDuff.Mode.SRC_ATOP);
        return newDrawable;
    }

    @Override
    public boolean handleKeyUp(final HelperActivity activity, final int keyCode,
                               final KeyEvent event) {
        // Key events are never consumed here; the activity handles them as usual.
        return false;
    }

    /**
     * Sharing is blocked when the only selected channel needs re-authentication, or when no id is
     * selected at all. The check counts selectedChannelIds, not the resolved holders.
     */
    private boolean isShareDisabled() {
        return isSingleAuthRequired() || selectedChannelIds.length < 1;
    }

    /**
     * Catches the first tap inside the active text box. It focuses the box, collapses the
     * other-options panel over 150 ms, and returns true so the activity does not handle that tap
     * too.
     */
    @Override
    public boolean handleTouch(final HelperActivity activity, final MotionEvent event) {
        if (getHostActivity() == activity) {
            final Rect rect = new Rect();
            final EditText editText = getActiveEditText();
            editText.getGlobalVisibleRect(rect);
            // The event's coordinates are compared with the box's global visible rectangle, both
            // measured in the activity window.
            if (rect.contains((int) event.getX(), (int) event.getY())) {
                editText.requestFocus();
                final ValueAnimator animator = new ValueAnimator();
                animator.setDuration(150);
                animator.setIntValues(binding.otherOptionsContainer.getHeight(), 0);
                animator.addUpdateListener(this::onKeyboardAnimationUpdate);
                animator.start();
                // Clearing the interceptor makes this a one-time action; later touches go to the
                // activity.
                getHostActivity().setInterceptor(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the box of the first active section in Twitter, Facebook, Other order. Before
     * sections exist, or when none is active, it falls back to the reaction box if visible, else
     * the Other box.
     */
    @NonNull
    public EditText getActiveEditText() {
        if (channelSections != null) {
            for (ShareChannelSection s : channelSections) {
                if (s.isActive()) {
                    return s.getEditText();
                }
            }
        }
        if (binding.reactionLayout.getVisibility() == View.VISIBLE) {
            return binding.reactionShareText;
        }
        return binding.otherShareText;
    }

    public void refreshActiveSections() {
        // Needs channelSections to be built, which happens only in share mode through
        // initSharingSections.
        for (ShareChannelSection s : channelSections) {
            if (s.isActive()) {
                s.refresh();
            }
        }
    }

    /**
     * Applies each animated height to the options panel. At 0 the panel is hidden and the keyboard
     * is requested for the focused box.
     */
    private void onKeyboardAnimationUpdate(final ValueAnimator valueAnimator) {
        binding.otherOptionsContainer.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
        binding.otherOptionsContainer.requestLayout();

        if (binding.otherOptionsContainer.getLayoutParams().height == 0) {
            binding.otherOptionsContainer.setVisibility(View.GONE);
            getHostActivity().showKeyboard(null);
        }
    }

    private boolean isSingleAuthRequired() {
        return selectedChannels.size() == 1 && selectedChannels.get(0).channel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired;
    }

    /**
     * Request 1 is the channel picker, request 2 the add-channel screen opened from
     * openChannelPicker, and request 3 the add-channel screen opened from onCreateView.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case 1:
                // The channels screen returns the full new selection, so its id array replaces the
                // current one.
                if (resultCode == Activity.RESULT_OK) {
                    loadUserChannels();
                    if (userChannelsById == null || userChannelsById.isEmpty() || !hasMatchingChannel()) {
                        getActivity().finish();
                    }
                    final long[] selectedChannels = data.getLongArrayExtra(
                            "BUNDLE_SELECTED_CHANNEL_IDS");
                    setSelectedChannels(selectedChannels);
                    refreshTooltips();
                } else {
                    // On cancel the old selection stays; the button is only disabled if nothing
                    // was selected before.
                    if (selectedChannelIds == null || selectedChannelIds.length == 0) {
                        shareButton.setEnabled(false);
                    }
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    loadUserChannels();
                    if (userChannelsById == null || userChannelsById.isEmpty() || !hasMatchingChannel()) {
                        getActivity().finish();
                    } else {
                        // The add screen returns deltas, which are merged into the current ids.
                        // Current [1, 2], added [2, 3] and removed [1] give [2, 3].
                        long[] addedChannelIds = data.getExtras().getLongArray(
                                "BUNDLE_CHANNELS_ADDED");
                        long[] removedChannels = data.getExtras().getLongArray(
                                "BUNDLE_CHANNELS_REMOVED");
                        List<Long> selectedIdList = StringUtils.toLongList(selectedChannelIds);
                        if (addedChannelIds != null) {
                            for (long id : addedChannelIds) {
                                if (!selectedIdList.contains(id)) {
                                    selectedIdList.add(id);
                                }
                            }
                        }

                        if (removedChannels != null && removedChannels.length != 0) {
                            selectedIdList.removeAll(StringUtils.toLongList(removedChannels));
                        }

                        setSelectedChannels(StringUtils.toLongArray(selectedIdList));
                    }
                } else {
                    if (selectedChannelIds == null || selectedChannelIds.length == 0) {
                        shareButton.setEnabled(false);
                    }
                }
                break;
            case 3:
                // 0 means onAddChannel never reported a channel, so there is nothing to share to
                // and the screen closes.
                if (initialChannelId == 0) {
                    getActivity().finish();
                }
                break;
        }
    }

    /**
     * Sends the reaction to every selected channel. Nothing happens when no selected channel
     * remains.
     */
    private void submitReaction() {
        // Mode 0 takes every selected holder; the LinkedHashSet drops duplicates while keeping
        // selection order.
        final Set<DsApiUserChannel> channels = new java.util.LinkedHashSet<>(getChannelsForMode(0));
        if (!channels.isEmpty()) {
            String message = null;
            // Only Comment and Share carry text, trimmed of outer whitespace; other reaction types
            // send a null message.
            if (reactionType == DsApiEnums.ProviderReactionTypeEnum.Comment || reactionType == DsApiEnums.ProviderReactionTypeEnum.Share) {
                message = binding.reactionShareText.getText().toString().trim();
            }
            final long accountId = SessionManager.getInstance(getActivity()).getUserId();
            showProgress();
            final SharePostTaskFragment task = SharePostTaskFragment.attachTo(getFragmentManager());
            task.startReactionShare(post.postId, reactionType, accountId,
                    ChannelTaskFragment.getChannelIds(new ArrayList<>(channels)), message, reason,
                    activityId != null ? Long.toString(activityId) : null,
                    fragmentCallback("onReactionComplete"));
        }
    }

    /**
     * On success returns RESULT_OK with a success message and the reaction type, asks the
     * repository to refresh, and finishes. On failure it passes a provider-specific default
     * message to handleApiErrors.
     */
    @CallbackKeep
    public void onReactionComplete(DsApiEnums.ProviderReactionTypeEnum type,
                                   DsApiResponse<DsApiSuccess> result) {
        hideProgress();
        if (ResponseUtils.isSuccess(result)) {
            String providerName = SharePostTaskFragment.getProviderName(post);
            String message = getString(R.string.share_reaction_success,
                    reactionText, providerName);
            Intent i = new Intent();
            i.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", message);
            i.putExtra("BUNDLE_SHARE_REACTION_TYPE", type);
            getActivity().setResult(Activity.RESULT_OK, i);
            PostRepository.setForceRefresh(true);
            getActivity().finish();
        } else {
            final String providerName = SharePostTaskFragment.getProviderName(post);
            final String defaultMessage = getString(
                    R.string.share_reaction_error_default,
                    reactionText, providerName);
            handleApiErrors(true, defaultMessage, null, result.error);
        }
    }

    /**
     * Central rebuild of the selection. It resolves ids to holders, appends a fresh footer,
     * toggles the add-channel prompt, stores the ids, sets up reaction or share mode, and finally
     * decides whether share is enabled.
     */
    private void setSelectedChannels(final long[] newSelectedChannelIds) {
        // All rows, including the previous footer, are removed so repeated calls do not stack
        // footers.
        binding.selectedChannelsLayout.removeAllViews();

        selectedChannels = new ArrayList<>();
        if (newSelectedChannelIds != null && newSelectedChannelIds.length > 0) {
            for (long id : newSelectedChannelIds) {
                final DsApiUserChannel channel = userChannelsById.get(id);
                if (channel != null) {
                    final ChannelHolder channelHolder = new ChannelHolder(this,
                            binding.selectedChannelsLayout, channel);
                    selectedChannels.add(channelHolder);
                    binding.selectedChannelsLayout.addView(channelHolder.rootView);
                } else {
                    Log.d("ShareViewFragment", "updateSelectedChannels: no channel");
                }
            }
        }
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        final ShareFooterBinding footer = ShareFooterBinding.inflate(inflater,
                binding.selectedChannelsLayout, false);
        footer.setFragment(this);
        // The footer is added after the channel rows, so it is always the last child.
        binding.selectedChannelsLayout.addView(footer.getRoot());

        // The prompt is hidden only when at least one channel resolved and, in reaction mode, one
        // of them is on the post's provider.
        if (selectedChannels != null && !selectedChannels.isEmpty() && hasReactionChannel()) {
            binding.addChannelPrompt.setVisibility(View.GONE);
            footer.addChannelPrompt.setVisibility(View.GONE);
        } else {
            binding.addChannelPrompt.setVisibility(View.VISIBLE);
            footer.addChannelPrompt.setVisibility(View.VISIBLE);
        }
        // The raw array is stored even when some ids failed to resolve.
        selectedChannelIds = newSelectedChannelIds;
        if (reactionType != null) {
            binding.reactionLayout.setVisibility(View.VISIBLE);
            binding.shareLayout.setVisibility(View.GONE);
            setupReactionUi();
            applyReactionProvider();
        } else {
            binding.shareLayout.setVisibility(View.VISIBLE);
            binding.reactionLayout.setVisibility(View.GONE);
            updateChannelIcons();
            initSharingSections();
        }

        // Has the last word on the button's enabled state, overriding whatever setupReactionUi or
        // updateChannelButtons set above.
        if (isShareDisabled()) {
            shareButton.setEnabled(false);
        } else {
            shareButton.setEnabled(true);
        }

    }

    /**
     * Prepares the reaction box and button. A Like shows the post title read-only; other reactions
     * take user text with a hint.
     */
    private void setupReactionUi() {
        if (reactionType == DsApiEnums.ProviderReactionTypeEnum.Like) {
            binding.reactionShareText.setText(post != null ? post.title : null);
            binding.reactionShareText.setEnabled(false);
            binding.reactionShareText.setHint(null);
            binding.reactionShareText.setCursorVisible(false);
            binding.reactionShareText.setFocusable(false);
        } else {
            binding.reactionShareText.setHint(getString(R.string.help_text_reaction));
            binding.reactionShareText.setCursorVisible(true);
            binding.reactionShareText.setFocusable(true);
        }
        // The button shows the reaction's label instead of the share text and loses its icons.
        shareButton.setText(reactionText);
        shareButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        binding.setFlag(ChannelFormatter.isTwitter(post.provider));
        // A Twitter Share leaves the button state unchanged here. Other reactions need text unless
        // the limit is 0: a Comment limited to 280 characters stays disabled while the box is
        // empty.
        if (reactionType != DsApiEnums.ProviderReactionTypeEnum.Share || !ChannelFormatter.isTwitter(post.provider)) {
            shareButton.setEnabled(reactionMaxLength == 0 || binding.reactionShareText.getText().length() != 0);
        }
        // The character counter follows the reaction box only for Twitter posts, and never for a
        // Like, whose text is fixed.
        if (!ChannelFormatter.isTwitter(post.provider)
                || reactionType != null && reactionType == DsApiEnums.ProviderReactionTypeEnum.Like) {
            binding.twitterCharCounter.setVisibility(View.GONE);
        } else {
            binding.twitterCharCounter.attachEditText(binding.reactionShareText);
            binding.twitterCharCounter.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tells each selected holder the post's provider key, then shows the icon of the first holder
     * still selected.
     */
    private void applyReactionProvider() {
        final String type = PostUtils.getProviderKey(post.provider);
        if (selectedChannels != null) {
            for (ChannelHolder channelHolder : selectedChannels) {
                channelHolder.updateSelected(type);
            }
        }
        updateSingleChannelIcon();
    }

    private void updateSingleChannelIcon() {
        // Only the first selected holder is shown, drawn in the Other slot with the Twitter and
        // Facebook groups hidden. If none is selected, the icon row is left as it was.
        for (ChannelHolder channelHolder : selectedChannels) {
            if (channelHolder.getSelected()) {
                binding.twitterIconLayout.setVisibility(View.GONE);
                binding.facebookIconLayout.setVisibility(View.GONE);
                binding.otherIconLayout.setVisibility(View.VISIBLE);
                binding.otherIconButton.setImageResource(
                        ChannelFormatter.getIconResource(channelHolder.channel.provider));
                binding.otherIconCount.setVisibility(View.GONE);
                break;
            }
        }
        // Styled as a single group: no divider on Other, and the Facebook padding for a
        // non-Twitter choice.
        updateDividers(0, R.id.other_icon_button);
    }

    @SuppressWarnings("unused")
    @CallbackKeep
    public void onShareOnFacebookResult(final boolean success, final String message) {

    }

    /**
     * Handles the result of submitShare. handleApiErrors gets a retry callback carrying the
     * schedule type and times; when it handles the error, nothing else runs, not even the caller's
     * callback.
     */
    @SuppressWarnings("unused")
    @CallbackKeep
    public void onShareComplete(DsApiEnums.ScheduleTypeEnum type,
                                List<Date> scheduledTimes,
                                SharePostTaskFragment.ShareResult result) {
        hideProgress();

        // Only the first channel response's error is inspected here and in the messages below.
        if (handleApiErrors(false, null,
                fragmentCallback("doShareAfterMucIsResolved").withArguments(type.toString(),
                        scheduledTimes), result.responses[0].error)) {
            return;
        }
        if (!result.hasAnySuccess()) {
            String message = ErrorMessages.getErrorMessage(getContext(),
                    R.string.share_failure_error_default,
                    result.responses[0].error);
            finishWithError(message);
        } else {
            String message = "";
            // An immediate share marks the post shared and reports full or partial success as
            // "successful of total" channels.
            if (type == DsApiEnums.ScheduleTypeEnum.Now) {
                PostRepository.markPostShared(post.postId);
                if (result.allSucceeded()) {
                    message = getString(R.string.share_success);
                } else if (result.hasAnySuccess()) {
                    message = getString(R.string.share_partial_success_channel,
                            result.successChannels, result.totalChannels);
                }
            } else if (type == DsApiEnums.ScheduleTypeEnum.Auto) {
                PostRepository.setScheduledPostsDirty(true);
                if (result.isSuccessfulAll()) {
                    message = getString(R.string.scheduled_confirmation_message,
                            result.getShareDate());
                } else if (result.hasSuccess()) {
                    message = getString(R.string.schedule_partial_success_channel,
                            result.successChannels, result.totalChannels,
                            result.getShareDate());
                } else if (!result.hasSuccess()) {
                    final String errorMessage = ErrorMessages.getErrorMessage(getContext(),
                            R.string.schedule_failure_error_default,
                            result.responses[0].error);
                    finishWithError(errorMessage);
                }
            } else {
                PostRepository.setScheduledPostsDirty(true);
                if (result.isSuccessfulAll()) {
                    message = getString(R.string.scheduled_confirmation_message,
                            result.getShareDate());
                } else if (result.hasSuccess()) {
                    message = getString(R.string.schedule_partial_success_channel,
                            result.successChannels, result.totalChannels,
                            result.getShareDate());
                } else if (!result.hasSuccess()) {
                    final String errorMessage = ErrorMessages.getErrorMessage(getContext(),
                            R.string.schedule_failure_error_default,
                            result.responses[0].error);
                    finishWithError(errorMessage);
                }
            }
            // A forced refresh is requested for every outcome that reaches finishWithResult.
            PostRepository.setForceRefresh(true);
            finishWithResult(type, message);
        }

        // An optional callback parcelled into the arguments is told the schedule type and whether
        // every channel succeeded.
        Callback callback = (Callback) getArgs().getParcelable("com.garlevio.android.voicestorm.Callback");
        if (callback != null) {
            callback.invoke(getActivity(), type, result.allSucceeded());
        }
    }

    /**
     * Returns custom result code 2 with the error text and closes the activity.
     */
    private void finishWithError(String message) {
        final Intent intent = new Intent();
        intent.putExtra("BUNDLE_SHARE_ERROR_MESSAGE", message);
        getActivity().setResult(2, intent);
        getActivity().finish();
    }

    /**
     * Packs the share outcome for the caller. The leaderboard link is offered only for an
     * immediate share when leaderboards are enabled and the post awards points.
     */
    private void finishWithResult(DsApiEnums.ScheduleTypeEnum type, String message) {
        final Intent intent = new Intent();
        switch (type) {
            case Now:
                intent.putExtra("BUNDLE_SHARE_SHOW_VIEW_LEADERBOARD",
                        AppSession.getInstance().getSettings().enableLeaderboards &&
                                post.sharePoints > 0);
                break;
            case Manual:
            case Auto:
                intent.putExtra("BUNDLE_SHARE_SHOW_VIEW_LEADERBOARD", false);
                break;
        }
        intent.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", message);
        intent.putExtra("BUNDLE_SHARE_TYPE", type);
        // Reports the number of selected channels, not the number that succeeded.
        intent.putExtra("BUNDLE_SHARE_CHANNEL_COUNT", selectedChannels.size());
        intent.putExtra("BUNDLE_SHARE_TOTAL_SUCCESS", true);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    /**
     * Retry entry used by handleApiErrors. The schedule type arrives as a String and is rebuilt
     * with valueOf, which relies on toString returning the constant's name.
     */
    @SuppressWarnings("unused")
    @CallbackKeep
    private void doShareAfterMucIsResolved(String type, List<Date> scheduledTime) {
        submitShare(DsApiEnums.ScheduleTypeEnum.valueOf(type), scheduledTime);
    }

    /**
     * Hides the button's parent container and shows both the inline progress layout and a progress
     * dialog; hideProgress reverses all three.
     */
    private void showProgress() {
        ((View) shareButton.getParent()).setVisibility(View.GONE);
        binding.progressLayout.setVisibility(View.VISIBLE);
        GenericDialogFragment.showProgressDialog(getActivity(),
                getString(R.string.progress_bar_loading), true);
    }

    @Override
    public void onDialogButtonPressed(final Bundle bundle) {
        // 2563 is the request code that onBottomSheetBuild puts on the custom schedule dialog, so
        // only that dialog's positive button triggers a manual share.
        if (bundle.getInt(SharePostTaskFragment.BUNDLE_REQUEST_CODE) == 2563) {
            int clickedButton = bundle.getInt(GenericDialogFragment.BUTTON_WHICH_KEY);
            if (clickedButton == DialogInterface.BUTTON_POSITIVE) {
                final Date date = ScheduledOptionsDialogFragment.getScheduledDate(bundle);
                // A custom schedule is a single date, wrapped as a one-item list.
                submitShare(DsApiEnums.ScheduleTypeEnum.Manual, Arrays.asList(date));
            }
        }
    }

    private void hideProgress() {
        ((View) shareButton.getParent()).setVisibility(View.VISIBLE);
        binding.progressLayout.setVisibility(View.GONE);
        GenericDialogFragment.dismissByTag(getFragmentManager());
    }

    /**
     * Builds one comment per checked section, holding that section's message and the selected
     * channels that fit its channel mode. Sections with no matching channels are skipped, and
     * nothing is sent when no comment results.
     */
    private void submitShare(final DsApiEnums.ScheduleTypeEnum scheduleType,
                             final List<Date> scheduledTimes) {
        final List<SharePostTaskFragment.CommentItem> comments = new ArrayList<>(3);
        for (ShareChannelSection s : channelSections) {
            if (s.isChecked()) {
                final List<DsApiUserChannel> channels = getChannelsForMode(s.getChannelMode());
                if (!channels.isEmpty()) {
                    comments.add(new SharePostTaskFragment.CommentItem(channels,
                            s.getMessage()));
                }
            }
        }

        if (comments.size() > 0) {
            showProgress();
            // The keyboard is hidden only once something is actually sent.
            getHostActivity().hideKeyboard(null);
            final SharePostTaskFragment task = SharePostTaskFragment.attachTo(getFragmentManager());
            if (task != null) {
                task.startShare(post.postId, scheduleType, reason,
                        activityId != null ? Long.toString(activityId) : null,
                        fragmentCallback("onShareComplete").withArguments(scheduleType, scheduledTimes),
                        scheduledTimes, comments);
            }
        }
    }

    /**
     * With connected channels it opens the channel picker (request 1) seeded with the current
     * selection. Otherwise it opens the add-channel screen (request 2). Either way the fragment is
     * registered with the target registry.
     */
    private void openChannelPicker() {
        if (userChannelsById != null && !userChannelsById.isEmpty()) {
            final Bundle b = BundleBuilder.create()
                    .putLongArray("BUNDLE_SELECTED_CHANNEL_IDS", selectedChannelIds)
                    .putString("com.garlevio.android.voicestorm.PostId", post.postId)
                    .putSerializable("com.garlevio.android.voicestorm.ReactionType", reactionType)
                    .putStringList("BUNDLE_CHANNEL_TYPES",
                            ChannelTaskFragment.getChannelTypes(post, reactionType != null))
                    .build();
            startActivityForResult(ActivityNavigator.createIntent(getContext(),
                    ActivityNavigator.ActivityTarget.Channels, b,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    1);
        } else {
            final List<String> channels = getArgs().getStringArrayList("BUNDLE_CHANNEL_TYPES");
            final Bundle b = BundleBuilder.create()
                    .putString("com.garlevio.android.voicestorm.PostId", post.postId)
                    .putStringList("BUNDLE_CHANNEL_TYPES", ChannelTaskFragment.getChannelTypes(post,
                            reactionType != null))
                    .build();
            startActivityForResult(ActivityNavigator.createIntent(getContext(),
                    ActivityNavigator.ActivityTarget.AddChannel, b,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP),
                    2);
        }
        VoiceStormApp.getInstance().getTargetRegistry().register(this);
    }

    @SuppressWarnings("unused")
    @CallbackKeep
    public void onChannelIconClick(View v) {
        // The clicked icon's id is the same id updateChannelButtons compares against, so tapping
        // an icon switches to that section.
        updateChannelButtons(v.getId());
    }

    /**
     * Dispatches the share button and the other-option buttons by view id. The share button hides
     * the keyboard and either opens the schedule sheet or submits the reaction.
     */
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.share_button:
                getHostActivity().hideKeyboard(null);
                if (reactionType == null) {
                    showShareOptionsSheet();
                } else {
                    submitReaction();
                }
                break;
            case R.id.share_other_options_email:
                SharePostTaskFragment.attachTo(
                        getFragmentManager()).sharePost(post);
                break;
            case R.id.share_other_options_copy_link:
                SharePostTaskFragment.attachTo(
                        getFragmentManager()).queueCutAndPaste(post);
                break;
            case R.id.share_other_options_more:
                SharePostTaskFragment.attachTo(
                        getFragmentManager()).shareToShareSheet(post);
                break;
            case R.id.share_other_options_facebook:
                SharePostTaskFragment.attachTo(
                        getFragmentManager()).queueFacebook(post,
                        fragmentCallback("onShareOnFacebookResult"));
                break;
            case R.id.share_other_options_twitter:
                SharePostTaskFragment.attachTo(
                        getFragmentManager()).queueTwitter(post);
                break;
            case R.id.share_other_options_linked_in:
                SharePostTaskFragment.attachTo(
                        getFragmentManager()).queueLinkedIn(post);
                break;
            case R.id.share_other_options_xing:
                SharePostTaskFragment.attachTo(getFragmentManager()).queueXing(post);
                break;
        }
    }

    /**
     * Item ids 1, 2 and 3 are the cases onBottomSheetBuild handles: share now, auto-schedule and
     * custom schedule.
     */
    private void showShareOptionsSheet() {
        final BottomSheetFragment.Builder builder = BottomSheetFragment.builder();
        builder.setTitle(R.string.share_post_dialog_title);
        builder.addItem(R.string.schedule_share_now, 1);
        builder.addItem(R.string.schedule_share_auto, 2);
        builder.addItem(R.string.schedule_share_custom, 3);
        builder.setCallback(fragmentCallback("onBottomSheetBuild"));
        builder.show(getFragmentManager());
    }

    @SuppressWarnings("unused")
    @CallbackKeep
    private void onBottomSheetBuild(int id) {
        switch (id) {
            case 1:
                submitShare(DsApiEnums.ScheduleTypeEnum.Now, null);
                break;
            case 2:
                submitShare(DsApiEnums.ScheduleTypeEnum.Auto, null);
                break;
            case 3:
                final Bundle b = new Bundle();
                final ScheduledOptionsDialogFragment fragment = new ScheduledOptionsDialogFragment();
                b.putInt(SharePostTaskFragment.BUNDLE_REQUEST_CODE, 2563);
                fragment.setArguments(b);
                // This fragment is passed as the dialog's callback, so onDialogButtonPressed
                // receives the chosen date.
                fragment.setFragmentCallback(this, this);
                fragment.show(getFragmentManager(),
                        ScheduledOptionsDialogFragment.FRAGMENT_TAG3);
                break;
        }
    }

    /**
     * Draws only the first two providers, in reverse order, so the first provider sits on the top
     * layer. Callers pass at least two names.
     */
    private LayerDrawable buildStackedIcons(final List<String> icons) {
        final Drawable[] layers = new Drawable[2];
        // i counts down while j counts up: layers[0] gets icons[1] and layers[1] gets icons[0].
        for (int i = 1, j = 0; i >= 0; i--, j++) {
            layers[j] = ContextCompat.getDrawable(getContext(),
                    ChannelFormatter.getIconResource(icons.get(i)));
        }
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        for (int i = 1; i > 0; i--) {
            // With one inset step, the top layer (index 1) is inset 20px from the right, so the
            // lower icon peeks out beside it.
            layerDrawable.setLayerInset(i, 0, 0, 20 * i, 0);
        }
        // Providers beyond the two drawn are shown as a badge: four providers give "+2", two
        // providers hide it.
        if (icons.size() - 2 > 0) {
            binding.otherIconCount.setVisibility(View.VISIBLE);
            binding.otherIconCount.setText("+" + (icons.size() - 2));
        } else {
            binding.otherIconCount.setVisibility(View.GONE);
        }

        return layerDrawable;
    }

    /**
     * Rebuilds channelConfigs first because the shouldShow methods read it. It then shows each
     * other-sharing option and hides the whole panel when none is visible.
     */
    private void updateOtherOptionVisibility() {
        channelConfigs = toChannelConfigMap(AppSession.getInstance().getOtherSharingOptions());
        binding.twitterOption.setVisibility(shouldShowTwitter(post) ? View.VISIBLE : View.GONE);
        binding.linkedInOption.setVisibility(shouldShowLinkedIn(post) ? View.VISIBLE : View.GONE);
        binding.facebookOption.setVisibility(shouldShowFacebook(post) ? View.VISIBLE : View.GONE);
        binding.xingOption.setVisibility(shouldShowXing(post) ? View.VISIBLE : View.GONE);
        binding.emailOption.setVisibility(canShareByEmail(post) ? View.VISIBLE : View.GONE);
        binding.copyLinkOption.setVisibility(canShareLinks(post) ? View.VISIBLE : View.GONE);
        binding.moreOption.setVisibility(canShareNatively(post) ? View.VISIBLE : View.GONE);
        final boolean optionsPresent = ViewUtils.hasVisibleChildren(binding.otherOptionsList);
        binding.otherOptionsContainer.setVisibility(optionsPresent ? View.VISIBLE : View.GONE);
        if (optionsPresent) {
            // The resize input mode is requested only while the options panel is showing.
            getHostActivity().setAdjustResizeInput();
        }
    }

    @NonNull
    private static Map<DsApiEnums.ChannelTypeEnum, DsApiOtherSharingOptionConfig> toChannelConfigMap(
            @NonNull final List<DsApiOtherSharingOptionConfig> configs) {
        // Keyed by channel type; if two configs share a type, the later one wins.
        final Map<DsApiEnums.ChannelTypeEnum,
                DsApiOtherSharingOptionConfig> map = new HashMap<>(configs.size());
        for (final DsApiOtherSharingOptionConfig c : configs) {
            map.put(c.getChannelType(), c);
        }
        return map;
    }

    /**
     * Filters selected holders by channel mode: 0 all, 1 Twitter only, 2 neither Twitter nor
     * Facebook, 3 Facebook only, 4 all but Twitter, 5 all but Facebook, and anything else none.
     */
    @NonNull
    private List<DsApiUserChannel> getChannelsForMode(final int mode) {
        final List<DsApiUserChannel> channels = new ArrayList<>(selectedChannels.size());

        for (final ChannelHolder h : selectedChannels) {
            // Holders whose selected flag is off are skipped in every mode.
            if (h.selected.get()) {
                boolean include;
                final boolean isTwitter = ChannelFormatter.isTwitter(h.channel.provider);
                final boolean isFacebook = ChannelFormatter.isFacebook(
                        h.channel.provider);
                switch (mode) {
                    case 0:
                        // every selected channel
                        include = true;
                        break;
                    case 1:
                        include = isTwitter;
                        break;
                    case 2:
                        include = !isTwitter && !isFacebook;
                        break;
                    case 3:
                        include = isFacebook;
                        break;
                    case 4:
                        include = !isTwitter;
                        break;
                    case 5:
                        include = !isFacebook;
                        break;
                    default:
                        include = false;
                }
                if (include) {
                    channels.add(h.channel);
                }
            }
        }

        return channels;
    }

    /**
     * The isShowing guard stops a repeated refresh from showing the same tooltip twice.
     */
    private void showFirstSwitchTooltip() {
        if (!firstTooltip.isShowing()) {
            firstTooltip.show();
        }
    }

    private void showAddTooltip() {
        if (!addTooltip.isShowing()) {
            addTooltip.show();
        }
    }

    /**
     * Shows onboarding tooltips: the switch tip when a suggestion toggle is visible and
     * suggestions are enabled, and the add tip when more than one icon group shows. Each appears
     * only the first time per its key, and all are hidden after three seconds.
     */
    private void refreshTooltips() {
        if (hasVisibleToggles() && isSuggestedTextEnabled()) {
            if (PackageInfoUtils.isFirstTime(getContext(), "tooltip_id_first_switch")) {
                firstTooltip = new SimpleTooltip.Builder(getContext()).anchorView(getTooltipAnchor(1))
                        .contentView(R.layout.tooltip_layout, R.id.tooltip_text)
                        .text(R.string.tool_tip_switch_text).gravity(Gravity.BOTTOM).transparentOverlay(true)
                        .dismissOnOutsideTouch(true).dismissOnInsideTouch(true).animated(false).build();
                // A zero delay still queues the show, so it runs after the current layout work and
                // the anchor has a position.
                binding.tooltipContainer.postDelayed(this::showFirstSwitchTooltip, 0L);
            }

        }
        binding.shareButton.postDelayed(hideTooltipsTask, 3000L);

        if (selectedChannelCount > 1) {
            if (PackageInfoUtils.isFirstTime(getContext(), "tooltip_id_first_add")) {
                addTooltip = new SimpleTooltip.Builder(getContext()).anchorView(getTooltipAnchor(2))
                        .contentView(R.layout.tooltip_layout, R.id.tooltip_text)
                        .text(R.string.tool_tip_add_sharing_text)
                        .gravity(Gravity.TOP).transparentOverlay(true).animated(false).dismissOnOutsideTouch(true).dismissOnInsideTouch(true).build();
                // The add tip waits 750 ms, so it follows the switch tip rather than appearing
                // with it.
                binding.tooltipContainer.postDelayed(this::showAddTooltip, 750L);
            }
        }
        binding.shareButton.postDelayed(hideTooltipsTask, 3000L);
    }

    /**
     * Item 1 anchors to the first visible suggestion switch in Twitter, Facebook, Other order, or
     * null when none is visible. Item 2 anchors to an icon group.
     */
    private View getTooltipAnchor(final int item) {
        switch (item) {
            case 1:
                if (binding.twitterSuggestionSwitch.getVisibility() == View.VISIBLE) {
                    return binding.twitterSuggestionSwitch;
                } else if (binding.facebookSuggestionSwitch.getVisibility() == View.VISIBLE) {
                    return binding.facebookSuggestionSwitch;
                } else if (binding.otherSuggestionSwitch.getVisibility() == View.VISIBLE) {
                    return binding.otherSuggestionSwitch;
                }

                return null;
            case 2:
                // With two groups or fewer, the Facebook icon is used only when both Twitter and
                // Facebook are present, otherwise the Other icon. Three groups anchor to the
                // Facebook icon.
                if (selectedChannelCount <= 2) {
                    if (hasTwitterChannel) {
                        if (hasFacebookChannel) {
                            return binding.facebookIconButton;
                        }
                    }
                    return binding.otherIconButton;
                } else {
                    return binding.facebookIconButton;
                }
            default:
                return null;
        }
    }

    /**
     * Kept in a field so both postDelayed calls in refreshTooltips post this same Runnable
     * instance.
     */
    Runnable hideTooltipsTask = this::hideTooltips;
}
