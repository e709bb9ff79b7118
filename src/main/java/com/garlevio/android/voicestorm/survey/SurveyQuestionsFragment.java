/*
 * The survey reaches this fragment through BroadcastSurveyViewModel, and each emission rebuilds
 * the numbered strip and the pager's adapter, then turns to the first question. Every page change
 * goes through showQuestion, which keeps the pager, the binding's position, the bold number in the
 * strip and the Next/Submit label in step. Option clicks write into the chosen map, which outlives
 * the pages and the adapters, so a choice comes back checked whenever its page is built again.
 * Submitting turns that map into the answers sent by an ApiTask that the app component executes,
 * with Next disabled while the request runs.
 */
package com.garlevio.android.voicestorm.survey;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;

import app.binding.SurveyQuestionsBinding;

import com.garlevio.android.voicestorm.ApiTask;
import com.garlevio.android.voicestorm.VoiceStormApp;
import com.garlevio.android.voicestorm.activity.HelperFragment;
import com.garlevio.dsapi.v1.DsApiResponse;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;
import com.garlevio.dsapi.v1.type.DsApiSubmittedAnswer;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.swkaleidoscope.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import survey.BroadcastSurveyViewModel;

/**
 * A broadcast's survey, one question a page: the member picks an option per question, turns the
 * pages with the arrows or Next, and submits on the last page. The screen then closes with
 * RESULT_OK, so the broadcast reloads its survey.
 */
public class SurveyQuestionsFragment extends HelperFragment {
    private SurveyQuestionsBinding binding;
    private long surveyId;
    /** The option the member chose, by question id. */
    private final Map<Long, Long> chosen = new LinkedHashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_survey_questions, container, false);
        binding.setFragment(this);
        // Read once per view; submitAnswers sends this same id along with the answers.
        surveyId = getArgs().getLong("com.garlevio.android.voicestorm.SurveyId");
        // The right arrow only tries the next page, so on the last page showQuestion's range check
        // makes it do nothing, while Next submits there instead.
        binding.surveyArrowRight.setOnClickListener(v -> showQuestion(binding.surveyViewPager.getCurrentItem() + 1));
        binding.surveyButtonNext.setOnClickListener(v -> onNextClicked());
        BroadcastSurveyViewModel surveyViewModel = new ViewModelProvider(this).get(BroadcastSurveyViewModel.class);
        surveyViewModel.getSurveyAnswers().observe(getViewLifecycleOwner(), this::showSurvey);
        surveyViewModel.loadSurvey(surveyId);
        return binding.getRoot();
    }

    private void showSurvey(DsApiSurveyWithAnswers survey) {
        binding.setSurvey(survey);
        // A survey without questions gives an empty pager, and showQuestion(0) below then returns
        // early, leaving the Next label unchanged.
        List<DsApiQuestionWithOptions> questions = survey.questions != null ? survey.questions : new ArrayList<>();
        // the strip numbers the questions
        binding.surveyQuestionList.removeAllViews();
        // One number per question, in pager order, so showQuestion can bold child i for page i;
        // the removeAllViews above keeps a second emission from doubling the strip.
        for (int i = 0; i < questions.size(); i++) {
            TextView number = new TextView(getContext());
            number.setText(String.valueOf(i + 1));
            number.setPadding(24, 0, 24, 0);
            binding.surveyQuestionList.addView(number);
        }
        // A new adapter on each emission loses no choices, because they live in chosen, keyed by
        // question id, and not in the pages.
        binding.surveyViewPager.setAdapter(new QuestionsAdapter(questions));
        showQuestion(0);
    }

    /** Turns to the question at the position, when there is one there. */
    private void showQuestion(int position) {
        PagerAdapter adapter = binding.surveyViewPager.getAdapter();
        // This check covers every caller: no survey yet, a step before the first page, or a step
        // past the last. With 3 questions, positions 0 to 2 pass and 3 returns.
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        binding.surveyViewPager.setCurrentItem(position, false);
        binding.setPosition(position);
        for (int i = 0; i < binding.surveyQuestionList.getChildCount(); i++) {
            ((TextView) binding.surveyQuestionList.getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        // With 3 questions, position 2 equals the count minus one, so the last page shows Submit
        // and every earlier page shows Next.
        binding.surveyButtonNext.setText(position == adapter.getCount() - 1 ? R.string.survey_submit : R.string.survey_next);
    }

    public void onArrowLeftClicked() {
        showQuestion(binding.surveyViewPager.getCurrentItem() - 1);
    }

    private void onNextClicked() {
        int position = binding.surveyViewPager.getCurrentItem();
        // Before the last page Next moves on, and on the last page it submits. With 3 questions,
        // position 1 goes to 2 and position 2 submits.
        if (position < binding.surveyViewPager.getAdapter().getCount() - 1) {
            showQuestion(position + 1);
        } else {
            submitAnswers();
        }
    }

    private void submitAnswers() {
        List<DsApiSubmittedAnswer> answers = new ArrayList<>();
        // Only answered questions are sent, in the order they were first answered, because the
        // LinkedHashMap keeps a key's place when its option is changed later.
        for (Map.Entry<Long, Long> answer : chosen.entrySet()) {
            answers.add(new DsApiSubmittedAnswer(answer.getKey(), answer.getValue()));
        }
        // Disabled so that Next can't send a second submission while this one runs; onFailure
        // enables it again.
        binding.surveyButtonNext.setEnabled(false);
        VoiceStormApp.getInstance().getAppComponent().execute(new ApiTask<DsApiSurveyWithAnswers>() {
            @Override
            public DsApiResponse<DsApiSurveyWithAnswers> request() {
                // a broadcast's survey is on no post
                return ApiClient.answerSurvey(null, surveyId, answers);
            }

            @Override
            protected void onSuccess() {
                // getActivity returns null once the fragment is detached, and then the result is
                // not set.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            protected void onFailure() {
                if (binding != null) {
                    binding.surveyButtonNext.setEnabled(true);
                }
                handleApiErrors(true, null, null, getResponse().error);
            }
        });
    }

    /** A page a question: its text and its options, one to choose. */
    private class QuestionsAdapter extends PagerAdapter {
        private final List<DsApiQuestionWithOptions> questions;

        QuestionsAdapter(List<DsApiQuestionWithOptions> questions) {
            this.questions = questions;
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            DsApiQuestionWithOptions question = questions.get(position);
            // Inflated without attaching, because the pager expects the adapter itself to add the
            // page to the container, as done below.
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.item_survey_question, container, false);
            ((TextView) page.findViewById(R.id.survey_question_text)).setText(question.text);
            RadioGroup options = page.findViewById(R.id.survey_question_options);
            if (question.options != null) {
                for (DsApiOption option : question.options) {
                    RadioButton button = new RadioButton(container.getContext());
                    // A distinct id for each button, which the RadioGroup uses to track which
                    // button is checked.
                    button.setId(View.generateViewId());
                    button.setText(option.text);
                    // This restores the choice when the pager rebuilds a page it had dropped. For
                    // an unanswered question chosen returns null, which equals no option id.
                    button.setChecked(Long.valueOf(option.optionId).equals(chosen.get(question.id)));
                    // A click records the option under its question and replaces any earlier
                    // choice for that question.
                    button.setOnClickListener(v -> chosen.put(question.id, option.optionId));
                    options.addView(button);
                }
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
