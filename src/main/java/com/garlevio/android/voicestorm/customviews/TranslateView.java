package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.garlevio.dsapi.v1.type.DsApiPost;

/**
 * Offers to translate a post into the member's language; the listener rebinds the post when its
 * text changes. The platform's API has no translation call, so the offer is not shown.
 */
public class TranslateView extends LinearLayout {
    /** Hears that the post's text changed (translated, or back to the original). */
    public interface TranslateListener {
        void onRefresh(DsApiPost post);
    }

    private DsApiPost post;
    private TranslateListener listener;

    public TranslateView(Context context) {
        this(context, null);
    }

    public TranslateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(DsApiPost post, TranslateListener listener) {
        this.post = post;
        this.listener = listener;
        setVisibility(GONE);
    }
}
