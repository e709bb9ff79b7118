/*
 * Shows a newsletter in an embedded web view and routes the links tapped inside it. The fragment
 * takes the newsletter id and broadcast id from the host intent, uses the cached newsletter or
 * fetches and caches it, then adds a WebFragment with its content and logs a broadcast view. Every
 * link tap goes to LinkHandler: a deep link to a post loads that post first if it is not cached,
 * checks whether the user may like, comment or share it, and then starts the target screen with
 * the newsletter's own extras added. A Home deep link reloads in the web view; any other link
 * opens in a custom tab.
 */
package com.garlevio.android.voicestorm.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.ErrorTrackingWebViewClient;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.analytics.BroadcastViewed;
import com.garlevio.android.voicestorm.customviews.AlertDialogBuilder;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPost;

import com.birbit.android.jobqueue.TagConstraint;

import util.CustomTabsHelper;
import util.ErrorMessages;

import api.ApiClient;

import tracking.Analytics;

import deeplink.DeepLink;
import deeplink.DeepLinkParser;

public class NewsletterActivity extends HelperActivity {
    public static class NewsletterFragment extends ProgressFragment {
        /**
         * Tag for the newsletter fetch task, so onStop can cancel it.
         */
        public static final String TAG = NewsletterFragment.class.getName() + ".TAG";
        String    newsletterId;
        Long      broadcastId;

        class LinkHandler {
            BundleBuilder   linkRouter = BundleBuilder.create();
            /**
             * Set by handleUrl; the post handlers read it when they finish, including after an
             * asynchronous post load.
             */
            DeepLink        deepLink;

            /**
             * When the post is not cached, loads it and calls itself again with the loaded id, by
             * which time the repository holds it. Always returns true, so the web view never opens
             * the link itself.
             */
            private boolean handleCommentLink(String postId) {
                DsApiPost item = PostRepository.getPost(postId);
                if (item == null) {
                    loadPostThen(postId, this::handleCommentLink);
                } else {
                    // Users allowed to comment go to the target screen; others get a dialog.
                    if (item.userCommentable) {
                        startNavigationWithExtras(deepLink.getTarget(), deepLink.getExtras());
                    } else {
                        final AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
                        builder.setMessage(com.swkaleidoscope.R.string.newsletter_post_comment_user_disabled);
                        builder.setPositiveButton(com.swkaleidoscope.R.string.ok, null);
                        builder.show();
                    }
                }
                return true;
            }
            private boolean handleLikeLink(String postId) {
                DsApiPost item = PostRepository.getPost(postId);
                if (item == null) {
                    loadPostThen(postId, this::handleLikeLink);
                } else {
                    if (item.userLikeable) {
                        startNavigationWithExtras(deepLink.getTarget(), deepLink.getExtras());
                    } else {
                        final AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
                        builder.setMessage(com.swkaleidoscope.R.string.newsletter_post_like_user_disabled);
                        builder.setPositiveButton(com.swkaleidoscope.R.string.ok, null);
                        builder.show();
                    }
                }
                return true;
            }
            /**
             * Has no permission check: once the post is present the target opens.
             */
            private boolean handleViewLink(String postId) {
                DsApiPost item = PostRepository.getPost(postId);
                if (item == null) {
                    loadPostThen(postId, this::handleViewLink);
                } else {
                    startNavigationWithExtras(deepLink.getTarget(), deepLink.getExtras());
                }
                return true;
            }
            private boolean handleShareLink(String postId) {
                DsApiPost item = PostRepository.getPost(postId);
                if (item == null) {
                    loadPostThen(postId, this::handleShareLink);
                } else {
                    if (item.userShareable) {
                        startNavigationWithExtras(deepLink.getTarget(), deepLink.getExtras());
                    } else {
                        final AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
                        builder.setMessage(com.swkaleidoscope.R.string.newsletter_post_sharing_user_disabled);
                        builder.setPositiveButton(com.swkaleidoscope.R.string.ok, null);
                        builder.show();
                    }
                }
                return true;
            }
            /**
             * Returns true when the link was handled here, false for the caller to open it
             * elsewhere.
             */
            public boolean handleUrl(String url) {
                linkRouter.clear();
                deepLink = DeepLinkParser.parse(Uri.parse(url));

                if (deepLink != null) {
                    ActivityNavigator.ActivityTarget target = deepLink.getTarget();
                    // A Home link is loaded in the existing web fragment; without one it is left
                    // to the caller.
                    if (target == ActivityNavigator.ActivityTarget.Home) {
                        WebFragment mWebFragment = (WebFragment) host.getSupportFragmentManager().findFragmentByTag("WebFragment");
                        if (mWebFragment != null) {
                            mWebFragment.loadUrl(url);
                            return true;
                        } else {
                            return false;
                        }
                    }
                    String postId = deepLink.getExtra("com.garlevio.android.voicestorm.PostId", null);
                    if (target == ActivityNavigator.ActivityTarget.ViewPostFull) {
                        // The flags are checked in this order, so a link with both DoLikePost and
                        // OpenShareDialog set is treated as a like.
                        if (deepLink.getExtra("com.garlevio.android.voicestorm.DoLikePost", Boolean.FALSE)) {
                            return handleLikeLink(postId);
                        } else if (deepLink.getExtra("com.garlevio.android.voicestorm.OpenDiscussionCommentTab", Boolean.FALSE)) {
                            return handleCommentLink(postId);
                        } else if (deepLink.getExtra("com.garlevio.android.voicestorm.OpenShareDialog", Boolean.FALSE)) {
                            return handleShareLink(postId);
                        } else {
                            return handleViewLink(postId);
                        }
                    } else if (target == ActivityNavigator.ActivityTarget.MyShares) {
                        return handleShareLink(postId);
                    }
                }

                return false;
            }
        }

        /**
         * Adds the host intent's reason and activity id (-1 when absent), marks the newsletter
         * screen as the home-up target and adds the newsletter id, then starts the target.
         */
        private void startNavigationWithExtras(ActivityNavigator.ActivityTarget target, BundleBuilder bundleBuilder) {
            // add extras from newsletter intent
            bundleBuilder
                .putString("com.garlevio.android.voicestorm.Reason", getHostActivity().getIntent().getStringExtra("com.garlevio.android.voicestorm.Reason"))
                .putLong("com.garlevio.android.voicestorm.ActivityId", getHostActivity().getIntent().getLongExtra("com.garlevio.android.voicestorm.ActivityId", -1))
                .putString("com.garlevio.android.voicestorm.HomeUpActivity", ActivityNavigator.ActivityTarget.ViewNewsletter.toString())
                .putString("BUNDLE_NEWSLETTER_ID", newsletterId);

            ActivityNavigator.start(getContext(), target, bundleBuilder.build());
        }

        private void loadPostThen(String postId, PostIdCallback callback) {
            // The progress dialog is dismissed on success (before the callback) and on failure.
            GenericDialogFragment.showProgressDialog(getHostActivity(), getString(com.swkaleidoscope.R.string.progress_bar_loading), true);
            VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiPost>(getContext()) {
                @Override
                public DsApiResponse<DsApiPost> request() {
                    return ApiClient.getPost(postId, 465, null);
                }

                @Override
                protected void onSuccess() {
                    // Stored before the callback, so the handler finds the post in the repository
                    // when it runs again.
                    PostRepository.putPost(getResponse().result);
                    // Posting to the root view runs the dialog dismissal and callback on the UI
                    // thread.
                    getRootView().post(() -> notifyPostId(callback));
                }

                private void notifyPostId(PostIdCallback callback) {
                    GenericDialogFragment.dismissByTag(getFragmentManager());
                    callback.onPostId(getResponse().result.postId);
                }

                @Override
                protected void onFailure() {
                    GenericDialogFragment.dismissByTag(getParentFragmentManager());
                    // Only a not_found error with at least one message shows a message; other
                    // failures just close the dialog.
                    if (getResponse() != null && getResponse().error != null
                            && getResponse().error.messages != null
                            && getResponse().error.code.equals("not_found")
                            && getResponse().error.messages.size() > 0) {
                        GenericDialogFragment.showMessage(getHostActivity(), getString(com.swkaleidoscope.R.string.newsletter_post_not_accessible), false);
                    }
                }
            });
        }

        interface PostIdCallback {
            void onPostId(String postId);
        }

        private void showNewsletter(DsApiNewsletter newsletter) {
            WebFragment mWebFragment = WebFragment.newInstance(null, newsletter.content);
            // The tag "WebFragment" is the one handleUrl looks up; commitAllowingStateLoss lets a
            // result that arrives after state is saved be added without throwing.
            getFragmentManager().beginTransaction().add(com.swkaleidoscope.R.id.container, mWebFragment, "WebFragment").commitAllowingStateLoss();
            mWebFragment.setWebViewClient(new ErrorTrackingWebViewClient() {
                LinkHandler linkHandler = new LinkHandler();

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    super.shouldOverrideUrlLoading(view, request);
                    if (!linkHandler.handleUrl(request.getUrl().toString())) {
                        CustomTabsHelper.openUrl(request.getUrl().toString());
                    }
                    // Always true, so the web view itself never navigates; each URL either goes to
                    // LinkHandler or opens in a custom tab.
                    return true;
                }
            });
            // The broadcast id is -1 when the intent had none.
            Analytics.INSTANCE.track(new BroadcastViewed(broadcastId));
        }

        /**
         * The method name is passed as a string to fragmentCallback for retry, so renaming it
         * breaks that retry.
         */
        @CallbackKeep
        private void fetchNewsletter() {
            showMessage(getString(com.swkaleidoscope.R.string.progress_bar_loading), true);
            VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiNewsletter>(TAG) {
                @Override
                public DsApiResponse<DsApiNewsletter> request() {
                    // A negative broadcast id, such as the -1 default, is sent as null.
                    return ApiClient.getNewsletter(newsletterId, broadcastId >= 0 ? broadcastId : null);
                }

                @Override
                protected void onSuccess() {
                    PostRepository.cacheNewsletter(getResponse().result);
                    showNewsletter(getResponse().result);
                    showMessage(null, false);
                }

                @Override
                protected void onFailure() {
                    // Errors are only shown while the fragment is attached to an activity.
                    if (getActivity() != null) {
                        // When handleApiErrors does not take the error, its message is shown in
                        // place of the page.
                        if (!handleApiErrors(false, null, fragmentCallback("fetchNewsletter"), getResponse().error)) {
                            showMessage(ErrorMessages.getErrorMessage(getActivity(),
                                    null, getResponse().error), false);
                        }
                    }
                }
            });
        }

        @Override
        public @Nullable
        View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            super.onCreateView(inflater, container, savedInstanceState);
            newsletterId = getActivity().getIntent().getStringExtra("BUNDLE_NEWSLETTER_ID");
            // Defaults to -1 when the intent has no broadcast id.
            broadcastId = getActivity().getIntent().getLongExtra("com.garlevio.android.voicestorm.BroadcastId", -1);

            DsApiNewsletter newsletter = PostRepository.findNewsletter(newsletterId);
            if (newsletter == null) {
                fetchNewsletter();
            } else {
                showNewsletter(newsletter);
            }

            return getRootView();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Cancels only tasks tagged TAG, which is the newsletter fetch; post loads are created
            // without this tag.
            VoiceStormApp.getInstance().getAppComponent().cancelTasks(null, TagConstraint.ANY, TAG);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replace puts a new fragment in the container on every create; it reads its ids from the
        // intent again.
        getSupportFragmentManager().beginTransaction().replace(com.swkaleidoscope.R.id.container, new NewsletterFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // When the navigator does not handle Up for this intent, the activity just finishes.
            if (!ActivityNavigator.handleHomeUp(this, getIntent())) {
                finish();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected int getTitleResource() {
        return -1;
    }
}
