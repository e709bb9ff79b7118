/*
 * Runs post sharing from a retained, headless fragment: it shares right away to outside apps or
 * the browser, sends server-side shares for groups of channels, posts reactions, and moves
 * scheduled shares to a new date. Network work runs as ApiTask objects on the app component. Each
 * task's request() makes the calls in the background, and onSuccess/onFailure pass results on
 * through runWhenAttached or a Callback. Scheduling goes through dialogs: showScheduleOptions
 * opens the date picker with request code 2563, onDialogButtonPressed turns its buttons into
 * confirmScheduledShare or a return to the confirmation, and the confirmation's edit button
 * reopens the picker. The Facebook SDK path keeps callbackManager and shareMode in fields so that
 * later activity results and errors can be routed back.
 */
package com.garlevio.android.voicestorm.sharepost;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.Callback;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ScheduledOptionsDialogFragment;
import com.garlevio.android.voicestorm.analytics.ShareDialogShared;
import com.garlevio.android.voicestorm.channel.ChannelFormatter;
import com.garlevio.android.voicestorm.channel.ChannelTaskFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiEnums.ChannelTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.FeedCommentVisibilityStatusEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.ProviderReactionTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.ScheduleTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.ShortUrlTypeEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserActivityReasonEnum;
import com.garlevio.dsapi.v1.type.DsApiEnums.UserActivitySourceEnum;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostComment;
import com.garlevio.dsapi.v1.type.DsApiProvider;
import com.garlevio.dsapi.v1.type.DsApiScheduledShare;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiUser;
import com.garlevio.dsapi.v1.type.DsApiUserChannel;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.swkaleidoscope.R;

import tracking.Analytics;
import api.ApiClient;
import api.AppSession;
import api.ResponseUtils;

import util.BitmapUtils;
import util.CustomTabsHelper;
import util.DateFormatter;
import util.IntentFactory;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class SharePostTaskFragment extends PostTaskFragment implements GenericDialogFragment.DialogCallback {
    /**
     * attachTo looks the fragment up by this tag, so it finds an existing instance before making a
     * new one. The tag also prefixes the two bundle keys below.
     */
    public static final String FRAGMENT_TAG = SharePostTaskFragment.class.getName() + ".FRAGMENT_TAG";
    /**
     * Bundle key for the date that was shown before the user edited it. confirmScheduledShare
     * compares against it and skips the server call when the date did not change.
     */
    public static final String ORIGINAL_SCHEDULED_DATE = FRAGMENT_TAG + ".ORIGINAL_SCHEDULED_DATE";
    /**
     * Bundle key for the request code that onDialogButtonPressed checks; showScheduleOptions
     * stores 2563 under it.
     */
    public static final String BUNDLE_REQUEST_CODE = FRAGMENT_TAG + ".BUNDLE_REQUEST_CODE";

    /**
     * Set by queueFacebook and read by showShareResult, so it must be set before any Facebook
     * outcome is reported.
     */
    Callback callback;
    /**
     * A new one is created for each SDK share. Until the first one exists, handleFacebookResult
     * returns false.
     */
    CallbackManager callbackManager;
    private ShareService shareService;

    /**
     * The mode shareLink tried last. The SDK error handler reads it to decide whether to retry in
     * web mode.
     */
    ShareDialog.Mode shareMode;

    /**
     * shareMode is set before the canShow check, so the error handler always sees the last mode
     * tried. The dialog opens only when canShow accepts the content in that mode. The answer is
     * returned so the caller can fall back from NATIVE to WEB.
     */
    private boolean shareLink(String text, Uri url, ShareDialog dialog, ShareDialog.Mode shareDialogMode) {
        shareMode = shareDialogMode;

        ShareHashtag shareHashtag = null;
        // A hashtag is attached only for non-empty text; otherwise the builder gets null.
        if (!TextUtils.isEmpty(text)) {
            shareHashtag = new ShareHashtag.Builder()
                    .setHashtag(text)
                    .build();
        }

        ShareLinkContent content = new ShareLinkContent.Builder()
                .setShareHashtag(shareHashtag)
                .setContentUrl(url)
                .build();

        boolean canShowResult = dialog.canShow(content, shareDialogMode);
        if (canShowResult) {
            dialog.show(content, shareDialogMode);
        }
        return canShowResult;
    }

    /**
     * Inside one background task, each share id is rescheduled in turn to the same single date,
     * and one response is collected per id in input order. Failures of single ids stay inside the
     * wrapped list rather than failing the task. Both outcomes flag shares as changed, but only
     * success calls the listener.
     */
    private void schedulePostShares(long[] shareIds, Date date, ShareResultListener listener) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<List<DsApiResponse<DsApiScheduledShare>>>() {
            @Override
            public DsApiResponse<List<DsApiResponse<DsApiScheduledShare>>> request() {
                // A one-element list, so every share id gets exactly this date.
                List<Date> dateList = Arrays.asList(date);
                List<DsApiResponse<DsApiScheduledShare>> responseList = new ArrayList<>(shareIds.length);
                for (long shareId : shareIds) {
                    DsApiResponse<DsApiScheduledShare> response = getShareService().putScheduledShare(shareId, dateList);
                    responseList.add(response);
                }
                return new DsApiResponse<>(responseList);
            }

            @Override
            protected void onFailure() {
                PostRepository.setSharesChanged(true);
            }

            @Override
            protected void onSuccess() {
                PostRepository.setSharesChanged(true);
                if (listener != null) {
                    listener.accept(getResponse().result);
                }
            }
        });
    }

    /**
     * Copies text with a labeled clip and shows no toast, unlike copyText. Does nothing when the
     * clipboard service is missing.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(
                    context.getString(R.string.text_suggestion_clip_item_label),
                    text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Created on first use; every ApiTask request() in this class reaches the server through it.
     */
    private ShareService getShareService() {
        if (shareService == null) {
            shareService = new ShareServiceImpl();
        }
        return shareService;
    }

    @NonNull
    public static String getProviderName(DsApiPost post) {
        DsApiProvider provider = AppSession.getInstance().getProviders().get(PostUtils.getProviderKey(post.provider));
        return provider != null ? provider.displayName : "";
    }

    /**
     * Returns the fragment already added under FRAGMENT_TAG, or adds a new retained one so its
     * fields and running tasks outlive configuration changes. Returns null only when fm is null.
     */
    @Nullable
    public static SharePostTaskFragment attachTo(FragmentManager fm) {
        SharePostTaskFragment fragment = null;

        if (fm != null) {
            fragment = (SharePostTaskFragment) fm.findFragmentByTag(FRAGMENT_TAG);
            if (fragment == null) {
                fragment = new SharePostTaskFragment();
                fragment.setRetainInstance(true);
                fm.beginTransaction().add(fragment, FRAGMENT_TAG).commit();
            }
        }

        return fragment;
    }

    /**
     * The server calls the background tasks make: share, reaction, reschedule, and saving default
     * channels.
     */
    private interface ShareService {
        DsApiResponse<DsApiPostComment> postComment(String postId, ScheduleTypeEnum wrap, List<Long> channelIds, String commentText, UserActivityReasonEnum ure, List<Date> shareDate, String pin);

        DsApiResponse<DsApiSuccess> postReaction(String postId, ProviderReactionTypeEnum reactionType, long reactionTriggerId, List<Long> channelIds, String commentText, UserActivityReasonEnum ure, String pin);

        DsApiResponse<DsApiScheduledShare> putScheduledShare(long shareId, List<Date> scheduledShareDateList);

        DsApiResponse<DsApiSuccess> postDefaultChannels(long userId, List<Long> channelIds);
    }

    /**
     * Each method calls one ApiClient endpoint and logs the response under a tag before returning
     * it.
     */
    private static class ShareServiceImpl implements ShareService {
        @Override
        public DsApiResponse<DsApiPostComment> postComment(String postId, ScheduleTypeEnum wrap, List<Long> channelIds, String commentText, UserActivityReasonEnum ure, List<Date> shareDate, String pin) {
            // The source is always Android and the visibility always Everywhere; the caller
            // supplies the schedule type, dates and channels.
            DsApiResponse<DsApiPostComment> response = ApiClient.postPostShare(postId, UserActivitySourceEnum.Android, ure, pin,
                    FeedCommentVisibilityStatusEnum.Everywhere,
                    null, null, wrap, shareDate, channelIds, commentText,
                    null);
            ResponseUtils.logResponse("SharePostTaskFragment", "postPostShare", response);
            return response;
        }

        @Override
        public DsApiResponse<DsApiSuccess> postReaction(String postId, ProviderReactionTypeEnum reactionType, long reactionTriggerId, List<Long> channelIds, String commentText, UserActivityReasonEnum ure, String pin) {
            DsApiResponse<DsApiSuccess> response = ApiClient.postPostReaction(postId, UserActivitySourceEnum.Android, ure, pin,
                    reactionType, channelIds, commentText,
                    null);
            ResponseUtils.logResponse("SharePostTaskFragment", "postPostReaction", response);
            return response;
        }

        @Override
        public DsApiResponse<DsApiScheduledShare> putScheduledShare(long shareId, List<Date> scheduledShareDateList) {
            DsApiResponse<DsApiScheduledShare> response = ApiClient.putScheduledShare(shareId, scheduledShareDateList);
            ResponseUtils.logResponse("SharePostTaskFragment", "sharePutScheduled", response);
            return response;
        }

        @Override
        public DsApiResponse<DsApiSuccess> postDefaultChannels(long userId, List<Long> channelIds) {
            DsApiResponse<DsApiSuccess> response = ApiClient.postUserDefaultSharingChannels(userId, channelIds);
            return ResponseUtils.logResponse("PostUserDefaultSharingChannels", "PostResponse", response);
        }
    }


    /**
     * Shown after a date is chosen. OK forwards the arguments to onScheduledConfirmed. Edit stores
     * the shown date under ORIGINAL_SCHEDULED_DATE and reopens the date options, so a later cancel
     * can restore it.
     */
    public static class ScheduledConfirmationDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
        public static final String FRAGMENT_TAG = ScheduledConfirmationDialogFragment.class.getName() + ".FRAGMENT_TAG";

        /**
         * Read from the arguments in onCreateDialog; the edit branch of onClick depends on it
         * having been set there.
         */
        private Date scheduledDate;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case Dialog.BUTTON_POSITIVE:
                    SharePostTaskFragment fragment = attachTo(getFragmentManager());
                    fragment.onScheduledConfirmed(getArguments());
                    break;
                case Dialog.BUTTON_NEGATIVE:
                    // revert back to date selector
                    Bundle outState = ScheduledOptionsDialogFragment.putDateInBundle(scheduledDate, getArguments(), ORIGINAL_SCHEDULED_DATE);
                    attachTo(getFragmentManager()).showScheduleOptions(outState);
                    break;
            }
            // Dismisses for either button, after the follow-up dialog or action has been started.
            dismiss();
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            scheduledDate = ScheduledOptionsDialogFragment.getScheduledDate(getArguments());
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogTheme)
                    .setMessage(getString(R.string.scheduled_confirmation_message, DateFormatter.formatDate(scheduledDate)))
                    .setNegativeButton(R.string.scheduled_confirmation_edit, this)
                    .setPositiveButton(R.string.ok, this)
                    .setCancelable(false)
                    .create();
            // Back press and outside touches are both disabled, so the user must pick one of the
            // two buttons.
            return ScheduledOptionsDialogFragment.withCanceledOnTouchOutside(alertDialog, false);
        }
    }

    private interface ShareResultListener {
        void accept(List<DsApiResponse<DsApiScheduledShare>> shareList);
    }

    /**
     * Scans the responses in order. Any success sets success. The scan stops at the first failed
     * response for which handleApiErrors returns true, while other failures let it continue.
     * Example: [failure handled, success] stops at index 0, so success stays false and no
     * confirmation is shown. The bundle callback runs afterwards in every case.
     */
    private void onScheduledSharesResult(final boolean suppressConfirmation, Bundle bundle, List<DsApiResponse<DsApiScheduledShare>> responseList) {
        boolean success = false;
        for (int i = 0; i < responseList.size(); i++) {
            if (ResponseUtils.isSuccess(responseList.get(i))) {
                success = true;
            } else if (((HelperActivity) getActivity()).handleApiErrors(true, null, null, responseList.get(i).error)) {
                break;
            }
        }
        if (success && !suppressConfirmation) {
            showScheduleConfirmation(bundle);
        }
        Callback scheduledAction;
        // The callback stored under "BUNDLE_CALLBACK" runs even when every reschedule failed.
        if ((scheduledAction = bundle.getParcelable("BUNDLE_CALLBACK")) != null) {
            scheduledAction.invoke(getActivity(), bundle);
        }
    }

    private void shareCutAndPaste(DsApiPost post) {
        // Action type 7 matches the copy-to-clipboard case in sharePostText.
        shareLink(post.postId, post.title, post.description, 7, ShortUrlTypeEnum.CutAndPaste);
    }

    private void shareFacebook(DsApiPost post) {
        // Type 6 (SDK dialog) is chosen when the app id string is non-empty, otherwise type 5
        // (send intent); shareViaIntent handles both.
        shareLink(post.postId, post.title, post.description, hasFacebookAppId() ? 6 : 5, ShortUrlTypeEnum.Facebook);
    }

    private void shareLinkedIn(DsApiPost post) {
        shareLink(post.postId, post.title, post.description, 10, ShortUrlTypeEnum.LinkedIn);
    }

    private void shareTwitter(DsApiPost post) {
        shareLink(post.postId, post.title, post.description, 8, ShortUrlTypeEnum.Twitter);
    }

    private void shareXing(DsApiPost post) {
        shareLink(post.postId, post.title, post.description, 9, ShortUrlTypeEnum.Xing);
    }

    private void showShareResult(boolean success) {
        // Picks the success or default failure message and hands it to the stored callback along
        // with the outcome.
        callback.invoke((HelperActivity) getActivity(), success, getString(success ? R.string.share_success : R.string.share_failure_error_default));
    }

    /**
     * Returns false only for an empty url. Otherwise it opens the url with ACTION_VIEW when the
     * given package is installed and enabled, and the system picks the handler because no package
     * is set on the intent. If not, it opens a Custom Tab in the accent color.
     */
    private static boolean openUrl(HelperActivity activity, final String url, final String packageName) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (isPackageEnabled(packageName)) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        } else {
            // The helper is bound to the activity before the tab intent is built and opened.
            CustomTabsHelper customTabsHelper = new CustomTabsHelper(null);
            customTabsHelper.bindService(activity);
            CustomTabsIntent customTabsIntent =
                    customTabsHelper.newIntentBuilder()
                            .setToolbarColor(VoiceStormApp.getAccentColor())
                            .setCloseButtonIcon(BitmapUtils.getBitmap(activity.getThemedContext(), R.drawable.ic_arrow_back))
                            .build();
            customTabsHelper.openUrl(activity, customTabsIntent, url);
        }
        return true;
    }

    /**
     * Returns false when the package is not installed (NameNotFoundException) or is installed but
     * disabled.
     */
    private static boolean isPackageEnabled(String packageName) {
        boolean isEnabled = false;
        try {
            ApplicationInfo info = VoiceStormApp.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
            isEnabled = (info != null) && info.enabled;
        } catch (PackageManager.NameNotFoundException ignore) {
            // ignore
        }
        return isEnabled;
    }

    public static boolean isFacebookInstalled() {
        return isPackageEnabled("com.facebook.katana");
    }

    /**
     * Builds a ShareDialog hosted by this fragment, sends its callbacks through a fresh
     * CallbackManager, then tries NATIVE and falls back to WEB. Success and error go through
     * showShareResult; cancel reports nothing.
     */
    @CallbackKeep
    private void doShareOnFacebookViaSdk(final String text, final Uri url) {
        final ShareDialog dialog = new ShareDialog(this);

        callbackManager = CallbackManager.Factory.create();
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                showShareResult(true);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // Retries in WEB only when the failed attempt was NATIVE and the error's string is
                // literally "null". An error after that WEB retry reports failure, because
                // shareMode is now WEB.
                if (shareMode == ShareDialog.Mode.NATIVE &&
                        error != null && "null".equalsIgnoreCase(error.toString())) {
                    // try the web code path if the native share returned null results.
                    shareLink(text, url, dialog, ShareDialog.Mode.WEB);
                } else {
                    showShareResult(false);
                }
            }
        });

        // The && short-circuits, so WEB is tried only when NATIVE cannot show. Failure is reported
        // only when neither mode can show.
        if (!shareLink(text, url, dialog, ShareDialog.Mode.NATIVE) &&
                !shareLink(text, url, dialog, ShareDialog.Mode.WEB)) {
            showShareResult(false);
        }
    }

    public static boolean hasFacebookAppId() {
        // Checks a fixed string literal; shareFacebook uses the answer to choose between action
        // types 6 and 5.
        return !TextUtils.isEmpty("YOUR_FACEBOOK_APP_ID");
    }

    public static boolean shareReactionToTwitter(HelperActivity activity, DsApiPost post, ProviderReactionTypeEnum reactionType) {
        // Opens the reaction URL in the Twitter app when it is enabled, otherwise in a Custom Tab.
        // Returns false only when the URL is empty.
        return openUrl(activity, IntentFactory.getReactionUrl(post, reactionType), "com.twitter.android");
    }

    /**
     * Changes the caller's bundle by adding the request code and prompt, then uses it as the
     * dialog's arguments. Registering this fragment as the callback routes the dialog's buttons to
     * onDialogButtonPressed.
     */
    public void showScheduleOptions(Bundle args) {
        ScheduledOptionsDialogFragment fragment = new ScheduledOptionsDialogFragment();
        args.putInt(BUNDLE_REQUEST_CODE, 2563);
        args.putString(ScheduledOptionsDialogFragment.SCHEDULED_MESSAGE_KEY, getString(R.string.scheduled_options_date_prompt_share));
        fragment.setArguments(args);
        fragment.setFragmentCallback(this, this);

        fragment.show(getFragmentManager(), ScheduledOptionsDialogFragment.FRAGMENT_TAG3);
    }

    /**
     * Posts the reaction in the background, then invokes the callback once the fragment is
     * attached. Both notify methods pass the same arguments, so the callback must tell the outcome
     * from the response itself.
     */
    public void startReactionShare(final String postId, final ProviderReactionTypeEnum reactionType, long reactionTriggerId, List<Long> channelIds, final String pin, UserActivityReasonEnum reason, String source, final Callback callback) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSuccess>() {
            @Override
            public DsApiResponse<DsApiSuccess> request() {
                return getShareService().postReaction(postId, reactionType, reactionTriggerId, channelIds, pin, reason, source);
            }

            @Override
            protected void onFailure() {
                runWhenAttached(() -> notifyFailure(callback, reactionType));
            }

            @Override
            protected void onSuccess() {
                runWhenAttached(() -> notifyResult(callback, reactionType));
            }

            private void notifyFailure(@NonNull Callback callback, @Nullable ProviderReactionTypeEnum reactionType) {
                callback.invoke(getActivity(), reactionType, response);
            }

            private void notifyResult(@NonNull Callback callback, @Nullable ProviderReactionTypeEnum reactionType) {
                callback.invoke(getActivity(), reactionType, response);
            }
        });
    }

    /**
     * One row of a batch share: the chosen channels and the comment text for them. channelIds is
     * computed once at construction, so later changes to channels do not change the ids that are
     * sent.
     */
    static class CommentItem {
        public List<DsApiUserChannel> channels;
        public List<Long> channelIds;
        public String text;

        public CommentItem(@NonNull List<DsApiUserChannel> channels, @NonNull String text) {
            this.channels = channels;
            this.channelIds = new ArrayList<>(ChannelTaskFragment.getChannelIds(channels));
            this.text = text;
        }

        @Override
        public String toString() {
            return "CommentItem{" +
                    "selectedChannels=" + ChannelFormatter.format(channels) +
                    ", selectedChannelIds=" + channelIds +
                    ", commentText='" + text + '\'' +
                    '}';
        }
    }

    /**
     * Holds the responses, indexed like the comment items, and counts by channel rather than by
     * row. Example: rows with 2 and 3 channels where only the second succeeds give total 5 and
     * success 3, so allSucceeded is false and hasAnySuccess is true.
     */
    static class ShareResult {
        int totalChannels = 0;
        int successChannels = 0;

        @NonNull
        DsApiResponse[] responses;

        @NonNull
        List<CommentItem> commentItems;

        public ShareResult(@NonNull List<CommentItem> commentItems) {
            // Sized to the number of rows. addResponse fills slots by index, and slots it never
            // fills stay null.
            this.responses = new DsApiResponse[commentItems.size()];
            this.commentItems = commentItems;
        }

        /**
         * Every call adds to both tallies, so recording the same index twice counts its channels
         * twice.
         */
        public void addResponse(int index, DsApiResponse response) {
            Log.d("SharePostTaskFragment", "SharePostResult.addResponse: index: " + index + ", response: " + response + (ResponseUtils.isSuccess(response) ? " (success)" : " (failed)"));
            ResponseUtils.logResponse("SharePostTaskFragment", "SharePostResult.addResponse(" + index + ")", response);
            responses[index] = response;

            // every channel of the comment item counts toward the total, and toward the successes if the response succeeded
            int channelSize = commentItems.get(index).channels.size();
            totalChannels += channelSize;
            if (ResponseUtils.isSuccess(response)) {
                successChannels += channelSize;
            }
        }

        @NonNull
        public String getShareDate() {
            for (DsApiResponse response : responses) {
                if (response.result instanceof DsApiPostComment) {
                    DsApiPostComment comment = (DsApiPostComment) response.result;
                    if (comment.shareDate != null && !comment.shareDate.isEmpty()) {
                        Date date = comment.shareDate.get(0);
                        if (date != null) {
                            return DateFormatter.format(date, "MMM dd, yyyy hh:mm a").toString();
                        }
                    }
                }
            }
            return null;
        }

        /**
         * @see #allSucceeded()
         */
        @Deprecated
        public boolean isSuccessfulAll() {
            return allSucceeded();
        }

        /**
         * With no responses recorded both counts are 0, so this is true.
         */
        public boolean allSucceeded() {
            return successChannels == totalChannels;
        }

        /**
         * @see #hasAnySuccess()
         */
        @Deprecated
        public boolean hasSuccess() {
            return hasAnySuccess();
        }

        public boolean hasAnySuccess() {
            return successChannels > 0;
        }

        @Override
        public String toString() {
            return "SharePostResult{" +
                    ", commentItems=" + commentItems +
                    ", responses=" + Arrays.toString(responses) +
                    ", totalSelectedChannels=" + totalChannels +
                    ", success=" + successChannels +
                    '}';
        }
    }

    /**
     * Non-static inner class that bundles the per-row result, the default-channel save and the
     * refreshed user. The last two stay null when no row succeeded or an earlier step failed.
     */
    class ShareBatchResult {
        ShareResult commentItems;
        DsApiResponse<DsApiSuccess> shareResponse;
        DsApiResponse<DsApiUser> userResponse;
    }

    /**
     * Sends one share per CommentItem in order, all with the same schedule type, dates, reason and
     * extra data. If any row succeeds, it saves the union of channel ids as the user's defaults,
     * then refetches the user and stores it in the session. Otherwise it returns a failed response
     * that carries the per-row results.
     */
    public void startShare(final String postId, final ScheduleTypeEnum wrap, final UserActivityReasonEnum ure, final String extraData, final Callback callback, @Nullable final List<Date> shareDate, @Nullable final List<CommentItem> commentItems) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<ShareBatchResult>() {
            @Override
            public DsApiResponse<ShareBatchResult> request() {
                // With no rows, request() returns null and no server call is made.
                if (commentItems == null || commentItems.size() == 0) {
                    return null;
                }
                ShareBatchResult shareResult = new ShareBatchResult();
                ShareResult result = shareResult.commentItems = new ShareResult(commentItems);

                List<Long> allSelectedChannelIds = new ArrayList<>();
                int selectedChannelCount = 0;
                for (int i = 0; i < commentItems.size(); i++) {
                    final CommentItem item = commentItems.get(i);
                    for (Long id : item.channelIds) {
                        // Removes duplicate ids across rows while keeping first-seen order.
                        // Example: rows [1,2] and [2,3] give [1,2,3], while selectedChannelCount
                        // counts 4.
                        if (!allSelectedChannelIds.contains(id)) {
                            allSelectedChannelIds.add(id);
                        }
                    }
                    Log.d("SharePostTaskFragment", "startShare: " + i + ": " + item);
                    DsApiResponse<DsApiPostComment> sharePostResponse = getShareService().postComment(postId, wrap, item.channelIds, item.text, ure, shareDate, extraData);
                    result.addResponse(i, sharePostResponse);
                    selectedChannelCount += item.channelIds.size();
                }
                // The tracked count includes duplicate channels across rows.
                Analytics.INSTANCE.track(new ShareDialogShared(wrap, selectedChannelCount));
                if (result.hasAnySuccess()) {
                    // Default channels are saved only after at least one channel succeeded. The
                    // user is refetched only when that save succeeded.
                    shareResult.shareResponse = getShareService().postDefaultChannels(api.SessionManager.getInstance(getActivity()).getCurrentUser().id, allSelectedChannelIds);
                    if (ResponseUtils.isSuccess(shareResult.shareResponse)) {
                        shareResult.userResponse = ApiClient.getUser(3);
                        if (ResponseUtils.isSuccess(shareResult.userResponse)) {
                            api.SessionManager.getInstance().setUser(shareResult.userResponse.result);
                        }
                    }
                    // Partial failures still take the success path; callers check allSucceeded on
                    // the ShareResult.
                    return new DsApiResponse<>(shareResult);
                }
                // copy over the "complete failure" error object
                DsApiResponse<ShareBatchResult> failure = new DsApiResponse<>(shareResult);
                // When every row failed, the error and exception are taken from the first row
                // only.
                failure.exception = result.responses[0].exception;
                failure.error = result.responses[0].error;
                failure.success = false;
                return failure;
            }

            // The callback is skipped when none was given or the fragment has no activity. Success
            // and failure deliver the same result: the ShareResult with each row's response.
            private void notifyCallback() {
                if (callback != null && getActivity() != null) {
                    runWhenAttached(() -> sendResult(callback));
                }
            }

            @Override
            protected void onFailure() {
                notifyCallback();
            }

            @Override
            protected void onSuccess() {
                notifyCallback();
            }

            private void sendResult(@NonNull Callback callback) {
                // Delivers only the ShareResult; the default-channel and user responses are not
                // passed on.
                callback.invoke(getActivity(), response.result.commentItems);
            }
        });
    }

    @Override
    protected void sharePostText(String postId, String title, String description, final String postUrl, int actionType) {
        switch (actionType) {
            case 7:
                copyText(postUrl);
                break;

            case 6:
            case 5:
                shareViaIntent(postId, actionType, Uri.parse(postUrl));
                break;

            case 10:
                shareLinkedInUrl(Uri.parse(postUrl));
                break;
            case 9:
                shareXingUrl(Uri.parse(postUrl));
                break;
            case 8:
                shareTwitterPost(postId, Uri.parse(postUrl));
                break;

            default:
                super.sharePostText(postId, title, description, postUrl, actionType);
        }
        PostRepository.markPostShared(postId);
        PostRepository.markPostChanged(postId);
    }

    /**
     * When the chosen date differs from the original, each id in SHARE_IDS is rescheduled and the
     * NO_CONFIRMATION flag is passed on to onScheduledSharesResult. When the date is unchanged, no
     * call is made and the confirmation is shown again unless NO_CONFIRMATION is set. newDate must
     * be non-null for the equals call.
     */
    public void confirmScheduledShare(Bundle bundle) {
        Date newDate = ScheduledOptionsDialogFragment.getScheduledDate(bundle);
        Date originalDate = ScheduledOptionsDialogFragment.getDateFromBundle(bundle, ORIGINAL_SCHEDULED_DATE);
        // assume we want to show a confirmation if not passed in
        final boolean confirmed = bundle.getBoolean("NO_CONFIRMATION", false);

        if (!newDate.equals(originalDate)) {
            schedulePostShares(bundle.getLongArray("SHARE_IDS"), newDate, (List<DsApiResponse<DsApiScheduledShare>> responseList) -> onScheduledSharesResult(confirmed, bundle, responseList));
        } else if (!confirmed) {
            showScheduleConfirmation(bundle);
        }
    }

    public void onScheduledConfirmed(Bundle bundle) {
    }

    public boolean handleFacebookResult(int requestCode, int resultCode, Intent data) {
        // Returns whether the Facebook SDK consumed the result; this is false before any SDK
        // share.
        return callbackManager != null && callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each queue method defers the share until the fragment is attached.
     */
    public void queueCutAndPaste(DsApiPost post) {
        runWhenAttached(() -> shareCutAndPaste(post));
    }

    public void queueFacebook(DsApiPost post, Callback callback) {
        // Stored before queuing so showShareResult has a target when the Facebook share finishes.
        this.callback = callback;
        runWhenAttached(() -> shareFacebook(post));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 6156 is the request code of the Facebook send intent in shareViaIntent and counts as
        // success whatever the resultCode. Other codes go to the Facebook SDK first, then to the
        // superclass.
        if (requestCode == 6156) {
            showShareResult(true);
        } else if (!handleFacebookResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDialogButtonPressed(Bundle args) {
        int code = args.getInt(BUNDLE_REQUEST_CODE);
        // Only the schedule date picker's request code is handled. Positive confirms the chosen
        // date. Negative puts the original date back and shows the confirmation again, unless
        // NO_CONFIRMATION is set.
        if (code == 2563) { // share scheduled options set date
            int whichButton = args.getInt(GenericDialogFragment.BUTTON_WHICH_KEY);
            switch (whichButton) {
                case DialogInterface.BUTTON_POSITIVE:
                    SharePostTaskFragment parent = attachTo(getFragmentManager());
                    parent.confirmScheduledShare(args);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    // restore the original date and show the confirmation again
                    boolean noConfirmation = args.getBoolean("NO_CONFIRMATION", false);
                    if (!noConfirmation) {
                        Date originalScheduledDate = ScheduledOptionsDialogFragment.getDateFromBundle(args, ORIGINAL_SCHEDULED_DATE);
                        attachTo(getFragmentManager()).showScheduleConfirmation(ScheduledOptionsDialogFragment.putScheduledDate(originalScheduledDate, args));
                    }
                    break;
            }
        }
    }

    public void queueLinkedIn(DsApiPost post) {
        runWhenAttached(() -> shareLinkedIn(post));
    }

    public void queueTwitter(DsApiPost post) {
        runWhenAttached(() -> shareTwitter(post));
    }

    public void queueXing(DsApiPost post) {
        runWhenAttached(() -> shareXing(post));
    }

    /**
     * Copies with no clip label and shows a toast. Does nothing when the clipboard service is
     * missing.
     */
    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText(null, text);
            clipboard.setPrimaryClip(clip);
            ViewUtils.showToast(getContext(), getString(R.string.copied_to_clip_tray));
        }
    }

    /**
     * Type 5 sends the URL as plain text to the Facebook app, started for result 6156. Type 6
     * opens the SDK dialog, using the post's FacebookNative channel tag as the hashtag. Any other
     * value does nothing.
     */
    public void shareViaIntent(String postId, int shareType, Uri url) {
        if (shareType == 5) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url.toString());
            shareIntent.setPackage("com.facebook.katana");
            startActivityForResult(shareIntent, 6156);
        } else if (shareType == 6) {
            DsApiPost post = PostRepository.getPost(postId);
            String channelId = ChannelTaskFragment.getChannelTag(post, ChannelTypeEnum.FacebookNative.name());
            doShareOnFacebookViaSdk(channelId, url);
        }
    }

    public void shareLinkedInUrl(Uri url) {
        // Opens the LinkedIn share page for url in the LinkedIn app when it is enabled, otherwise
        // in a Custom Tab.
        String request = "https://www.linkedin.com/sharing/share-offsite/?url=" + url;
        openUrl((HelperActivity) getActivity(), request, "com.linkedin.android");
    }

    /**
     * Builds the tweet text from the short suggested text, then a space and the post's
     * TwitterNative channel tag. Example: "Read this" and "#news" give "Read this #news"; with no
     * suggested text the result is " #news" with a leading space.
     */
    public void shareTwitterPost(String postId, Uri url) {
        DsApiPost post = PostRepository.getPost(postId);
        String suggestedText = "";
        if (!TextUtils.isEmpty(post.shortSuggestedShareText)) {
            suggestedText += post.shortSuggestedShareText;
        }

        String channelId = ChannelTaskFragment.getChannelTag(post, ChannelTypeEnum.TwitterNative.name());
        if (!TextUtils.isEmpty(channelId)) {
            suggestedText += " " + channelId;
        }
        String request = IntentFactory.getTweetUrl(url.toString(), suggestedText);
        openUrl((HelperActivity) getActivity(), request, "com.twitter.android");
    }

    public void shareXingUrl(Uri url) {
        // Opens the Xing share page for url in the Xing app when it is enabled, otherwise in a
        // Custom Tab.
        String request = "https://www.xing.com/spi/shares/new?url=" + url;
        openUrl((HelperActivity) getActivity(), request, "com.xing.android");
    }

    /**
     * Shows the confirmation with this bundle as its arguments. Its buttons lead to
     * onScheduledConfirmed or back to showScheduleOptions.
     */
    public void showScheduleConfirmation(Bundle bundle) {
        DialogFragment isConfirmed = new ScheduledConfirmationDialogFragment();
        isConfirmed.setArguments(bundle);
        isConfirmed.show(getFragmentManager(), ScheduledConfirmationDialogFragment.FRAGMENT_TAG);
    }
}
