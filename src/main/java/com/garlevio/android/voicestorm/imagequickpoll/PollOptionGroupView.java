package com.garlevio.android.voicestorm.imagequickpoll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garlevio.dsapi.v1.type.DsApiOption;
import com.garlevio.dsapi.v1.type.DsApiQuestionWithOptions;

import quickpoll.ImageQuickPollViewModel;

/**
 * The options of an image poll: each option's picture with its button under it. A tap on a picture
 * tells the listener which option it shows; a tap on the button is a vote for the option.
 */
public class PollOptionGroupView extends LinearLayout {
    /** Hears a tap on an option's picture. */
    public interface PollOptionImageClickListener {
        void onPollOptionImageClick(PollOptionGroupView pollView, long optionId, int position);
    }

    /** Hears a vote: a tap on an option's button. */
    public interface PollOptionVoteListener {
        void onPollOptionVote(long optionId);
    }

    private PollOptionImageClickListener listener;
    private PollOptionVoteListener voteListener;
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
            TextView text = new Button(getContext());
            text.setText(option.text);
            text.setOnClickListener(v -> {
                if (voteListener != null) {
                    voteListener.onPollOptionVote(option.optionId);
                }
            });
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

    public void setOnPollOptionVoteListener(PollOptionVoteListener listener) {
        this.voteListener = listener;
    }
}
