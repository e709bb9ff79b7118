package com.garlevio.android.voicestorm.feed;

import androidx.annotation.Nullable;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.ProgressFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import api.ApiClient;

/**
 * The base of the screens that show posts: the posts and search results they show are kept in
 * the store, where their polls, likes and bookmarks are then found and updated by id.
 */
public abstract class QuickPollEventHandler extends ProgressFragment implements QuickPollView.VoteListener, PostRepository.BroadcastListener {
    private final List<String> checkedPostIds = new ArrayList<>();

    /**
     * Keeps the shown posts in the store and hears of their changes there (likes, comments, a
     * poll's answers): onPostUpdated shows the post again.
     */
    protected void checkPostIds(List<DsApiPost> posts) {
        onPostsLoaded(posts);
        for (DsApiPost post : posts) {
            PostRepository.PostObservable observable = PostRepository.getPostObservable(post.postId);
            if (!observable.hasObserver(this)) {
                observable.registerObserver(this);
                checkedPostIds.add(post.postId);
            }
        }
    }

    /** A shown post changed. */
    public void onPostUpdated(@Nullable DsApiPost post) {
    }

    @Override
    public void onPostUpdated(DsApiPost post, int updateType, Object... args) {
        onPostUpdated(post);
    }

    /**
     * The member picked an option of a post's quick poll: the vote goes to the platform, then the
     * post shows its answer and the poll's results (with the vote counted).
     */
    @Override
    public void onVote(String postId, long surveyId, long questionId, long optionId) {
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSurveyWithAnswers>(getContext()) {
            private DsApiSurveyResults results;

            @Override
            public DsApiResponse<DsApiSurveyWithAnswers> request() {
                DsApiResponse<DsApiSurveyWithAnswers> answered = ApiClient.answerSurvey(postId, surveyId,
                        Collections.singletonList(new DsApiSubmittedAnswer(questionId, optionId)));
                results = ApiClient.surveyResults(postId).result;
                return answered;
            }

            @Override
            protected void onSuccess() {
                DsApiPost post = PostRepository.getPost(postId);
                if (post != null) {
                    post.survey = getResponse().result;
                    PostRepository.setQuickPollResults(post, results);
                    if (isAdded()) {
                        onPostUpdated(post);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (String postId : checkedPostIds) {
            PostRepository.getPostObservable(postId).unregisterIfRegistered(this);
        }
        checkedPostIds.clear();
    }

    protected void onPostsLoaded(List<DsApiPost> posts) {
        PostRepository.cachePosts(posts);
    }

    protected void onSearchResultsLoaded(List<DsApiPost> results) {
        PostRepository.cachePosts(results);
    }
}
