/*
 * Builds a horizontal row of three equal-width text buttons for like, comment and share, and
 * passes each tap on to one listener with that button's reaction type. setPost only shows or hides
 * the whole row.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.swkaleidoscope.R;

/**
 * The reactions a member can give a social network's post on that network: like, comment and
 * share. Shown for shareable social posts; a tap tells the listener which reaction was picked.
 */
public class SocialReactionsView extends LinearLayout {
    /** Hears the reaction the member picked. */
    public interface OnClickReactionListener {
        void onReactionClicked(SocialReactionsView reactionsView, DsApiEnums.ProviderReactionTypeEnum type);
    }

    /**
     * Only one listener is held. Setting another replaces it, and null makes taps do nothing.
     */
    private OnClickReactionListener listener;

    public SocialReactionsView(Context context) {
        this(context, null);
    }

    public SocialReactionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addReaction(context, R.string.social_reaction_like, DsApiEnums.ProviderReactionTypeEnum.Like);
        addReaction(context, R.string.social_reaction_comment, DsApiEnums.ProviderReactionTypeEnum.Comment);
        addReaction(context, R.string.social_reaction_share, DsApiEnums.ProviderReactionTypeEnum.Share);
    }

    private void addReaction(Context context, int textRes, DsApiEnums.ProviderReactionTypeEnum type) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        // This is 8dp in pixels. At density 2.0 that rounds to 16 px on each side.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        button.setTag(type);
        // The lambda reads the field when tapped, so a listener set after construction still hears
        // taps.
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onReactionClicked(this, type);
            }
        });
        // A width of 0 with weight 1 splits the row's width equally among the buttons.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setPost(DsApiPost post) {
        // A null post hides the row. GONE also gives up the row's space in the layout.
        setVisibility(post != null && post.isSocialPost && PostUtils.isShareable(post) ? VISIBLE : GONE);
    }

    public void setOnClickReactionListener(OnClickReactionListener listener) {
        this.listener = listener;
    }
}
