/*
 * Builds a vertical stack of question text, option group and results text, then fills it from a
 * post's survey in bind. A tap on an option's button reaches onVote, which hands the post, survey,
 * first question and option ids to the VoteListener. Once the survey holds answers, showResults
 * reads the stored results for the first question and writes one percentage line per option.
 */
package com.garlevio.android.voicestorm.imagequickpoll;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.feed.QuickPollView;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiQuestionResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyAnswerResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.swkaleidoscope.R;

/**
 * A quick poll whose options are pictures: the question and its options; after the vote, each
 * option's share of the votes.
 */
public class ImageQuickPollView extends LinearLayout {
    private final TextView questionView;
    private final PollOptionGroupView optionsView;
    private final TextView resultsView;
    private DsApiPost post;
    private QuickPollView.VoteListener listener;

    public ImageQuickPollView(Context context) {
        this(context, null);
    }

    public ImageQuickPollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        questionView = new TextView(context);
        addView(questionView);
        optionsView = new PollOptionGroupView(context);
        // Votes from the group are routed through onVote, so its answered check covers every
        // option button.
        optionsView.setOnPollOptionVoteListener(this::onVote);
        addView(optionsView);
        resultsView = new TextView(context);
        resultsView.setVisibility(GONE);
        addView(resultsView);
    }

    public void bind(DsApiPost post) {
        this.post = post;
        questionView.setText(post.survey.title);
        // post.survey must be set and hold at least one question, since neither is checked here;
        // only that first question is shown and voted on.
        optionsView.setOptions(post.survey.questions.get(0));
        // Hidden again on each bind, so results shown for a post bound earlier do not stay visible
        // when this post is unanswered.
        resultsView.setVisibility(GONE);
        if (!post.survey.answers.isEmpty()) {
            // answered: the results the vote brought back
            showResults();
        }
    }

    /** A vote is sent only while the member has not answered the poll (as in QuickPollView). */
    private void onVote(long optionId) {
        if (listener != null && post.survey.answers.isEmpty()) {
            listener.onVote(post.postId, post.surveyId, post.survey.questions.get(0).id, optionId);
        }
    }

    public void setListener(QuickPollView.VoteListener listener) {
        this.listener = listener;
    }

    /** Shows each option's share of the votes, from the results the vote brought back. */
    public void showResults() {
        if (post == null || post.survey == null) {
            return;
        }
        // Nothing shows until the store holds results for this survey and post with at least one
        // question.
        DsApiSurveyResults results = PostRepository.getSurveyResults(post.survey.id, post.postId);
        if (results == null || results.questions == null || results.questions.isEmpty()) {
            return;
        }
        DsApiQuestionResults question = results.questions.get(0);
        // The total is summed before any share is worked out, so each share is a fraction of all
        // votes: counts 3 and 1 give a total of 4.
        int total = 0;
        for (DsApiSurveyAnswerResults answer : question.answers) {
            total += answer.count;
        }
        StringBuilder text = new StringBuilder();
        for (DsApiSurveyAnswerResults answer : question.answers) {
            // The float division is rounded: 3 of 4 gives 75 and 1 of 4 gives 25, but three
            // options with 1 vote each give 33 apiece, so shares need not add up to 100. A zero
            // total gives 0 instead of dividing by zero.
            int percent = total == 0 ? 0 : Math.round(100f * answer.count / total);
            // A newline goes between lines but not before the first one.
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(answer.text).append(": ").append(getContext().getString(R.string.quick_poll_percent, percent));
        }
        resultsView.setText(text);
        resultsView.setVisibility(VISIBLE);
    }

    public void setOnItemPollOptionImageClickLister(PollOptionGroupView.PollOptionImageClickListener listener) {
        optionsView.setOnPollOptionImageClickListener(listener);
    }
}
