package com.garlevio.android.voicestorm.imagequickpoll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;

import quickpoll.ImageQuickPollViewModel;

/**
 * The options of an image poll: each option's picture with its text under it. A tap on a picture
 * tells the listener which option it shows.
 */
public class PollOptionGroupView extends LinearLayout {
    /** Hears a tap on an option's picture. */
    public interface PollOptionImageClickListener {
        void onPollOptionImageClick(PollOptionGroupView pollView, long optionId, int position);
    }

    private PollOptionImageClickListener listener;
    private ImageQuickPollViewModel imageQuickPollViewModel;

    public PollOptionGroupView(Context context) {
        this(context, null);
    }

    public PollOptionGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOptions(DsApiQuestionWithOptions question) {
        removeAllViews();
        if (question == null || question.options == null) {
            imageQuickPollViewModel = null;
            return;
        }
        imageQuickPollViewModel = new ImageQuickPollViewModel(question);
        for (int i = 0; i < question.options.size(); i++) {
            final DsApiOption option = question.options.get(i);
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setContentDescription(option.text);
            image.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPollOptionImageClick(this, option.optionId, position);
                }
            });
            addView(image, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (option.image != null && option.image.url != null) {
                Glide.with(this).load(option.image.url).into(image);
            }
            TextView text = new TextView(getContext());
            text.setText(option.text);
            addView(text);
        }
    }

    /** The shown question's pictures, for the full-screen pager; null when no question shows. */
    public ImageQuickPollViewModel getImageQuickPollViewModel() {
        return imageQuickPollViewModel;
    }

    public void setOnPollOptionImageClickListener(PollOptionImageClickListener listener) {
        this.listener = listener;
    }
}
