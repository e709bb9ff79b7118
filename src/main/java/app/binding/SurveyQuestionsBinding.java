/*
 * Wires the left-arrow click of a survey questions screen to a fragment. setFragment is the only
 * setter that marks a dirty bit (0x2) and requests a rebind; setSurvey and setPosition just store
 * their values and never start a pass. executeBindings acts only on the full-rebind bit 0x8 set by
 * invalidateAll, attaching mCallback5 to mArrowLeft. handleClick then forwards each click to the
 * fragment current at that moment.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import callback.BindingClickListener;

public class SurveyQuestionsBinding extends SurveyBindingBase implements BindingClickListener.BindingClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(com.swkaleidoscope.R.id.survey_scroll_container, 2);
        sViewsWithIds.put(com.swkaleidoscope.R.id.survey_scroll_horizontal, 3);
        sViewsWithIds.put(com.swkaleidoscope.R.id.survey_question_list, 4);
        sViewsWithIds.put(com.swkaleidoscope.R.id.survey_arrow_right, 5);
        sViewsWithIds.put(com.swkaleidoscope.R.id.survey_view_pager, 6);
        sViewsWithIds.put(com.swkaleidoscope.R.id.survey_button_next, 7);
    }

    @NonNull
    private final android.widget.LinearLayout mboundView0;

    @Nullable
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Bit 0x2 means the fragment changed and 0x8 means a full rebind. The starting value of -1 is
     * overwritten by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public SurveyQuestionsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private SurveyQuestionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ImageView) bindings[5]
                , (com.garlevio.android.voicestorm.customviews.DsButton) bindings[7]
                , (android.widget.LinearLayout) bindings[4]
                , (android.widget.RelativeLayout) bindings[2]
                , (android.widget.HorizontalScrollView) bindings[3]
                , (com.garlevio.android.voicestorm.survey.NoSwipingViewPager) bindings[6]
                );
        this.mArrowLeft.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback5 = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 54 is cast to int, which unboxes through Integer: a null value throws
        // NullPointerException and a non-Integer value throws ClassCastException. Other mismatched
        // types also throw ClassCastException, and unknown ids return false.
        if (64 == variableId) {
            setSurvey((com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers) variable);
        }
        else if (29 == variableId) {
            setFragment((com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment) variable);
        }
        else if (54 == variableId) {
            setPosition((int) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSurvey(@Nullable com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers Survey) {
        // Unlike setFragment, the value is only stored: no dirty bit is set, no property change is
        // sent and no rebind is requested.
        this.mSurvey = Survey;
    }

    @Override
    public void setFragment(@Nullable com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    public void setPosition(int Position) {
        this.mPosition = Position;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The snapshot and reset happen under the setters' lock, so a bit set while this runs
            // is kept for the next pass.
            mDirtyFlags = 0;
        }

        // The listener is attached only on a full rebind. Bit 0x2 from setFragment needs no branch
        // here, because handleClick reads mFragment on each click.
        if ((dirtyFlags & 0x8L) != 0) {
            this.mArrowLeft.setOnClickListener(mCallback5);
        }
    }

    @Override
    public final void handleClick(int sourceId , android.view.View callbackArg_0) {
        com.garlevio.android.voicestorm.survey.SurveyQuestionsFragment fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;

        fragmentJavaLangObjectNull = (fragment) != (null);
        // When no fragment is set, the click has no effect.
        if (fragmentJavaLangObjectNull) {
            fragment.onArrowLeftClicked();
        }
    }
}
