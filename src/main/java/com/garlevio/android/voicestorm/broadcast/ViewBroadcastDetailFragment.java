/*
 * Displays one broadcast, identified by a required argument, by reading its info from
 * PostRepository and binding it into a BroadcastDetailView. bindBroadcast is the central step. It
 * fetches from the API when the cache is empty or stale, waits for cached survey answers on survey
 * broadcasts, then binds media, marks the broadcast read and decides whether back is allowed. API
 * callbacks, survey answer updates and live stream changes all end by calling bindBroadcast again.
 * CTA and attachment clicks branch on the article's subtype to start a survey, ask for
 * acknowledgement, open a post or launch a live stream.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import app.binding.BroadcastDetailViewBinding;

import survey.BroadcastSurveyViewModel;
import survey.SurveyViewHelper;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.AlternativeDialogFragment;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.android.voicestorm.PostMediaBinder;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.CallbackKeep;
import com.garlevio.android.voicestorm.activity.GenericDialogFragment;
import com.garlevio.android.voicestorm.activity.PostTaskFragment;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.android.voicestorm.analytics.DocumentDownloadTrack;
import com.garlevio.android.voicestorm.customviews.BroadcastDetailView;
import com.garlevio.android.voicestorm.customviews.DocumentsView;
import com.garlevio.android.voicestorm.notification.NotificationTaskFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostTaskFragment;
import com.garlevio.android.voicestorm.sharepost.SharePostV8Fragment;
import com.garlevio.android.voicestorm.viewpost.MediaInfo;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiDocumentInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSuccess;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.swkaleidoscope.R;

import api.ApiClient;
import api.ResponseUtils;

import livestream.LiveStreamLauncher;

import tracking.Analytics;

import java.util.Date;

public class ViewBroadcastDetailFragment extends ProgressFragment implements
        GenericDialogFragment.DialogCallback,
        BroadcastDetailView.BroadcastDetailListener,
        DocumentsView.DocumentsListener,
        PostRepository.BroadcastListener {
    public static final String TAG = ViewBroadcastDetailFragment.class.getName();
    BroadcastDetailViewBinding binding;
    BroadcastDetailView detailView;
    /**
     * Created from the first bound info and updated in place on later binds. Its subtype decides
     * what the CTA and attachment clicks do.
     */
    ArticleBroadcast article;
    Long notificationId;
    Long broadcastId;
    private BroadcastSurveyViewModel surveyViewModel;
    /**
     * Set by refreshSurvey so that the next answer update also shows the survey results once.
     */
    private boolean awaitingSurvey;
    /**
     * Kept so that activity results can be offered to the most recently launched live stream.
     */
    private LiveStreamLauncher liveStreamDialog;

    public static ViewBroadcastDetailFragment newInstance(Bundle args) {
        // The broadcast id is the key bindBroadcast uses for every repository lookup, so a bundle
        // without it is rejected here.
        if (!args.containsKey("com.garlevio.android.voicestorm.BroadcastId")) {
            throw new IllegalArgumentException(ViewBroadcastDetailFragment
                    .class
                    .getName() + " needs broadcast id");
        }
        ViewBroadcastDetailFragment fragment = new ViewBroadcastDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void observeSurveyAnswers() {
        // Each emission of answers goes to showSurvey, which rebinds the broadcast while this
        // fragment's lifecycle is active.
        surveyViewModel.getSurveyAnswers()
                       .observe(this, this::showSurvey);
    }

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the host activity, so cached surveys are shared with anything else in that
        // activity that asks for this view model.
        surveyViewModel = ViewModelProviders.of(getActivity())
                                            .get(BroadcastSurveyViewModel.class);

    }

    @CallbackKeep
    public void onAcknowledgeBroadcast(DsApiResponse result) {
        // On success, a local read confirmation date is stored in the cached info before
        // rebinding, instead of fetching the broadcast again. On failure, the CTA that
        // onDialogButtonPressed disabled is re-enabled so the user can try again.
        if (ResponseUtils.isSuccess(result)) {
            PostRepository.getBroadcastInfo(broadcastId).readConfirmationDate = new Date();
            bindBroadcast();
        } else {
            detailView.setCtaEnabled(true);
        }
    }

    @CallbackKeep
    public void onMarkBroadcastAsRead(DsApiResponse<DsApiSuccess> result) {
        if (!ResponseUtils.isSuccess(result)) {
            // fragmentCallback refers to methods by name as strings, so names like
            // markBroadcastAsRead and onMarkBroadcastAsRead must stay in step with those strings.
            handleApiErrors(false, null, fragmentCallback("markBroadcastAsRead"), result.error);
        }
    }

    @CallbackKeep
    private void markBroadcastAsRead() {
        // bindBroadcast calls this on every bind. Only an unread article sends the read request
        // and, when a notification id is set, a read tracking event.
        if (!article.isRead()) {
            NotificationTaskFragment.markBroadcastRead(getHostActivity(), article.getBroadcast(), fragmentCallback("onMarkBroadcastAsRead"));
            if (notificationId != null) {
                NotificationTaskFragment.trackNotificationRead(getContext(), PostRepository.getNotification(notificationId), DsApiEnums.NotificationActionSource.Default, 0);
            }
        }
    }


    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = BroadcastDetailViewBinding.inflate(inflater, container, false);
        detailView = binding.broadcastDetailContent.getRoot();

        setContentView(binding.getRoot());
        // The loading message stays up until a complete bindBroadcast clears it.
        showMessage(getString(R.string.progress_bar_loading), true);
        notificationId = getArgs().getLong("com.garlevio.android.voicestorm.NotificationId");
        broadcastId = getArgs().getLong("com.garlevio.android.voicestorm.BroadcastId");
        observeSurveyAnswers();
        // This first bind either uses cached info or starts a fetch whose callback binds again.
        bindBroadcast();
        return getRootView();
    }

    @Override

    public void onDestroyView() {
        super.onDestroyView();
        // Only post broadcasts register an observer in bindBroadcast. Removal is skipped when no
        // observable is found or this fragment is not registered.
        if (article instanceof ArticleBroadcast.PostArticleBroadcast) {
            final PostRepository.PostObservable i = PostRepository.getPostObservable(((ArticleBroadcast.PostArticleBroadcast) article).getPost().postId);
            if (i != null && i.hasObserver(this)) {
                i.unregisterObserver(this);
            }
        }
    }

    private void setDisplayHint(int hint) {
        // Forwards a visibility hint to the attachment media frame, so the media views inside can
        // react when the fragment pauses or resumes.
        FrameLayout f = binding.broadcastDetailContent.postMedia.broadcastAttachmentMedia;
        if (f != null) {
            f.dispatchDisplayHint(hint);
        }
    }

    @CallbackKeep
    private void onBroadcastInfo(DsApiResponse<DsApiBroadcastInfo> response) {
        // A successful response replaces the cached info and rebinds. Otherwise, while still
        // attached and when the shared error handler does not take the error, a generic error
        // message replaces the loading text.
        if (ResponseUtils.isSuccess(response)) {
            PostRepository.putBroadcastInfo(response.result);
            bindBroadcast();
        } else if (getActivity() != null && !handleApiErrors(false, null, fragmentCallback("fetchBroadcastInfo"), response.error)) {
            showMessage(getResources().getString(R.string.broadcast_error_default), false);
        }
    }

    @CallbackKeep
    private void fetchBroadcastInfo() {
        // The request runs on the app component's executor. onFinished posts the result through
        // the main thread handler before onBroadcastInfo touches any views.
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiBroadcastInfo>(getContext()) {
            @Override
            public DsApiResponse<DsApiBroadcastInfo> request() {
                return ApiClient.getBroadcast(broadcastId);

            }

            @Override
            protected void onStart() {

            }

            @Override
            protected void onCancel(int cancelReason, Throwable throwable) {

            }

            private void deliverResult() {
                onBroadcastInfo(getResponse());
            }

            @Override
            protected void onFinished(boolean success) {
                super.onFinished(success);
                mainThreadHandler.post(this::deliverResult);
            }
        });
    }

    private void showSurvey(DsApiSurveyWithAnswers answers) {
        // Each answer update rebinds, so a survey broadcast that bindBroadcast left waiting for
        // cached answers can finish binding.
        bindBroadcast();
        if (awaitingSurvey) {
            // a stale cache makes the next bind fetch the broadcast again
            PostRepository.setBroadcastsStale(true);
            bindBroadcast();
            // Results are shown over the current view. The flag is then cleared, so later answer
            // updates only rebind.
            SurveyViewHelper.INSTANCE.showSurveyResult(answers, getView());
            awaitingSurvey = false;
        }
    }

    @CallbackKeep
    private void refreshSurvey(long surveyId) {
        // Ids of zero or below are ignored. A positive id reloads the survey, and its answers
        // arrive through observeSurveyAnswers.
        if (0L < surveyId) {
            awaitingSurvey = true;
            surveyViewModel.loadSurvey(surveyId);
        }
    }

    @Override
    public void onLiveStreamStateChanged(@NonNull DsApiPost post, @NonNull DsApiEnums.LiveStreamStateEnum ls) {
        // The updated post replaces the first post in the cached info, which onAttachmentClick
        // also reads as the broadcast's post.
        PostRepository.getBroadcastInfo(broadcastId).posts.set(0, post);
        bindBroadcast();
    }

    @Override
    public void onCtaClick(View v) {
        // The view's tag is the article set in bindBroadcast. A survey article opens the survey
        // question screen with request code 107, and an OK result reloads the survey in
        // onActivityResult.
        if (v.getTag() instanceof ArticleBroadcast.SurveyArticleBroadcast) {
            startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.SurveyQuestion,
                                                  BundleBuilder.create()
                                                               .putLong("com.garlevio.android.voicestorm.SurveyId",
                                                                  ((ArticleBroadcast.SurveyArticleBroadcast) article).getSurveyId()
                                                               )
                                                               .build(),
                                                  Integer.valueOf(
                                                          Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                  )
            ), 107);
        } else if (v.getTag() instanceof ArticleBroadcast) {
            ArticleBroadcast article = (ArticleBroadcast) v.getTag();
            // Acknowledgement comes before sharing or opening. The confirm dialog reports back to
            // onDialogButtonPressed through the callback set below.
            if (article.needsAcknowledgement()) {
                GenericDialogFragment fragment = GenericDialogFragment.newInstance(getString(R.string.broadcast_dialog_confirm_title_ack),
                                                                                   getString(R.string.broadcast_dialog_confirm_message_ack), null
                );
                fragment.setPositiveButton(getString(R.string.broadcast_dialog_confirm_positive_button_text));
                fragment.setNegativeButton(getString(R.string.cancel));
                fragment.setFragmentCallback(this, this);
                fragment.show(getFragmentManager(),
                              GenericDialogFragment.FRAGMENT_TAG
                );
            } else if (v.getTag() instanceof ArticleBroadcast.PostArticleBroadcast &&
                    ((ArticleBroadcast.PostArticleBroadcast) v.getTag()).isShareable()) {
                ArticleBroadcast.PostArticleBroadcast postArticle = (ArticleBroadcast.PostArticleBroadcast) v.getTag();
                openPostWithShareDialog(postArticle.getPost().postId);
            } else {
                onAttachmentClick(v);
            }
        }
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 11446 is the share screen started by onShareClicked. 107 is the survey screen
            // started by onCtaClick, and its OK result triggers refreshSurvey.
            case 11446:
                SharePostV8Fragment.showShareResult(resultCode,
                                                    data, getFragmentManager()
                );
                break;
            case 107:
                if (resultCode == Activity.RESULT_OK) {
                    refreshSurvey(((ArticleBroadcast.SurveyArticleBroadcast) article).getSurveyId());

                }
                break;
        }
        // Every request code, including the two handled above, is offered to the last live stream
        // launcher first. The superclass gets the result only when no launcher exists or the
        // launcher does not handle it.
        if (liveStreamDialog == null || !liveStreamDialog.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void bindBroadcast() {
        // Does nothing when detached, because the activity cast and host activity calls below need
        // a host.
        if (getActivity() == null) {
            return;
        }
        DsApiBroadcastInfo bi = PostRepository.getBroadcastInfo(broadcastId);
        // Missing or stale info starts a fetch and returns, and onBroadcastInfo calls back into
        // this method once the info arrives.
        if (bi == null || PostRepository.isBroadcastsStale()) {
            fetchBroadcastInfo();
            return;
        }
        // Later binds update the same article in place, so views tagged with it keep pointing at
        // current data.
        if (article == null) {
            article = ArticleBroadcast.create(getContext(), bi);
        } else {
            article.update(bi);
        }
        if (article instanceof ArticleBroadcast.SurveyArticleBroadcast) {
            ArticleBroadcast.SurveyArticleBroadcast surveyArticle = ((ArticleBroadcast.SurveyArticleBroadcast) article);
            final long id = surveyArticle.getSurveyId();
            DsApiSurveyWithAnswers survey = surveyViewModel.getCachedSurvey(
                    id
            );
            // A survey broadcast binds nothing further until the view model has cached answers for
            // it, and the loading message stays up until then. showSurvey rebinds when answers are
            // emitted.
            if (survey == null) {
                return;
            }
            surveyArticle.setSurveyAnswers(survey);

        }
        ((ViewBroadcastDetailActivity) getActivity()).setBackEnabled(!article.needsAcknowledgement() ||
                                                                             bi.getPriority() != DsApiEnums.UserNotificationPriorityEnum.Urgent);
        // The estimated width of the detail view selects the image size and is stored as the
        // container width for media layout.
        final int idx = getHostActivity().estimateViewWidth(detailView, binding.getRoot());
        final MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.imageInfo = ResponseUtils.getImageForWidth(article.getImage(),
                                      idx
        );
        mediaInfo.containerWidth = idx;
        if (article instanceof ArticleBroadcast.PostArticleBroadcast) {
            DsApiPost post = ((ArticleBroadcast.PostArticleBroadcast) article).getPost();
            // Lets the media binder fill video details into mediaInfo for this width.
            PostMediaBinder.hasVideoMedia(post,
                              idx, mediaInfo
            );
            if (PostUtils.hasImageGallery(post)) {
                // Gallery images are requested at the screen's full width and half its height.
                mediaInfo.galleryImages = ResponseUtils.getGalleryImages(post.imageGallery,
                                                                   getResources().getDisplayMetrics().widthPixels,
                                                                   getResources().getDisplayMetrics().heightPixels /
                                                                           2
                );
                // The single image is cleared in favour of the gallery. The frame takes full width
                // and the height set by bindMedia.
                mediaInfo.imageInfo = null;
                binding.broadcastDetailContent.postMedia.broadcastAttachmentMedia.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                                                                                   mediaInfo.mediaHeight));
            } else if (mediaInfo.imageInfo == null) {
                // The post's own image at this width is used only when the broadcast supplies no
                // image.
                mediaInfo.imageInfo = ResponseUtils.getImageInfo(post,
                                                             idx
                );
            }
            // The post is cached only when absent, so an existing cached copy is not replaced.
            if (PostRepository.getPost(post.postId) == null) {
                PostRepository.putPost(post);
            }
            PostRepository.PostObservable postObservable = PostRepository.getPostObservable(post.postId);
            // Guarded so that repeated binds register this fragment once. onDestroyView removes
            // the registration.
            if (!postObservable.hasObserver(this)) {
                postObservable.registerObserver(this);
            }
        }
        detailView.bindBroadcast(article, mediaInfo);
        detailView.setDocumentEventListener(this);
        detailView.setEventListener(this);
        detailView.setTag(article);
        // Runs on every bind, and markBroadcastAsRead returns early for an article that is already
        // read.
        markBroadcastAsRead();
        showMessage(null, false);
        // Pull-to-refresh is turned off after each bind.
        swipeRefreshLayout.setEnabled(false);
    }

    @Override
    public void onAttachmentClick(View v) {
        if (v.getTag() instanceof ArticleBroadcast) {
            ArticleBroadcast article = (ArticleBroadcast) v.getTag();
            // Survey articles ignore attachment clicks. Post articles act on the first post of the
            // broadcast and ignore posts with an empty id.
            if (article instanceof ArticleBroadcast.SurveyArticleBroadcast) {
                return;
            } else if (article instanceof ArticleBroadcast.PostArticleBroadcast) {
                final DsApiPost post = article.getBroadcast().posts.get(0);
                if (post != null && !TextUtils.isEmpty(post.postId)) {
                    // An excluded post only shows an explanatory dialog. A live stream opens
                    // through a launcher kept for onActivityResult. Any other post opens in the
                    // full post screen without the share drawer.
                    if (post.getApprovalState() == DsApiEnums.ApprovalStateEnum.Excluded) {
                        // show msg
                        showExcludedPostDialog(post);
                    } else if (post.isLiveStream) {
                        // launch stream
                        liveStreamDialog = new LiveStreamLauncher(getActivity());
                        liveStreamDialog.launch(post);
                    } else {
                        openPost(post.postId,
                                 false
                        );
                    }
                }
            }
        }
    }

    public void openPost(String postId, boolean showSharePostDrawer) {
        // The reason and activity id are copied from this fragment's own arguments, and the
        // home-up target is set to the notifications screen.
        ActivityNavigator.start(getContext(), ActivityNavigator.ActivityTarget.ViewPostFull,
                                          BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId", postId
                                          ).putString("com.garlevio.android.voicestorm.Reason",
                                                             getArgs().getString("com.garlevio.android.voicestorm.Reason")
                                          ).putLong("com.garlevio.android.voicestorm.ActivityId", getArgs().getLong("com.garlevio.android.voicestorm.ActivityId")).putString("com.garlevio.android.voicestorm.HomeUpActivity", ActivityNavigator.ActivityTarget.Notifications.toString()).putBoolean(
                                                  "com.garlevio.android.voicestorm.OpenShareDialog",
                                                  showSharePostDrawer
                                          ).build(), null);
    }

    public void openPostWithShareDialog(String postId) {
        openPost(postId, true);
    }

    private void showExcludedPostDialog(DsApiPost post) {
        new AlternativeDialogFragment.Builder().setTitle(R.string.broadcast_excluded_post_dialog_title).setMessage(R.string.broadcast_excluded_post_dialog_message
        ).setPositiveButton(android.R.string.ok)
                                                                .show(getFragmentManager()
                                                                );

    }

    @Override
    public void onDialogButtonPressed(Bundle result) {
        // Only the positive button sends the acknowledgement and disables the CTA until
        // onAcknowledgeBroadcast rebinds or re-enables it. Whatever button was pressed, the dialog
        // found by its tag is then dismissed.
        final int which = result.getInt(GenericDialogFragment.BUTTON_WHICH_KEY);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                NotificationTaskFragment.acknowledgeBroadcast(getHostActivity(), article.getBroadcast().id,
                                                       fragmentCallback("onAcknowledgeBroadcast")
                );
                if (notificationId != null) {
                    NotificationTaskFragment.trackNotificationAcknowledged(getContext(), PostRepository.getNotification(notificationId), 0);
                }
                detailView.setCtaEnabled(false);
        }
        DialogFragment fragment = (GenericDialogFragment) getFragmentManager().findFragmentByTag(GenericDialogFragment.FRAGMENT_TAG);
        if (fragment != null) {
            fragment.dismiss();
        }
    }

    @Override
    public void onDocumentClick(
            DocumentsView documentsView, DsApiDocumentInfo document
    ) {
        // A document that is not opened from an existing download is handed to the task fragment
        // to download. The download track event is recorded only when openIfDownloaded returns
        // true.
        if (!DocumentsView.openIfDownloaded(getContext(), document)) {
            PostTaskFragment.getOrAddInstance(getFragmentManager())
                            .downloadDocument(document);
        } else {
            final DocumentDownloadTrack event = new DocumentDownloadTrack(document.id,
                                                                          DsApiEnums.UserActivityReasonEnum.Organic,
                                                                          null
            );
            Analytics.INSTANCE.track(event);
        }
    }

    @Override
    public void onDocumentsRendered(DocumentsView documentsView) {

    }

    @Override
    public void onClick(View v) {

    }

    public void onPostsChanged() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume so that media in the attachment frame follows the fragment's
        // visibility.
        setDisplayHint(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDisplayHint(View.VISIBLE);
    }

    public void onPostHidden(@NonNull DsApiPost post) {

    }

    public void onPostViewed(@NonNull DsApiPost post) {

    }

    public void onPostAction(@NonNull DsApiPost post, int action, Object... extras) {
    }

    @Override
    public void onSurveyResults(@NonNull DsApiPost post, @NonNull DsApiSurveyResults results) {

    }

    @Override
    public void onShareClicked(View v, DsApiEnums.ProviderReactionTypeEnum reactionType) {
        // Handle sharing to SocialMedia.
        if (article instanceof ArticleBroadcast.PostArticleBroadcast) {
            ArticleBroadcast.PostArticleBroadcast postArticle = (ArticleBroadcast.PostArticleBroadcast) article;
            // When shareReactionToTwitter returns true, nothing else happens. Otherwise the share
            // screen starts with request code 11446, and onActivityResult shows its result.
            if (SharePostTaskFragment.shareReactionToTwitter(getHostActivity(),
                                                             postArticle.getPost(),
                                                             reactionType
            )) {
                return;
            }
            Bundle bundleForAnalytics = BundleBuilder.create().putString("com.garlevio.android.voicestorm.PostId",
                                                            postArticle.getPost().postId
            ).putSerializable("com.garlevio.android.voicestorm.ReactionType", reactionType).putString("com.garlevio.android.voicestorm.PostId",
                                                        postArticle.getPost().postId
            ).build();
            startActivityForResult(ActivityNavigator.createIntent(getContext(), ActivityNavigator.ActivityTarget.SharePostV8,
                                                       bundleForAnalytics, null
            ), 11446
            );
        }
    }

    @Override
    public void onResponse(DsApiResponse response, int what, Object obj) {
        // Generic API responses only go through the shared error handler, with no callback.
        handleApiErrors(false, null, null, response.error);
    }
}
