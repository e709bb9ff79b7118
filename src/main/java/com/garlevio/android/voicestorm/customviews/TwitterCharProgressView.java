package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * Counts the characters left of a tweet as the member types into the attached editor (red past
 * the limit) and reports each change of the used share of the limit, in percent.
 */
public class TwitterCharProgressView extends AppCompatTextView implements TextWatcher {
    public interface OnTextValidityChangedListener {
        void onTextValidityChanged(float percentage);
    }

    private int twitterCharLimit = 280;
    private int length;
    @Nullable
    private OnTextValidityChangedListener listener;
    private int normalColor;

    public TwitterCharProgressView(Context context) {
        this(context, null);
    }

    public TwitterCharProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        normalColor = getCurrentTextColor();
        update();
    }

    /** A limit of 0 or less keeps the one set before. */
    public void setTwitterCharLimit(int limit) {
        if (limit > 0) {
            twitterCharLimit = limit;
            update();
        }
    }

    public void attachEditText(EditText editText) {
        editText.addTextChangedListener(this);
        length = editText.length();
        update();
    }

    public void setOnTextValidityChangedListener(@Nullable OnTextValidityChangedListener listener) {
        this.listener = listener;
    }

    /** The typed text's share of the limit; above 100 is too long. */
    public float getTwitterCharPercentage() {
        return 100f * length / twitterCharLimit;
    }

    private void update() {
        int left = twitterCharLimit - length;
        setText(String.valueOf(left));
        setTextColor(left < 0 ? Color.RED : normalColor);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        length = s.length();
        update();
        if (listener != null) {
            listener.onTextValidityChanged(getTwitterCharPercentage());
        }
    }
}
