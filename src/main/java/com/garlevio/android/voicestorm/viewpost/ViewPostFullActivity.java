package com.garlevio.android.voicestorm.viewpost;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.BundleBuilder;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ActivityNavigator;
import com.garlevio.android.voicestorm.activity.HelperActivity;
import com.garlevio.android.voicestorm.customviews.DiscussionHeaderView;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

import api.ApiClient;
import app.jobs.PostLikeJob;
import util.ErrorMessages;
import util.ViewUtils;

/**
 * One post on its own screen (extras PostId, ActivityId, Reason; OpenLiveStream starts its live
 * stream). A post not in the store yet is fetched first. The post's discussion header is handled
 * here, and so are the actions an app link asks for (like, comment, share).
 */
public class ViewPostFullActivity extends HelperActivity implements DiscussionHeaderView.Callback {
    private static final String PACKAGE = "com.garlevio.android.voicestorm.";
    private static final int LIKE_REQUEST = 6463;

    private String postId;

    @Override
    protected int getTitleResource() {
        return R.string.view_post_full_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLifecycleHelper().shouldAbort()) {
            return;
        }
        postId = getIntent().getStringExtra(PACKAGE + "PostId");
        if (TextUtils.isEmpty(postId)) {
            finish();
            return;
        }
        // After recreation the fragment manager restores the fragment.
        if (getSupportFragmentManager().findFragmentByTag(ViewPostFullFragment.FRAGMENT_TAG) != null) {
            return;
        }
        if (PostRepository.getPost(postId) != null) {
            showPost();
        } else {
            loadPost();
        }
    }

    /** Fetches the post (opened from a notification or a link), then shows it. */
    private void loadPost() {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiPost>(this) {
            @Override
            public DsApiResponse<DsApiPost> request() {
                return ApiClient.getPost(postId, 465, null);
            }

            @Override
            protected void onSuccess() {
                PostRepository.putPost(getResponse().result);
                if (!isFinishing() && !isDestroyed()) {
                    showPost();
                }
            }

            @Override
            protected void onFailure() {
                ViewUtils.showToast(ViewPostFullActivity.this,
                        ErrorMessages.getErrorMessage(ViewPostFullActivity.this, R.string.view_post_full_not_found, getError()));
                finish();
            }
        });
    }

    private void showPost() {
        Bundle extras = getIntent().getExtras();
        // The reason comes as its name or as the enum itself (a broadcast's post).
        Object reason = extras.get(PACKAGE + "Reason");
        ViewPostFullFragment fragment = ViewPostFullFragment.newInstance(postId, extras.getLong(PACKAGE + "ActivityId", 0),
                reason instanceof Enum ? ((Enum<?>) reason).name() : (String) reason);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, fragment, ViewPostFullFragment.FRAGMENT_TAG)
                .commitAllowingStateLoss();
    }

    /**
     * Runs the action the intent asks for (an app link's like, comment or share) once the post
     * shows; each is taken out of the intent so it runs once.
     */
    public void handleIntentActions(ViewPostFullFragment fragment) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra(PACKAGE + "DoLikePost", false)) {
            intent.removeExtra(PACKAGE + "DoLikePost");
            DsApiPost post = PostRepository.getPost(postId);
            if (post != null && !post.isLikedByUser) {
                onLikeClicked(fragment.discussionHeaderView);
            }
        } else if (intent.getBooleanExtra(PACKAGE + "OpenDiscussionCommentTab", false)) {
            intent.removeExtra(PACKAGE + "OpenDiscussionCommentTab");
            onCommentClicked(fragment.discussionHeaderView);
        } else if (intent.getBooleanExtra(PACKAGE + "OpenShareDialog", false)) {
            intent.removeExtra(PACKAGE + "OpenShareDialog");
            onShareClicked(fragment.discussionHeaderView);
        }
    }

    @Override
    public void onLikeClicked(DiscussionHeaderView headerView) {
        DsApiPost post = PostRepository.getPost(postId);
        if (post == null) {
            return;
        }
        // The button stays disabled until the post's update rebinds the header.
        if (headerView != null) {
            headerView.setEnabledForLike(false);
        }
        VoiceStormApp.getInstance().getAppComponent()
                .addJob(new PostLikeJob(this, LIKE_REQUEST, postId, !post.isLikedByUser, ViewPostFullFragment.FRAGMENT_TAG));
    }

    @Override
    public void onCommentClicked(DiscussionHeaderView headerView) {
        openDiscussions(com.garlevio.android.voicestorm.discussions.ViewDiscussionsCommentFragment.class.getName());
    }

    @Override
    public void onShareClicked(DiscussionHeaderView headerView) {
        ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.SharePostV8,
                BundleBuilder.create().putString(PACKAGE + "PostId", postId).build());
    }

    @Override
    public void onCountClicked(DiscussionHeaderView headerView, @Nullable String fragmentClassName) {
        openDiscussions(fragmentClassName);
    }

    private void openDiscussions(@Nullable String fragmentClassName) {
        ActivityNavigator.start(this, ActivityNavigator.ActivityTarget.ViewDiscussions, BundleBuilder.create()
                .putString(PACKAGE + "PostId", postId)
                .putString("BUNDLE_NAVIGATE_TO_FRAG", fragmentClassName)
                .build());
    }
}
