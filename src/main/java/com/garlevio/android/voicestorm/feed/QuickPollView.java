/*
 * Renders a single-question poll from a post's survey. setPost stores the post, and bindSurvey
 * fills the header (points, status, question and vote count) and then rebuilds one choice row per
 * option of the first question. Each row's ChoiceHolder picks one of three looks from the survey
 * state: a clickable choice while the poll is open and unanswered, a plain choice when results
 * stay hidden, or a result bar filled from PostRepository's survey results. A tap on an open
 * choice disables that button and reports the option through the VoteListener. The post field is
 * read by the view and by every holder, so setPost must run before any binding.
 */
package com.garlevio.android.voicestorm.feed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garlevio.android.voicestorm.PostRepository;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSurveyAnswerResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyResults;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.swkaleidoscope.R;

import util.DateFormatter;
import util.StringUtils;
import util.ViewUtils;

import java.util.List;

public class QuickPollView extends LinearLayout {
	public interface VoteListener {
		/**
		 * Carries every id needed to record one answer; questionId is always that of the survey's
		 * first question.
		 */
		void onVote(String postId, long surveyId, long questionId, long optionId);
	}

	@NonNull
	private CharSequence formatVoteCount(int count) {
		// count is passed twice, once to pick the plural form and once as the format argument, so
		// 1 yields the singular string with 1 filled in.
		return getContext().getResources().getQuantityString(R.plurals.quick_poll_votes, count, count);
	}

	/**
	 * Inner rather than static so it can read the enclosing view's post and listener; each choice
	 * row keeps its holder as the view tag.
	 */
	private class ChoiceHolder {
		private QuickPollButton button;
		private LinearLayout resultContainer;
		private TextView percentView;
		private ProgressBar progressBar;
		private TextView textView;
		private TextView votesView;

		public ChoiceHolder(View view) {
			this.button = view.findViewById(R.id.quick_poll_view_original);
			this.resultContainer = view.findViewById(R.id.quick_poll_view_result);
			this.percentView = view.findViewById(R.id.quick_poll_choice_percent);
			this.progressBar = view.findViewById(R.id.quick_poll_choice_progress);
			this.textView = view.findViewById(R.id.quick_poll_choice_text);
			this.votesView = view.findViewById(R.id.quick_poll_choice_votes);
		}

		/**
		 * Gives the accent color only when the result at this position has the given optionId,
		 * otherwise the divider color; a non-empty list must reach position.
		 */
		private int choiceColor(List<DsApiSurveyAnswerResults> answerList, int position, long optionId) {
			if (answerList.size() > 0 && answerList.get(position).optionId == optionId) {
				return VoiceStormApp.getAccentColor();
			}

			return ContextCompat.getColor(getContext(), R.color.divider);
		}

		/**
		 * Sums every answer's count to form the percentage denominator; an empty list gives 0.
		 */
		private int totalCount(List<DsApiSurveyAnswerResults> answerList) {
			int total = 0;

			for (DsApiSurveyAnswerResults answer : answerList) {
				total += answer.count;
			}

			return total;
		}

		/**
		 * Votes only while the survey has no answers. It toggles and disables the button, then
		 * reports the option at this position of the first question. With no listener the button
		 * still toggles but nothing is sent. Clickability is removed in every case, so later taps
		 * do nothing.
		 */
		private void onChoiceClicked(int position, View view) {
			QuickPollButton button = (QuickPollButton)view;
			if (post.survey.answers.size() == 0) {
				button.toggle();
				button.setEnabled(false);
				if (QuickPollView.this.listener != null) {
					DsApiQuestionWithOptions question = post.survey.questions.get(0);
					long optionId = question.options.get(position).optionId;
					QuickPollView.this.listener.onVote(post.postId, post.surveyId, question.id, optionId);
				}
			}
			button.setClickable(false);
		}

		/**
		 * The captured position indexes the first question's options in onChoiceClicked, so it
		 * must follow the order addChoices uses.
		 */
		private void showActiveChoice(String text, int position) {
			this.button.setVisibility(View.VISIBLE);
			this.resultContainer.setVisibility(View.GONE);
			this.button.setText(text);
			this.button.setActiveState(true);

			this.button.setOnClickListener(view -> ChoiceHolder.this.onChoiceClicked(position, view));
		}

		/**
		 * setInactiveState gets true for every option except the one whose id equals the answered
		 * optionId.
		 */
		private void showInactiveChoice(String text, long questionOptionId, long optionId) {
			this.button.setVisibility(View.VISIBLE);
			this.resultContainer.setVisibility(View.GONE);
			this.button.setActiveState(false);
			this.button.setText(text);
			this.button.setInactiveState(questionOptionId != optionId);
		}

		/**
		 * Swaps the button for the result row. If no results are found, or they hold no questions,
		 * it returns leaving the result texts as they were.
		 */
		private void showResults(int position, long optionId) {
			this.button.setVisibility(View.GONE);
			this.resultContainer.setVisibility(View.VISIBLE);

			DsApiSurveyResults surveyResults = PostRepository.getSurveyResults(post.survey.id, post.postId);
			if (surveyResults == null || surveyResults.questions == null || surveyResults.questions.isEmpty()) {
				return;
			}

			// Results are read by the same position as the options, so both lists must share one
			// order.
			List<DsApiSurveyAnswerResults> answers = surveyResults.questions.get(0).answers;
			// The tint is applied only to the progress layer of the bar's layered drawable.
			Integer color = choiceColor(answers, position, optionId);
			((LayerDrawable)this.progressBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).
					setColorFilter(color, PorterDuff.Mode.SRC_IN);

			int count = 0;
			int percent = 0;
			int totalCount = totalCount(answers);
			// A zero total skips the lookup and leaves 0% and 0 votes. Otherwise the ratio is
			// scaled by 100 and rounded to a whole percent, so 66.67 becomes 67.
			if (totalCount != 0) {
				count = answers.get(position).count;
				float percentFloatValue = 100.0f * StringUtils.ratio(count, totalCount);
				percent = Math.round(percentFloatValue);
			}

			this.percentView.setText(getContext().getString(R.string.quick_poll_percent, percent));
			this.progressBar.setProgress(percent);
			if (position < answers.size()) {
				this.textView.setText(answers.get(position).text);
			}
			this.votesView.setText(formatVoteCount(count));
		}

		/**
		 * Ended surveys show results or an inactive choice depending on
		 * showResultsAfterCompletion. Open, unanswered surveys get active choices. Answered ones
		 * follow the same flag. Only the first answer's optionId counts. The ended branch passes 0
		 * as optionId, so highlighting there is not tied to the user's answer.
		 */
		public void bind(DsApiOption option, int position) {
			long answerOptionId = 0;

			if (post.survey.answers.size() > 0) {
				answerOptionId = post.survey.answers.get(0).optionId;
			}

			// A survey with no settings or no end date never counts as ended; this test matches
			// shouldShowResults and both must change together.
			if ((post.survey.settings != null) && (post.survey.settings.surveyEndDate != null) && (post.survey.settings.surveyEndDate.getTime() < System.currentTimeMillis())) {
				// Survey ended
				if (post.survey.showResultsAfterCompletion) {
					showResults(position, 0L);
				} else {
					showInactiveChoice(option.text, option.optionId, answerOptionId);
				}
			} else if (post.survey.answers.size() == 0) {
				// A question with no response
				showActiveChoice(option.text, position);
			} else {
				// A question with responses
				// Show Results
				if (post.survey.showResultsAfterCompletion) {
					showResults(position, answerOptionId);
				}
				// Can't view the response. Show the original question
				else {
					showInactiveChoice(option.text, option.optionId, answerOptionId);
				}
			}
		}
	}

	/**
	 * Set by setPost and read by bindSurvey and every ChoiceHolder.
	 */
	private DsApiPost post;
	/**
	 * Read at click time, so it may be set before or after setPost; null means votes are not
	 * reported.
	 */
	private VoteListener listener;
	private TextView pointsView;
	private TextView questionView;
	private LinearLayout choicesContainer;
	private TextView statusView;
	private TextView voteCountView;

	public QuickPollView(Context context) {
		this(context, null);
	}

	public QuickPollView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuickPollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public QuickPollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}

	private void initViews() {
		setOrientation(LinearLayout.VERTICAL);
		// Inflating with this as root attaches the layout's children to this view, so the lookups
		// below find them.
		View mainView = LinearLayout.inflate(getContext(), R.layout.view_quick_poll, this);
		this.pointsView = mainView.findViewById(R.id.quick_poll_points);
		this.questionView = mainView.findViewById(R.id.quick_poll_question);
		this.choicesContainer = mainView.findViewById(R.id.quick_poll_choices);
		this.statusView = mainView.findViewById(R.id.quick_poll_status);
		this.voteCountView = mainView.findViewById(R.id.quick_poll_vote_count);
	}

	private void addChoice(LayoutInflater inflater, DsApiQuestionWithOptions question, int position) {
		// Not attached here so that it gets layout params from choicesContainer. Every row after
		// the first receives an 8dp top margin before being added.
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.item_quick_poll_choice, choicesContainer, false);
		ChoiceHolder holder = new ChoiceHolder(view);
		// The option comes from the post's first question at the same position that bind and the
		// click handler use.
		DsApiOption option = post.survey.questions.get(0).options.get(position);
		holder.bind(option, position);
		view.setTag(holder);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
		if (position > 0) {
			layoutParams.topMargin = StringUtils.dpToPx(getContext(), 8.0f);
		}
		choicesContainer.addView(view, layoutParams);
	}

	private void addChoices() {
		// Clears earlier rows so that repeated binding does not stack duplicates.
		choicesContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		DsApiQuestionWithOptions question = post.survey.questions.get(0);
		for (int i = 0; i < question.options.size(); ++i) {
			addChoice(inflater, question, i);
		}
	}

	/**
	 * Mirrors ChoiceHolder.bind: an ended survey follows showResultsAfterCompletion, an open
	 * unanswered one never shows results, and an answered one follows the flag again.
	 */
	public static boolean shouldShowResults(DsApiSurveyWithAnswers survey) {
		if ((survey.settings != null) && (survey.settings.surveyEndDate != null) && (survey.settings.surveyEndDate.getTime() < System.currentTimeMillis())) {
			return survey.showResultsAfterCompletion;
		} else if (survey.answers.size() == 0) {
			return false;
		} else {
			return survey.showResultsAfterCompletion;
		}
	}

	/**
	 * Needs a non-null post. A null survey returns early, leaving any earlier content in place.
	 */
	public void bindSurvey() {
		if (post.survey == null) {
			return;
		}

		// Long.MAX_VALUE stands for no end date, so ended stays false and no end time is shown.
		long expirationTime = Long.MAX_VALUE;
		if (post.survey.settings != null && post.survey.settings.surveyEndDate != null) {
			expirationTime = post.survey.settings.surveyEndDate.getTime();
		}
		long currentTime = System.currentTimeMillis();

		boolean ended = expirationTime < currentTime;
		boolean completed = (post.survey.answers != null) && !post.survey.answers.isEmpty();
		int points = (post.survey.settings != null) ? post.survey.settings.pointsAwarded : 0;
		String pointsText = null;
		// A positive points value shows the earned text once answered and the offer text before.
		// Zero points leave pointsText null, so setTextOrGone hides the view.
		if (points > 0) {
			if (completed) {
				pointsText = getContext().getString(R.string.post_share_points_earned, points);
			} else {
				pointsText = getContext().getString(R.string.post_share_points, points);
			}
			this.pointsView.setText(pointsText);
		}
		ViewUtils.setTextOrGone(this.pointsView, pointsText);

		CharSequence statusText = null;
		if (ended) {
			statusText = getContext().getString(R.string.quick_poll_ended);
		} else {
			// For example, 30000 ms left gives the under-a-minute text. With a real end date 60000
			// ms or more away, the formatted end time is shown. With no end date, statusText stays
			// null and the view is hidden.
			if (expirationTime - currentTime < 60000) {
				statusText = getContext().getString(R.string.quick_poll_less_minute);
			} else if (expirationTime < Long.MAX_VALUE) {
				statusText = DateFormatter.formatEndTime(getContext(), expirationTime);
			}
		}
		ViewUtils.setTextOrGone(this.statusView, statusText);

		this.questionView.setText(post.survey.title);
		// Grey out the question once it can no longer be answered and its results stay hidden
		boolean dimmed = !post.survey.showResultsAfterCompletion && (ended || completed);
		this.questionView.setTextColor(ContextCompat.getColor(getContext(), dimmed ? R.color.primary_gray : R.color.black));

		// Only an open, unanswered poll with totalCompleted 0 gets the zero-votes string; every
		// other case formats totalCompleted.
		CharSequence voteCountText = (ended || completed || (post.survey.totalCompleted != 0)) ? formatVoteCount(post.survey.totalCompleted) : getContext().getString(R.string.quick_poll_zero_votes);
		ViewUtils.setTextOrGone(this.voteCountView, voteCountText);

		addChoices();
	}

	/**
	 * Binding happens immediately, so the post must carry its survey data before this call.
	 */
	public void setPost(DsApiPost post) {
		this.post = post;
		bindSurvey();
	}

	public void setListener(VoteListener listener) {
		this.listener = listener;
	}
}
