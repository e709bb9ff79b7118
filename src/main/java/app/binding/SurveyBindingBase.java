/*
 * Base binding for the survey questions screen. It keeps seven views and three @Bindable
 * variables: the survey with its answers, the questions fragment and an int position. Each
 * variable has an abstract setter, which a subclass implements to store the value and rebind.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the survey questions screen (fragment_survey_questions): the question strip between
 * its arrows, the pages of questions, and Next.
 */
public abstract class SurveyBindingBase extends ViewDataBinding {
    /**
     * Public view field, filled from the constructor's arrowLeft parameter.
     */
    @NonNull
    public final android.widget.ImageView mArrowLeft;

    @NonNull
    public final android.widget.ImageView surveyArrowRight;

    @NonNull
    public final com.garlevio.android.voicestorm.customviews.DsButton surveyButtonNext;

    @NonNull
    public final android.widget.LinearLayout surveyQuestionList;

    @NonNull
    public final android.widget.RelativeLayout surveyScrollContainer;

    @NonNull
    public final android.widget.HorizontalScrollView surveyScrollHorizontal;

    @NonNull
    public final com.garlevio.android.voicestorm.survey.NoSwipingViewPager surveyViewPager;

    @Bindable
    protected com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers mSurvey;

    @Bindable
    protected com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment mFragment;

    /**
     * A primitive int, so it starts at 0 and has no null state, unlike the survey and fragment.
     */
    @Bindable
    protected int mPosition;

    /**
     * Views are assigned in parameter order. Both arrows are ImageViews, so swapping the left and
     * right arguments would still compile but bind each arrow to the other's field.
     */
    protected SurveyBindingBase(Object _bindingComponent, View _root, int _localFieldCount
            , android.widget.ImageView arrowLeft
            , android.widget.ImageView surveyArrowRight
            , com.garlevio.android.voicestorm.customviews.DsButton surveyButtonNext
            , android.widget.LinearLayout surveyQuestionList
            , android.widget.RelativeLayout surveyScrollContainer
            , android.widget.HorizontalScrollView surveyScrollHorizontal
            , com.garlevio.android.voicestorm.survey.NoSwipingViewPager surveyViewPager) {
        // The super constructor runs before any field is set, so the view fields are all assigned
        // only after ViewDataBinding has its root.
        super(_bindingComponent, _root, _localFieldCount);
        this.mArrowLeft = arrowLeft;
        this.surveyArrowRight = surveyArrowRight;
        this.surveyButtonNext = surveyButtonNext;
        this.surveyQuestionList = surveyQuestionList;
        this.surveyScrollContainer = surveyScrollContainer;
        this.surveyScrollHorizontal = surveyScrollHorizontal;
        this.surveyViewPager = surveyViewPager;
    }

    public abstract void setSurvey(@Nullable com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers Survey);

    public abstract void setFragment(@Nullable com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment Fragment);

    public abstract void setPosition(int Position);
}
