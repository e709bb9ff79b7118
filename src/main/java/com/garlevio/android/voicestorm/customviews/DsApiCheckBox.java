package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The check box of the app's forms and lists (follow, like, select). It can read out another
 * description while checked (e.g. "Unlike" for a liked post).
 */
public class DsApiCheckBox extends AppCompatCheckBox {
    private CharSequence uncheckedDescription;
    private CharSequence checkedDescription;

    public DsApiCheckBox(Context context) {
        super(context);
    }

    public DsApiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DsApiCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setContentDescriptionForCheckedState(CharSequence description) {
        if (checkedDescription == null) {
            uncheckedDescription = getContentDescription();
        }
        checkedDescription = description;
        updateDescription();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateDescription();
    }

    private void updateDescription() {
        if (checkedDescription != null) {
            setContentDescription(isChecked() ? checkedDescription : uncheckedDescription);
        }
    }
}
