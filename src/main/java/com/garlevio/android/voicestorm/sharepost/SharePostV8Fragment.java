package com.garlevio.android.voicestorm.sharepost;

import android.app.Activity;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.binding.FragmentSharePostV8Binding;
import app.binding.ItemShareChannelBinding;
import app.binding.ItemSharePromptBinding;

import com.bumptech.glide.Glide;
import com.garlevio.android.voicestorm.AlternativeDialogFragment;
import com.garlevio.android.voicestorm.BindingAdapters;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.MediaTypes;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialogFragment;
import com.garlevio.android.voicestorm.channel.AddChannelActivity;
import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.android.voicestorm.channel.DefaultAddChannelLauncher;
import com.garlevio.android.voicestorm.customviews.BottomSheetFragment;
import com.garlevio.android.voicestorm.profile.ProfileTaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiOtherSharingOptionConfig;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostShareCommentRules;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiProviderReaction;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.swkaleidoscope.R;

import util.CustomTabsHelper;
import util.ErrorMessages;
import util.StringUtils;
import util.ViewUtils;

import api.AppSession;
import api.ResponseUtils;
import api.SessionManager;

import image.ImageOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import leaderboard.LeaderboardRepository;

public class SharePostV8Fragment extends HelperFragment implements GenericDialogFragment.DialogCallback {
    /**
     * Tag built from the class name plus a suffix, so it differs from the tags of other fragments.
     */
    public static final String FRAGMENT_TAG = SharePostV8Fragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * The arguments' long activity id as text; a missing id becomes "0", because Bundle.getLong
     * defaults to zero.
     */
    private String activityId;
    /**
     * True when the session has a LinkedIn provider and, for posts with restricted providers, the
     * post supports it; it gates the LinkedIn prompt row and noChannelsConnected.
     */
    private boolean hasLinkedIn;
    private boolean hasTwitter;
    /**
     * Channels the user has connected that apply to this post; the whole list is replaced on a
     * picker result or after a channel is added.
     */
    private List<DsApiUserChannel> mConnectedChannels;
    private FragmentSharePostV8Binding mLayout;
    private MenuItem mMenuItem;
    /**
     * Looked up once in onCreate; it stays null when no id is passed or the repository has no such
     * post, and then no rows are bound.
     */
    private DsApiPost mPost;
    /**
     * Reason sent with every share and reaction request.
     */
    private DsApiEnums.UserActivityReasonEnum mReason;
    /**
     * Null means normal sharing. A value makes the menu press go to submitReaction and limits the
     * Twitter and LinkedIn rows to a post from that provider. It is read in onCreateView, not
     * onCreate.
     */
    private DsApiEnums.ProviderReactionTypeEnum mReactionType;
    /**
     * Display text of the matching reaction, used in the success and error messages of
     * onReactionComplete.
     */
    private String mReactionVerb;
    /**
     * Up to three row holders keyed 0 (Twitter), 1 (other channels) and 2 (Facebook Pages);
     * holders outlive the row views, so texts and chosen suggestions survive a rebind.
     */
    private SparseArray<ChannelRowHolder> mRowHolders;
    /**
     * Channels to share to: the default selection at first, then whatever the channel picker
     * returns.
     */
    private List<DsApiUserChannel> mSelectedChannels;
    /**
     * Created in onStart and unbound in onStop; it is passed to the add-channel launcher.
     */
    private CustomTabsHelper mShareClient;
    /**
     * The icon's original filter, captured before the first tint, so a disabled share item can
     * return to its untinted look.
     */
    private ColorFilter mShareIconColorFilter;

    // Instances are created but never kept.
    static {
        new ShareFlags(true, false, 3);
        new ShareFlags(false, false, 3);
        new ShareFlags(false, true, 1);
    }

    /**
     * Handles the bottom sheet built in showShareOptions, where ids 101, 102 and 103 are the
     * share-now, auto-schedule and custom-schedule items; other ids are ignored. For 103 the
     * dialog's callback is this fragment, so the chosen date arrives in onDialogButtonPressed.
     */
    @CallbackKeep
    private void onBottomSheetBuild(int actionId) {
        switch (actionId) {
            case 101:
                submitShare(DsApiEnums.ScheduleTypeEnum.Now, null);
                return;
            case 102:
                submitShare(DsApiEnums.ScheduleTypeEnum.Auto, null);
                return;
            case 103:
                new ScheduledOptionsDialogFragment().setFragmentCallback(this, this).show(getFragmentManager(), ScheduledOptionsDialogFragment.FRAGMENT_TAG3);
                return;
            default:
                return;
        }
    }

    /**
     * Runs after the user profile is refreshed for a newly added channel. On success it recomputes
     * the connected channels and resets the selection to their default, so earlier picker choices
     * are replaced; without a post nothing is rebound. On failure the shared error handler shows
     * the default add-channel message.
     */
    @CallbackKeep
    private void onChannelAdded(long channelId, DsApiResponse<DsApiUser> response) {
        if (ResponseUtils.isSuccess(response)) {
            Log.d("SharePostV8Fragment", "onChannelAdded successful: channelId: " + channelId + ", userResponse: " + response);
            if (this.mPost != null) {
                this.mConnectedChannels = ChannelTaskFragment.getConnectedChannels(this.mPost, this.mReactionType != null, null);
                this.mSelectedChannels = ChannelTaskFragment.getDefaultSelection(this.mConnectedChannels);
                bindChannelRows(this.mPost, this.mConnectedChannels, this.mSelectedChannels);
            }
            return;
        }
        Log.d("SharePostV8Fragment", "onChannelAdded error: channelId: " + channelId + ", userResponse: " + response);
        handleApiErrors(true, getString(R.string.add_channel_error_default), null, response.error);
    }

    /**
     * Answers the empty-Twitter-text warning raised in onOptionsItemSelected. -1 goes on with the
     * share anyway; -2, -3 and 0 put focus in the Twitter row's text and show the keyboard; any
     * other value does nothing. Row 0 exists here, because the warning is only shown when that row
     * is shareable.
     */
    @CallbackKeep
    private void onEmptyTwitterWarning(int which) {
        Log.d("SharePostV8Fragment", "onEmptyTwitterWarning: which: " + which);
        if (which != -3 && which != -2) {
            if (which == -1) {
                onShareRequested();
                return;
            } else if (which != 0) {
                return;
            }
        }
        this.mRowHolders.get(0).mRowViews.shareText.requestFocus();
        getHostActivity().showKeyboard(null);
    }

    /**
     * Reaction result. On success it puts a message naming the reaction verb and the post's
     * provider, plus the reaction type, into the activity result, where showShareResult later
     * reads BUNDLE_SHARE_SUCCESS_MESSAGE; it then forces a post refresh and closes the screen. On
     * failure it shows an error and the screen stays open.
     */
    @CallbackKeep
    public void onReactionComplete(DsApiEnums.ProviderReactionTypeEnum source, DsApiResponse<DsApiSuccess> response) {
        if (ResponseUtils.isSuccess(response)) {
            Intent data = new Intent();
            data.putExtra("BUNDLE_SHARE_SUCCESS_MESSAGE", getString(R.string.share_reaction_success, this.mReactionVerb, SharePostTaskFragment.getProviderName(this.mPost)));
            data.putExtra("BUNDLE_SHARE_REACTION_TYPE", source);
            getActivity().setResult(Activity.RESULT_OK, data);
            PostRepository.setForceRefresh(true);
            getActivity().finish();
            return;
        }
        handleApiErrors(true, getString(R.string.share_reaction_error_default, this.mReactionVerb, SharePostTaskFragment.getProviderName(this.mPost)), null, response.error);
    }

    /**
     * Answer from showReplaceDialog: only -1 replaces the edited text, and any other button keeps
     * it.
     */
    @CallbackKeep
    private void onReplaceConfirmed(@IdRes int index, @NonNull String value, int suggestionIndex, int which) {
        if (which == -1) {
            applySuggestion(index, value, suggestionIndex);
        }
    }

    /**
     * Called by SharePostTaskFragment after submitShare. The progress dialog is closed first.
     * handleApiErrors checks only the first response's error and gets a callback that repeats the
     * same share through doShareAfterMucIsResolved; when it returns true, this method stops there.
     */
    @CallbackKeep
    private void onShareComplete(@NonNull DsApiEnums.ScheduleTypeEnum type, List<Date> list, @NonNull SharePostTaskFragment.ShareResult result) {
        String format;
        boolean isSuccess;
        boolean hasLeaderBoardPoints;
        toggleProgress(false);
        boolean isRefresh = handleApiErrors(false, null, fragmentCallback("doShareAfterMucIsResolved").withArguments(type.toString(), list), result.responses[0].error);
        if (isRefresh) {
            return;
        }
        // Points are announced only when leaderboards are enabled and the post awards more than
        // zero points.
        if (AppSession.getInstance().getSettings().enableLeaderboards && this.mPost.sharePoints > 0) {
            hasLeaderBoardPoints = true;
        } else {
            hasLeaderBoardPoints = false;
        }
        // An immediate share marks the post as shared. Both scheduled branches (Auto, and any
        // other type such as Manual) instead mark scheduled posts dirty and build the same
        // messages with the share date.
        if (type == DsApiEnums.ScheduleTypeEnum.Now) {
            PostRepository.markPostShared(this.mPost.postId);
            if (result.allSucceeded()) {
                if (hasLeaderBoardPoints) {
                    format = getString(R.string.share_success_with_points);
                } else {
                    format = getString(R.string.share_success);
                }
                isSuccess = true;
            } else {
                if (result.hasAnySuccess()) {
                    // Partial example: 2 of 3 channels succeeding gives the partial-success text
                    // filled with 2 and 3. When none succeed, the first response's error decides
                    // the text.
                    format = getString(R.string.share_partial_success_channel, result.successChannels, result.totalChannels);
                } else {
                    format = ErrorMessages.getErrorMessage(getContext(), R.string.share_failure_error_default, result.responses[0].error);
                }
                isSuccess = false;
            }
        } else {
            if (type == DsApiEnums.ScheduleTypeEnum.Auto) {
                PostRepository.setScheduledPostsDirty(true);
                if (result.allSucceeded()) {
                    format = getString(R.string.scheduled_confirmation_message, result.getShareDate());
                    isSuccess = true;
                } else {
                    if (result.hasAnySuccess()) {
                        format = getString(R.string.schedule_partial_success_channel, result.successChannels, result.totalChannels, result.getShareDate());
                    } else {
                        format = ErrorMessages.getErrorMessage(getContext(), R.string.schedule_failure_error_default, result.responses[0].error);
                    }
                    isSuccess = false;
                }
            } else {
                PostRepository.setScheduledPostsDirty(true);
                if (result.allSucceeded()) {
                    format = getString(R.string.scheduled_confirmation_message, result.getShareDate());
                    isSuccess = true;
                } else {
                    if (result.hasAnySuccess()) {
                        format = getString(R.string.schedule_partial_success_channel, result.successChannels, result.totalChannels, result.getShareDate());
                    } else {
                        format = ErrorMessages.getErrorMessage(getContext(), R.string.schedule_failure_error_default, result.responses[0].error);
                    }
                    isSuccess = false;
                }
            }
        }
        // Set on every path that gets past the error check, whether the share succeeded or not.
        PostRepository.setForceRefresh(true);
        // Only full success closes the screen and hands the message to the caller; otherwise the
        // alert is shown here and the user stays on the screen.
        if (isSuccess) {
            finishWithResult(format, hasLeaderBoardPoints);
        } else {
            showResultMessage(format);
        }
        // The optional callback from the arguments runs on every outcome that reaches this point,
        // even after finish was requested.
        Callback resultCallback = (Callback) getArgs().getParcelable("com.garlevio.android.voicestorm.Callback");
        if (resultCallback != null) {
            resultCallback.invoke(getActivity(), type, result.allSucceeded());
        }
    }

    /**
     * A suggestion picked from the bottom sheet for row index. Picking the text already in the
     * field does nothing. If the field still holds the row's current suggestion, it is replaced at
     * once. If the user has edited it, the replace dialog asks first and carries index, text and
     * position on to onReplaceConfirmed.
     */
    @CallbackKeep
    private void onTextSuggestion(int index, @NonNull String suggestionText, int suggestionIndex) {
        ChannelRowHolder item = this.mRowHolders.get(index);
        if (item != null) {
            String currentText = item.mRowViews.shareText.getText().toString();
            if (!currentText.equals(suggestionText)) {
                if (!currentText.equals(item.suggestions.get(item.suggestionIndex))) {
                    showReplaceDialog(fragmentCallback("onReplaceConfirmed").withArguments(index, suggestionText, suggestionIndex));
                } else {
                    applySuggestion(index, suggestionText, suggestionIndex);
                }
            }
        }
    }

    /**
     * Adds a tappable prompt row (icon and label) to the channels container. It gets no holder, so
     * it is never part of a share; Glide loads the icon with the app's icon options.
     */
    private void addChannelRow(@DrawableRes int iconRes, @StringRes int labelRes, @NonNull View.OnClickListener onClickListener) {
        ItemSharePromptBinding bindView = ItemSharePromptBinding.inflate(LayoutInflater.from(getContext()), this.mLayout.channelsContainer, true);
        bindView.label.setText(labelRes);
        bindView.getRoot().setOnClickListener(onClickListener);
        Glide.with(this).asDrawable().load(iconRes).apply(ImageOptions.iconOptions()).into(bindView.icon);
    }

    /**
     * Adds an editable row at key position. channels must be non-empty, because its first entry is
     * removed to serve as the avatar. An existing holder is reused and rebound to the new view,
     * which restores its saved text; otherwise a new holder is stored. Example with
     * iconDisplayLimit 3 and channels [A,B,C,D,E,F]: A is the avatar, up to three distinct
     * providers among B–F get icons, and the extra label shows 6 − 1 − 3 = 2.
     */
    private void addChannelView(int position, @NonNull List<DsApiUserChannel> channels, @Nullable List<String> suggestions, boolean channelCounted, int iconDisplayLimit) {
        ItemShareChannelBinding bindView = ItemShareChannelBinding.inflate(LayoutInflater.from(getContext()), this.mLayout.channelsContainer, true);
        ChannelRowHolder channelItem = this.mRowHolders.get(position);
        if (channelItem != null) {
            channelItem.rebind(bindView, channels);
        } else {
            channelItem = new ChannelRowHolder(bindView, channels, suggestions);
            this.mRowHolders.put(position, channelItem);
        }
        // The removal works on this copy, so the caller's list and the holder keep every channel.
        List<DsApiUserChannel> selected = new ArrayList<>(channels);
        DsApiUserChannel bindingModel = selected.remove(0);
        // A row where any channel needs re-authorization is dimmed to half alpha, can't be edited,
        // and opens the picker when tapped.
        boolean isAuthRequired = channelItem.isAuthRequired();
        BindingAdapters.bindChannelAvatar(bindView.channelAvatar, bindingModel, !isAuthRequired);
        bindView.shareText.setFocusable(!isAuthRequired);
        // 0 is View.VISIBLE, 8 is View.GONE and 4 is View.INVISIBLE; the counter is made INVISIBLE
        // rather than GONE, so it still takes up its space.
        bindView.authRequiredLabel.setVisibility(isAuthRequired ? 0 : 8);
        bindView.charCounter.setVisibility(channelCounted ? 0 : 4);
        // Only a counted row (the Twitter row) gets a limit, taken from the first Twitter comment
        // rule. Each validity change invalidates the menu, so onPrepareOptionsMenu can disable
        // sharing once the text is over the limit.
        if (channelCounted) {
            for (DsApiPostShareCommentRules item : this.mPost.shareCommentRules) {
                if (ChannelFormatter.isTwitter(item.provider)) {
                    bindView.charCounter.setTwitterCharLimit(item.shareMaxCharacterLimit);
                    break;
                }
            }
            bindView.charCounter.attachEditText(bindView.shareText);
            bindView.charCounter.setOnTextValidityChangedListener(percentage -> onTwitterLimitChanged(percentage));
        }
        if (isAuthRequired) {
            bindView.getRoot().setAlpha(0.5f);
            bindView.getRoot().setOnClickListener(view -> onDisabledRowClick(view));
        } else {
            bindView.channelAvatar.setOnClickListener(view -> onChannelRowClick(view));
            bindView.shareText.setOnFocusChangeListener((view, hasFocus) -> onEditorFocusChanged(view, hasFocus));
        }
        // The suggestion index is drawn once per holder and kept on later rebinds. The text is
        // filled in only when the field is empty, so restored or typed text is never overwritten.
        if (suggestions != null && !suggestions.isEmpty()) {
            if (channelItem.suggestionIndex == -1) {
                channelItem.suggestionIndex = randomIndex(suggestions.size());
            }
            if (bindView.shareText.length() == 0) {
                String suggestionText = suggestions.get(channelItem.suggestionIndex);
                bindView.shareText.setText(suggestionText);
            }
            bindView.suggestionsButton.setAccentColor(VoiceStormApp.getAccentColor());
            if (!isAuthRequired) {
                bindView.suggestionsButton.setOnClickListener(view -> onTextSuggestionClick(suggestions, position, view));
            }
        } else {
            // Without suggestions the cursor goes to the start and the suggestions button is
            // removed.
            bindView.shareText.setSelection(0);
            bindView.suggestionsButton.setVisibility(View.GONE);
        }
        if (!selected.isEmpty()) {
            Log.d("SharePostV8Fragment", "addSelectedChannelView: " + ChannelFormatter.describe(selected));
            bindView.channelIcons.setOnClickListener(view -> onSelectedChannelsClick(view));
            // Icons are per distinct provider, but the extra count below is per channel.
            List<String> allChannelTypes = distinctProviders(selected);
            int visibleCount = 0;
            for (int i = 0; i < allChannelTypes.size() && i < iconDisplayLimit; i++) {
                ChannelFormatter.addChannelIcon(getContext(), bindView.channelIcons, allChannelTypes.get(i), true, 3.0f);
            }
            // A limit of 0 (the Twitter row) shows no icons and no extra count.
            if (iconDisplayLimit > 0) {
                visibleCount = selected.size() - iconDisplayLimit;
            }
            if (visibleCount > 0) {
                bindView.extraChannelsText.setText(getString(R.string.share_connected_extra, visibleCount));
                bindView.extraChannelsText.setOnClickListener(view -> onExtraChannelsClick(view));
            }
        }
    }

    /**
     * Puts the suggestion into row index, moves the cursor to the end, focuses the field and
     * records suggestionIndex so later picks compare against it. A Toast duration of 1 is
     * Toast.LENGTH_LONG.
     */
    private void applySuggestion(int index, @NonNull String suggestionText, int suggestionIndex) {
        ChannelRowHolder item = this.mRowHolders.get(index);
        if (item != null) {
            item.mRowViews.shareText.setText(suggestionText);
            item.mRowViews.shareText.setSelection(suggestionText.length());
            item.mRowViews.shareText.requestFocus();
            item.suggestionIndex = suggestionIndex;
            Toast.makeText(getContext(), getString(R.string.share_replace_message_toast), 1).show();
        }
    }

    /**
     * Rebuilds every row from scratch. On later calls, clearRowTexts first drops each holder's
     * channels, so a row that is not re-added this time counts as not shareable and is skipped by
     * submitShare and isTwitterWithinLimit; its saved text is kept for a later rebind. The order
     * of the binder calls sets the visual order: header, Twitter, LinkedIn prompt, other channels,
     * Facebook Pages.
     */
    private void bindChannelRows(@NonNull DsApiPost post, @NonNull List<DsApiUserChannel> connectedChannels, @NonNull List<DsApiUserChannel> selectedChannels) {
        Log.d("SharePostV8Fragment", "connectedChannels: " + ChannelFormatter.describe(connectedChannels));
        Log.d("SharePostV8Fragment", " selectedChannels: " + ChannelFormatter.describe(selectedChannels));
        if (this.mRowHolders == null) {
            this.mRowHolders = new SparseArray<>(3);
        } else {
            clearRowTexts();
        }
        this.mLayout.channelsContainer.removeAllViews();
        bindShareButton(post);
        bindTwitterRow(post, connectedChannels, selectedChannels);
        bindLinkedInRow(post, connectedChannels, selectedChannels);
        bindDefaultChannelRow(post, selectedChannels);
        bindFacebookPageRow(post, selectedChannels);
        getHostActivity().hideKeyboard(null);
        // Triggers onPrepareOptionsMenu so the share item matches the new rows.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Row 1 takes the selected channels other than Twitter and Facebook Pages, LinkedIn included,
     * with the post's suggested share texts and up to three provider icons.
     */
    private void bindDefaultChannelRow(@NonNull DsApiPost post, @NonNull List<DsApiUserChannel> selectedChannels) {
        List<DsApiUserChannel> channels = filterChannels(selectedChannels);
        if (!channels.isEmpty()) {
            addChannelView(1, channels, PostUtils.getSuggestedShareTexts(post), false, 3);
        }
    }

    /**
     * Row 2 lists Facebook Page channels with no suggestions and at most one icon.
     */
    private void bindFacebookPageRow(@NonNull DsApiPost post, @NonNull List<DsApiUserChannel> selectedChannels) {
        List<DsApiUserChannel> channels = ChannelTaskFragment.filterByType(selectedChannels, DsApiEnums.ChannelTypeEnum.FacebookPage);
        if (!channels.isEmpty()) {
            addChannelView(2, channels, null, false, 1);
        }
    }

    /**
     * Shows only a prompt row, when LinkedIn is unconnected or connected but unselected; selected
     * LinkedIn channels appear in row 1 through filterChannels. In reaction mode the prompt
     * appears only for a LinkedIn post.
     */
    private void bindLinkedInRow(@NonNull DsApiPost post, @NonNull List<DsApiUserChannel> connectedChannels, @NonNull List<DsApiUserChannel> selectedChannels) {
        if (this.hasLinkedIn) {
            if (this.mReactionType == null || ChannelFormatter.isLinkedIn(post.provider)) {
                DsApiEnums.ChannelTypeEnum type = DsApiEnums.ChannelTypeEnum.LinkedIn;
                List<DsApiUserChannel> connected = ChannelTaskFragment.filterByType(connectedChannels, type);
                List<DsApiUserChannel> selected = ChannelTaskFragment.filterByType(selectedChannels, type);
                if (connected.isEmpty()) {
                    addChannelRow(R.drawable.channel_linkedin, R.string.share_label_linkedin_unconnected_state, view -> onLinkedInUnconnectedClick(view));
                } else if (selected.isEmpty()) {
                    addChannelRow(R.drawable.channel_linkedin, R.string.share_label_linkedin_unselected_state, view -> onLinkedInUnselectedClick(post, view));
                }
            }
        }
    }

    /**
     * Hides the other-sharing button when the post has no extra sharing options; otherwise it
     * shows their icons, and a tap opens the ShareMore screen.
     */
    private void bindOtherSharing(DsApiPost post) {
        List<DsApiOtherSharingOptionConfig> configs = ChannelFormatter.getOtherSharingOptions(post);
        if (configs.isEmpty()) {
            this.mLayout.otherSharingButton.setVisibility(View.GONE);
            return;
        }
        this.mLayout.otherSharingButton.setVisibility(View.VISIBLE);
        bindOtherSharingIcons(post, configs);
        this.mLayout.otherSharingButton.setOnClickListener(view -> onMoreShareClick(post, view));
    }

    /**
     * An option whose icon could not be created (a null view) does not count toward the limit.
     */
    private void bindOtherSharingIcons(DsApiPost post, List<DsApiOtherSharingOptionConfig> configs) {
        int count = 0;
        for (DsApiOtherSharingOptionConfig item : configs) {
            ImageView view = ChannelFormatter.addChannelIcon(getContext(), this.mLayout.otherSharingIcons, item.channelType, true, 8.0f);
            if (view != null) {
                view.setContentDescription(item.displayName);
                count++;
                // At most three icons are shown.
                if (3 <= count) {
                    return;
                }
            }
        }
    }

    /**
     * Row 0 uses the short suggested texts, turns the character counter on and passes an icon
     * limit of 0, so it shows no icon strip.
     */
    private void bindPrimaryRow(@NonNull DsApiPost post, @NonNull List<DsApiUserChannel> twitterSelectedChannels) {
        if (!twitterSelectedChannels.isEmpty()) {
            addChannelView(0, twitterSelectedChannels, post.shortSuggestedShareTextList, true, 0);
        }
    }

    /**
     * Sets up the edit-channels button and its layout. When noChannelsConnected is true, the
     * button is centered with a 16dp end margin and the no-channels message replaces the rows;
     * otherwise the button sits at the end with no margin.
     */
    private void bindShareButton(DsApiPost post) {
        if (noChannelsConnected()) {
            this.mLayout.editChannelsLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            ViewUtils.setEndMargin(StringUtils.dpToPx(getContext(), 16.0f), this.mLayout.editChannelsLayout);
            this.mLayout.noChannelsMessage.setVisibility(View.VISIBLE);
            this.mLayout.channelsContainer.setVisibility(View.GONE);
        } else {
            this.mLayout.editChannelsLayout.setGravity(Gravity.END);
            ViewUtils.setEndMargin(0, this.mLayout.editChannelsLayout);
            this.mLayout.noChannelsMessage.setVisibility(View.GONE);
            this.mLayout.channelsContainer.setVisibility(View.VISIBLE);
        }
        this.mLayout.editChannelsButton.setAccentColor(VoiceStormApp.getAccentColor());
        this.mLayout.editChannelsButton.setOnClickListener(view -> onPostChannelClick(post, view));
    }

    /**
     * Three cases: no connected Twitter channel gives an add prompt, connected but none selected
     * gives a picker prompt, and otherwise the selected Twitter channels become row 0. In reaction
     * mode only a Twitter post gets any Twitter row.
     */
    private void bindTwitterRow(@NonNull DsApiPost post, @NonNull List<DsApiUserChannel> connectedChannels, @NonNull List<DsApiUserChannel> selectedChannels) {
        if (this.hasTwitter) {
            if (this.mReactionType == null || ChannelFormatter.isTwitter(post.provider)) {
                DsApiEnums.ChannelTypeEnum type = DsApiEnums.ChannelTypeEnum.Twitter;
                List<DsApiUserChannel> connectedTwitterChannels = ChannelTaskFragment.filterByType(connectedChannels, type);
                List<DsApiUserChannel> selectedTwitterChannels = ChannelTaskFragment.filterByType(selectedChannels, type);
                if (connectedTwitterChannels.isEmpty()) {
                    addChannelRow(R.drawable.channel_twitter, R.string.share_label_twitter_unconnected_state, view -> onTwitterUnconnectedClick(view));
                } else if (selectedTwitterChannels.isEmpty()) {
                    addChannelRow(R.drawable.channel_twitter, R.string.share_label_twitter_unselected_state, view -> onTwitterUnselectedClick(post, view));
                } else {
                    bindPrimaryRow(post, selectedTwitterChannels);
                }
            }
        }
    }

    /**
     * Clears only each holder's channel list; its saved text and suggestion index are kept.
     */
    private void clearRowTexts() {
        if (this.mRowHolders != null) {
            for (int position = 0; position < 3; position++) {
                ChannelRowHolder channelItem = this.mRowHolders.get(position);
                if (channelItem != null) {
                    channelItem.selectedChannels = null;
                }
            }
        }
    }

    /**
     * Example: [X, LinkedIn B, Y, LinkedIn D] gives [B, X, Y, D]. Because addChannelView uses the
     * first channel as the avatar, row 1 shows the first LinkedIn channel whenever there is one.
     */
    @NonNull
    private List<DsApiUserChannel> filterChannels(@NonNull List<DsApiUserChannel> selectedChannels) {
        List<DsApiUserChannel> channels = new ArrayList<>();
        DsApiUserChannel linkedInChannel = null;
        for (DsApiUserChannel item : selectedChannels) {
            if (!ChannelFormatter.isTwitter(item.provider) && !ChannelFormatter.isFacebookPage(item.provider)) {
                if (linkedInChannel == null && ChannelFormatter.isLinkedIn(item.provider)) {
                    linkedInChannel = item;
                } else {
                    channels.add(item);
                }
            }
        }
        // The first LinkedIn channel is listed first.
        if (linkedInChannel != null) {
            channels.add(0, linkedInChannel);
        }
        return channels;
    }

    /**
     * Gives focus to the content layout, so no share text field keeps it.
     */
    private void focusEditor() {
        this.mLayout.contentLayout.requestFocus();
    }

    private void onChannelRowClick(View view) {
        openChannelPicker(this.mPost);
    }

    private void onDisabledRowClick(View view) {
        openChannelPicker(this.mPost);
    }

    /**
     * A focused field grows with no line limit and shows the keyboard. An unfocused one shrinks to
     * 5 lines, moves its cursor back to the start and hides the keyboard. Only EditText views are
     * handled.
     */
    private void onEditorFocusChanged(View view, boolean hasFocus) {
        Log.d("SharePostV8Fragment", "updateMaxLines: view: " + view + ", hasFocus: " + hasFocus);
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setMaxLines(hasFocus ? Integer.MAX_VALUE : 5);
            if (hasFocus) {
                getHostActivity().showKeyboard(editText);
            } else {
                editText.setSelection(0);
                getHostActivity().hideKeyboard(editText);
            }
        }
    }

    /**
     * Tapping the content area hides the keyboard and moves focus away from the text fields.
     */
    private void onEditorFocusClick(View view) {
        getHostActivity().hideKeyboard(null);
        focusEditor();
    }

    private void onExtraChannelsClick(View view) {
        openChannelPicker(this.mPost);
    }

    private void onLinkedInUnconnectedClick(View view) {
        startAddChannel(DsApiEnums.ChannelTypeEnum.LinkedIn.name());
    }

    private void onLinkedInUnselectedClick(DsApiPost post, View view) {
        openChannelPicker(post);
    }

    /**
     * Static, because the listener needs only the post id.
     */
    private static void onMoreShareClick(DsApiPost post, View view) {
        Bundle bundle = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", post.postId).build();
        // A new task, as the start uses the application context.
        ActivityNavigator.start(VoiceStormApp.getInstance(), ActivityNavigator.ActivityTarget.ShareMore, bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void onPostChannelClick(DsApiPost post, View view) {
        openChannelPicker(post);
    }

    private void onRootClick(View view) {
        focusEditor();
    }

    private void onSelectedChannelsClick(View view) {
        openChannelPicker(this.mPost);
    }

    private void onTextSuggestionClick(List<String> suggestions, int index, View view) {
        TextSuggestionsBottomFragment.show(getFragmentManager(), suggestions, true, false, fragmentCallback("onTextSuggestion").withArguments(index));
    }

    private void onTwitterLimitChanged(float percentage) {
        getActivity().invalidateOptionsMenu();
    }

    private void onTwitterUnconnectedClick(View view) {
        startAddChannel(DsApiEnums.ChannelTypeEnum.Twitter.name());
    }

    private void onTwitterUnselectedClick(DsApiPost post, View view) {
        openChannelPicker(post);
    }

    /**
     * Opens the channel picker with the current connected and selected ids; an empty or null list
     * is sent as null. The channel types offered depend on whether a reaction is being made.
     */
    private void openChannelPicker(DsApiPost post) {
        if (noChannelsConnected()) {
            Log.d("SharePostV8Fragment", "editAccounts: no connected channels");
        }
        List<DsApiUserChannel> connectedChannels = this.mConnectedChannels;
        // Example: an empty connected list sends null for BUNDLE_CONNECTED_CHANNEL_IDS rather than
        // an empty array.
        long[] connectedIds = connectedChannels != null && !connectedChannels.isEmpty() ? ChannelFormatter.toIdArray(this.mConnectedChannels) : null;
        List<DsApiUserChannel> selectedChannels = this.mSelectedChannels;
        long[] selectedIds = selectedChannels != null && !selectedChannels.isEmpty() ? ChannelFormatter.toIdArray(this.mSelectedChannels) : null;
        Bundle bundle = BundleBuilder.create().putLongArray("BUNDLE_CONNECTED_CHANNEL_IDS", connectedIds)
                .putLongArray("BUNDLE_SELECTED_CHANNEL_IDS", selectedIds).putString("com.garlevio.android.voicestorm.PostId", post.postId)
                .putStringList("BUNDLE_CHANNEL_TYPES", ChannelTaskFragment.getChannelTypes(post, this.mReactionType != null)).build();
        // Request code 1 is handled in onActivityResult.
        startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.Channels, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP), 1);
    }

    /**
     * Launches adding one channel type through the add-channel launcher, using the custom-tabs
     * helper from onStart and returning to the SharePostV8 target.
     */
    private void startAddChannel(String channelType) {
        AddChannelActivity.Launcher intent = new DefaultAddChannelLauncher(ActivityNavigator.ActivityTarget.SharePostV8, this.mShareClient, getActivity());
        intent.start(intent.buildRequest(channelType));
    }

    /**
     * Needs mMenuItem, so it works only after onCreateOptionsMenu. After tinting the icon, it asks
     * the host to refresh the toolbar tint so the change shows.
     */
    private void setShareMenuEnabled(boolean isEnabled) {
        this.mMenuItem.setEnabled(isEnabled);
        tintIcon(this.mMenuItem.getIcon(), isEnabled);
        getHostActivity().refreshToolbarTint();
    }

    /**
     * When enabled, the accent color is drawn over the icon; when disabled, the filter captured in
     * onCreateOptionsMenu is restored.
     */
    private void tintIcon(@NonNull Drawable drawable, boolean isEnabled) {
        if (isEnabled) {
            drawable.setColorFilter(VoiceStormApp.getAccentColor().intValue(), PorterDuff.Mode.SRC_ATOP);
        } else {
            drawable.setColorFilter(this.mShareIconColorFilter);
        }
    }

    /**
     * The anonymous builder subclass makes the dialog a ShareResultsDialogFragment, whose positive
     * button opens the leaderboards. That button is added only when requested; otherwise the
     * dialog has just OK.
     */
    private static void showAlert(@NonNull @Size(min = 1) String message, boolean showLaunchLeaderboardButton, @NonNull FragmentManager fragmentManager) {
        AlternativeDialogFragment.Builder builder = new AlternativeDialogFragment.Builder() {
            @Override
            protected AlternativeDialogFragment createFragment() {
                return new ShareResultsDialogFragment();
            }
        }.setMessageText(message).setNegativeButton(R.string.ok);
        if (showLaunchLeaderboardButton) {
            builder.setPositiveButton(R.string.share_success_button);
        }
        builder.show(fragmentManager);
    }

    /**
     * Opens all leaderboards for the signed-in user and asks for the first one to open
     * automatically.
     */
    private static void launchLeaderboard(FragmentActivity activity) {
        long userId = SessionManager.getInstance().getUserId();
        Bundle bundle = BundleBuilder.create().putLong("com.garlevio.android.voicestorm.UserId", userId).putBoolean("BUNDLE_AUTO_OPEN_FIRST", true).build();
        ActivityNavigator.start(activity, ActivityNavigator.ActivityTarget.AllLeaderboards, bundle);
    }

    /**
     * True only when neither Twitter nor LinkedIn is available and no channel is connected, since
     * while either provider is available a prompt row can still appear. It needs
     * mConnectedChannels to be set.
     */
    private boolean noChannelsConnected() {
        return !this.hasTwitter && !this.hasLinkedIn && this.mConnectedChannels.isEmpty();
    }

    /**
     * maximum must be positive, because Random.nextInt throws otherwise; callers pass the size of
     * a non-empty list. Example: 4 suggestions give an index from 0 to 3.
     */
    private static int randomIndex(int maximum) {
        return new Random().nextInt(maximum);
    }

    /**
     * Copies each row's current text into its holder, so rebind can restore it after the views are
     * recreated; called from onStop.
     */
    private void saveRowTexts() {
        if (this.mRowHolders != null) {
            for (int index = 0; index < 3; index++) {
                ChannelRowHolder channelItem = this.mRowHolders.get(index);
                if (channelItem != null) {
                    channelItem.shareText = channelItem.mRowViews.shareText.getText().toString();
                }
            }
        }
    }

    /**
     * Confirmation shown before a picked suggestion overwrites edited text; the pressed button
     * goes to callback.
     */
    private void showReplaceDialog(Callback callback) {
        new AlternativeDialogFragment.Builder().setTitle(R.string.share_replace_message).setMessage(R.string.share_replace_message_confirm).setPositiveButton(R.string.share_replace_message_button_label).setNegativeButton(R.string.cancel).setCallback(callback).show(getFragmentManager());
    }

    private void showResultMessage(@NonNull @Size(min = 1) String message) {
        showAlert(message, false, getFragmentManager());
    }

    /**
     * Boxes the ids for the reaction request; an empty array gives an empty list.
     */
    private static List<Long> toIdList(long[] longArray) {
        List<Long> list = new ArrayList<>();
        for (long id : longArray) {
            list.add(id);
        }
        return list;
    }

    /**
     * Shows a loading dialog; hiding it dismisses by the generic dialog tag.
     */
    private void toggleProgress(boolean show) {
        if (show) {
            GenericDialogFragment.showProgressDialog(getActivity(), getString(R.string.progress_bar_loading), true);
        } else {
            GenericDialogFragment.dismissByTag(getFragmentManager());
        }
    }

    /**
     * Static helper for the screen that started this one: it turns that screen's activity result
     * into an alert. A resultCode of 0 is Activity.RESULT_CANCELED, so cancelled results show
     * nothing. BUNDLE_SHARE_MESSAGE (set by finishWithResult) wins over the reaction success
     * message, which wins over an error message. The leaderboard button needs the flag and a
     * non-empty leaderboard repository, and never appears with the error message.
     */
    public static void showShareResult(int resultCode, Intent intent, @NonNull FragmentManager fragmentManager) {
        if (resultCode != 0 && intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                boolean showLeaderboard = false;
                if (bundle.getBoolean("BUNDLE_SHARE_SHOW_VIEW_LEADERBOARD", false) && !LeaderboardRepository.INSTANCE.isEmpty()) {
                    showLeaderboard = true;
                }
                String message = bundle.getString("BUNDLE_SHARE_MESSAGE");
                if (!TextUtils.isEmpty(message)) {
                    showAlert(message, showLeaderboard, fragmentManager);
                    return;
                }
                String successMessage = bundle.getString("BUNDLE_SHARE_SUCCESS_MESSAGE");
                if (!TextUtils.isEmpty(successMessage)) {
                    showAlert(successMessage, showLeaderboard, fragmentManager);
                    return;
                }
                String failureMessage = bundle.getString("BUNDLE_SHARE_ERROR_MESSAGE");
                if (!TextUtils.isEmpty(failureMessage)) {
                    showAlert(failureMessage, false, fragmentManager);
                }
            }
        }
    }

    /**
     * Sends the chosen reaction to all selected channels in one request, ignoring the per-row
     * texts; with no channels nothing is sent. The result arrives in onReactionComplete.
     */
    private void submitReaction() {
        if (this.mSelectedChannels.isEmpty()) {
            return;
        }
        SharePostTaskFragment fragment = SharePostTaskFragment.attachTo(getFragmentManager());
        long userId = SessionManager.getInstance().getUserId();
        fragment.startReactionShare(this.mPost.postId, this.mReactionType, userId, toIdList(ChannelFormatter.toIdArray(this.mSelectedChannels)), null, this.mReason, this.activityId, fragmentCallback("onReactionComplete"));
    }

    /**
     * Gathers one comment item per shareable row, pairing that row's channels with its typed text,
     * and sends them in a single request. The type and dates go into the callback, so
     * onShareComplete can word the result and repeat the share. onShareComplete closes the
     * progress dialog opened here.
     */
    private void submitShare(@NonNull DsApiEnums.ScheduleTypeEnum type, List<Date> list) {
        toggleProgress(true);
        List<SharePostTaskFragment.CommentItem> shareItems = new ArrayList<>(3);
        for (int position = 0; position < 3; position++) {
            ChannelRowHolder item = this.mRowHolders.get(position);
            if (item != null && item.isShareable()) {
                String text = item.mRowViews.shareText.getText().toString();
                shareItems.add(new SharePostTaskFragment.CommentItem(item.selectedChannels, text));
            }
        }
        if (!shareItems.isEmpty()) {
            this.host.hideKeyboard(null);
            SharePostTaskFragment task = SharePostTaskFragment.attachTo(getFragmentManager());
            if (task != null) {
                task.startShare(this.mPost.postId, type, this.mReason, this.activityId, fragmentCallback("onShareComplete").withArguments(type, list), list, shareItems);
                return;
            }
            return;
        }
        Log.w("SharePostV8Fragment", "doShare: no share");
    }

    /**
     * Repeat target given to handleApiErrors in onShareComplete. The type arrives as its name and
     * is parsed back with valueOf, so it must be a ScheduleTypeEnum name.
     */
    @CallbackKeep
    private void doShareAfterMucIsResolved(String scheduleType, List<Date> date) {
        submitShare(DsApiEnums.ScheduleTypeEnum.valueOf(scheduleType), date);
    }

    /**
     * Stores the message and the leaderboard flag under the keys showShareResult reads, then
     * closes the screen.
     */
    private void finishWithResult(@NonNull @Size(min = 1) String message, boolean showLaunchLeaderboardButton) {
        Intent newResult = new Intent();
        newResult.putExtra("BUNDLE_SHARE_MESSAGE", message);
        newResult.putExtra("BUNDLE_SHARE_SHOW_VIEW_LEADERBOARD", showLaunchLeaderboardButton);
        getActivity().setResult(Activity.RESULT_OK, newResult);
        getActivity().finish();
    }

    /**
     * Share mode opens the timing bottom sheet; reaction mode sends the reaction directly.
     */
    private void onShareRequested() {
        if (this.mReactionType == null) {
            showShareOptions();
        } else {
            submitReaction();
        }
    }

    /**
     * Reads the host activity's intent, not the fragment arguments. It returns a provider only
     * when exactly one channel type is listed and the session knows that type.
     */
    @Nullable
    private DsApiProvider getProviderFromIntent() {
        Bundle args = getActivity().getIntent().getExtras();
        if (args == null) {
            return null;
        }
        List<String> allChannelTypes = args.getStringArrayList("BUNDLE_CHANNEL_TYPES");
        if (allChannelTypes == null || allChannelTypes.size() != 1) {
            return null;
        }
        return AppSession.getInstance().getProviders().get(allChannelTypes.get(0));
    }

    /**
     * Keeps the first-seen order, so icons follow the order of the channels. Example: providers
     * [T, L, T] give [T, L].
     */
    @NonNull
    private static List<String> distinctProviders(@NonNull List<DsApiUserChannel> selected) {
        List<String> providers = new ArrayList<>();
        for (DsApiUserChannel selectedChannel : selected) {
            if (!providers.contains(selectedChannel.provider)) {
                providers.add(selectedChannel.provider);
            }
        }
        return providers;
    }

    // Sharing is possible when any row can share and the Twitter text is within its limit.
    private boolean isTwitterWithinLimit() {
        boolean twitterRowFound = false;
        // With no rows at all, the share item is disabled.
        if (this.mRowHolders == null || this.mRowHolders.size() == 0) {
            return false;
        }
        int position = 0;
        while (true) {
            if (position >= 3) {
                break;
            }
            ChannelRowHolder rowHolder = this.mRowHolders.get(position);
            if (rowHolder != null && rowHolder.isShareable()) {
                twitterRowFound = true;
                break;
            }
            position++;
        }
        if (!twitterRowFound) {
            return false;
        }
        // Only row 0 has the counter. Going over 100 percent of the limit blocks sharing, while
        // exactly 100 is allowed; a missing or non-shareable row 0 does not block.
        ChannelRowHolder firstRow = this.mRowHolders.get(0);
        return firstRow == null || !firstRow.isShareable() || !(100.0f < firstRow.mRowViews.charCounter.getTwitterCharPercentage());
    }

    /**
     * Collects the channels whose status is AuthRequired; null input gives an empty list.
     */
    @NonNull
    private static List<DsApiUserChannel> authRequiredChannels(@Nullable List<DsApiUserChannel> selectedChannels) {
        ArrayList<DsApiUserChannel> twitterChannels = new ArrayList<>();
        if (selectedChannels != null) {
            for (DsApiUserChannel selectedChannel : selectedChannels) {
                if (selectedChannel.getStatus() == DsApiEnums.UserChannelStatusEnum.AuthRequired) {
                    twitterChannels.add(selectedChannel);
                }
            }
        }
        return twitterChannels;
    }

    /**
     * Bottom sheet of timing choices; onBottomSheetBuild matches ids 101 to 103.
     */
    protected void showShareOptions() {
        BottomSheetFragment.Builder dialogFragmentBuilder = BottomSheetFragment.builder();
        dialogFragmentBuilder.setTitle(R.string.share_post_dialog_title);
        dialogFragmentBuilder.addItem(R.string.schedule_share_now, 101);
        dialogFragmentBuilder.addItem(R.string.schedule_share_auto, 102);
        dialogFragmentBuilder.addItem(R.string.schedule_share_custom, 103);
        dialogFragmentBuilder.setCallback(fragmentCallback("onBottomSheetBuild"));
        dialogFragmentBuilder.show(getFragmentManager());
    }

    /**
     * Request code 1 is the channel picker from openChannelPicker. An OK result replaces both
     * channel lists with the returned ids and rebuilds the rows; a cancelled result keeps the
     * current state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            this.mConnectedChannels = ChannelFormatter.fromIds(data.getLongArrayExtra("BUNDLE_CONNECTED_CHANNEL_IDS"));
            this.mSelectedChannels = ChannelFormatter.fromIds(data.getLongArrayExtra("BUNDLE_SELECTED_CHANNEL_IDS"));
            bindChannelRows(this.mPost, this.mConnectedChannels, this.mSelectedChannels);
        }
    }

    /**
     * On success the user profile is refreshed first, and onChannelAdded continues with channelId;
     * on failure the error text is shown in a dialog.
     */
    @CallbackKeep
    protected void onAddChannel(boolean didSucceed, String error, long channelId) {
        Log.d("SharePostV8Fragment", "onAddChannel: success: " + didSucceed + ", error: " + error + ", channelId: " + channelId);
        if (didSucceed) {
            ProfileTaskFragment.Companion.getInstance(getFragmentManager()).refreshUser(fragmentCallback("onChannelAdded").withArguments(channelId));
        } else {
            GenericDialogFragment.showDialog(getActivity(), error, true);
        }
    }

    /**
     * Twitter and LinkedIn count only if the session has their provider, and for a post with
     * restricted providers only if the post also supports them. setHasOptionsMenu enables the
     * share menu item.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle args = getArgs();
        this.activityId = String.valueOf(args.getLong("com.garlevio.android.voicestorm.ActivityId"));
        this.mReason = HelperFragment.getEnumFromBundle(DsApiEnums.UserActivityReasonEnum.class, args, "com.garlevio.android.voicestorm.Reason");
        Map<String, DsApiProvider> providers = AppSession.getInstance().getProviders();
        this.hasTwitter = providers.get(DsApiEnums.ChannelTypeEnum.Twitter.name()) != null;
        this.hasLinkedIn = providers.get(DsApiEnums.ChannelTypeEnum.LinkedIn.name()) != null;
        String postId = args.getString("com.garlevio.android.voicestorm.PostId");
        if (postId != null) {
            DsApiPost postById = PostRepository.getPost(postId);
            this.mPost = postById;
            // With no post found, the provider flags stay as the session gives them.
            if (postById != null && MediaTypes.hasRestrictedProviders(postById)) {
                if (this.hasTwitter) {
                    this.hasTwitter = ChannelTaskFragment.supportsProvider(this.mPost, DsApiEnums.ChannelTypeEnum.Twitter.name());
                }
                if (this.hasLinkedIn) {
                    this.hasLinkedIn = ChannelTaskFragment.supportsProvider(this.mPost, DsApiEnums.ChannelTypeEnum.LinkedIn.name());
                }
            }
        }
    }

    /**
     * The color filter is captured before setShareMenuEnabled tints the icon; reversing those
     * lines would store the accent tint as the disabled look. The item starts enabled, and
     * onPrepareOptionsMenu adjusts it.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_share, menu);
        this.mMenuItem = menu.findItem(R.id.menu_share);
        this.mShareIconColorFilter = this.mMenuItem.getIcon().getColorFilter();
        setShareMenuEnabled(true);
        if (getHostActivity() != null) {
            getHostActivity().refreshToolbarTint();
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The reaction type and verb are read here; when several reactions share the type, the last
     * one's text is kept. Registering with the target registry is paired with unregistering in
     * onDestroyView. Rows are bound only when a post was found.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.mLayout = FragmentSharePostV8Binding.inflate(inflater, container, false);
        this.mLayout.contentLayout.setOnClickListener(view -> onEditorFocusClick(view));
        this.mLayout.channelsContainer.setOnClickListener(view -> onRootClick(view));
        this.mReactionType = HelperFragment.getEnumFromBundle(DsApiEnums.ProviderReactionTypeEnum.class, getArgs(), "com.garlevio.android.voicestorm.ReactionType");
        for (DsApiProviderReaction item : PostUtils.getReactions(getContext(), this.mPost)) {
            if (item.getReactionType() == this.mReactionType) {
                this.mReactionVerb = item.displayText;
            }
        }
        VoiceStormApp.getInstance().getTargetRegistry().register(this);
        DsApiPost dsApiPost = this.mPost;
        if (dsApiPost != null) {
            this.mConnectedChannels = ChannelTaskFragment.getConnectedChannels(dsApiPost, this.mReactionType != null, null);
            this.mSelectedChannels = ChannelTaskFragment.getDefaultSelection(this.mConnectedChannels);
            CommentItemBinder.bindPostPreview(this.mLayout.postPreview, this.mPost);
            bindChannelRows(this.mPost, this.mConnectedChannels, this.mSelectedChannels);
            bindOtherSharing(this.mPost);
        }
        return this.mLayout.getRoot();
    }

    @Override
    public void onDestroyView() {
        VoiceStormApp.getInstance().getTargetRegistry().unregister(this);
        super.onDestroyView();
    }

    /**
     * Result of the custom schedule dialog: only -1 shares, as Manual with the single chosen date.
     */
    @Override
    public void onDialogButtonPressed(Bundle resultDialog) {
        if (resultDialog.getInt(GenericDialogFragment.BUTTON_WHICH_KEY) == -1) {
            Date chosenDate = ScheduledOptionsDialogFragment.getScheduledDate(resultDialog);
            submitShare(DsApiEnums.ScheduleTypeEnum.Manual, Arrays.asList(new Date[]{chosenDate}));
        }
    }

    /**
     * When row 0 is shareable but its text is empty, a warning asks first and
     * onEmptyTwitterWarning handles the answer; otherwise the share goes ahead. The share item is
     * always consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_share) {
            ChannelRowHolder twitterRow = this.mRowHolders.get(0);
            if (twitterRow == null || !twitterRow.isShareable() || twitterRow.mRowViews.shareText.length() != 0) {
                onShareRequested();
            } else {
                new AlternativeDialogFragment.Builder().setTitle(R.string.share_no_twitter_title).setMessage(R.string.share_no_twitter_message).setPositiveButton(R.string.share_no_twitter_positive).setNegativeButton(R.string.share_no_twitter_negative).setCallback(fragmentCallback("onEmptyTwitterWarning")).show(getFragmentManager());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on each invalidateOptionsMenu call, for example after rows are rebound or a counter's
     * validity changes.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        setShareMenuEnabled(isTwitterWithinLimit());
    }

    /**
     * Creates a new helper on each start. When bindService returns false and the activity was
     * opened for exactly one provider, adding that channel starts right away.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.mShareClient = new CustomTabsHelper(null);
        if (this.mShareClient.bindService(getContext())) {
            return;
        }
        DsApiProvider provider = getProviderFromIntent();
        if (provider != null) {
            startAddChannel(provider.canonicalName);
        }
    }

    /**
     * Unbinds the helper, then saves row texts so a later rebind can restore them.
     */
    @Override
    public void onStop() {
        CustomTabsHelper shareClient = this.mShareClient;
        if (shareClient != null) {
            shareClient.unbindService(getContext());
        }
        super.onStop();
        saveRowTexts();
    }

    /**
     * The constructor stores nothing.
     */
    private static class ShareFlags {
        public ShareFlags(boolean hasTwitter, boolean hasLinkedIn, int limit) {
        }
    }

    /**
     * State for one editable row that outlives its view binding: its channels, saved text and
     * chosen suggestion index, which is -1 until one is drawn.
     */
    private static class ChannelRowHolder {
        @Nullable
        List<String> suggestions;
        String shareText;
        @NonNull
        ItemShareChannelBinding mRowViews;
        @Nullable
        List<DsApiUserChannel> selectedChannels;
        int suggestionIndex = -1;

        ChannelRowHolder(@NonNull ItemShareChannelBinding rowViews, @Nullable List<DsApiUserChannel> selectedChannels, @Nullable List<String> suggestions) {
            this.mRowViews = rowViews;
            this.selectedChannels = selectedChannels;
            this.suggestions = suggestions;
        }

        /**
         * Shareable only with at least one channel and none needing re-authorization. Example:
         * [ok, AuthRequired] is not shareable.
         */
        public boolean isShareable() {
            return (this.selectedChannels == null || this.selectedChannels.isEmpty() || !SharePostV8Fragment.authRequiredChannels(this.selectedChannels).isEmpty()) ? false : true;
        }

        public boolean isAuthRequired() {
            return !SharePostV8Fragment.authRequiredChannels(this.selectedChannels).isEmpty();
        }

        /**
         * Points the holder at a newly inflated row and its channels; a saved non-empty text is
         * written into the new field.
         */
        public void rebind(@NonNull ItemShareChannelBinding rowViews, @Nullable List<DsApiUserChannel> selectedChannels) {
            this.mRowViews = rowViews;
            this.selectedChannels = selectedChannels;
            if (!TextUtils.isEmpty(this.shareText)) {
                this.mRowViews.shareText.setText(this.shareText);
            }
        }

        /**
         * Text used in log output.
         */
        @Override
        public String toString() {
            return "ChannelItem{selectedChannels=" + ChannelFormatter.describe(this.selectedChannels) + ", textSuggestionIndex=" + this.suggestionIndex + ", shareText='" + this.shareText + "'}";
        }
    }

    /**
     * Public and static so the fragment system can recreate it; -1 opens the leaderboards, and
     * other buttons just close the dialog.
     */
    public static class ShareResultsDialogFragment extends AlternativeDialogFragment {
        @Override
        protected void onButtonClicked(int which) {
            if (which == -1) {
                SharePostV8Fragment.launchLeaderboard(getActivity());
            }
        }
    }
}
