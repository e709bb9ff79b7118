/*
 * Shows a post's share, like and comment counts as one formatted line, or takes the view out of
 * the layout when there are no statistics.
 */
package com.garlevio.android.voicestorm.shares;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.garlevio.dsapi.v1.type.DsApiPostStatistics;
import com.swkaleidoscope.R;

/**
 * A post's counts in one line: shares, likes and comments.
 */
public class PostStatisticsView extends AppCompatTextView {
    public PostStatisticsView(Context context) {
        super(context);
    }

    public PostStatisticsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /** No statistics hides the line. */
    public void setStatistics(@Nullable DsApiPostStatistics statistics) {
        // GONE rather than INVISIBLE frees the line's space. The text is not cleared, so a reused
        // view hides its old counts rather than blanking them.
        setVisibility(statistics == null ? GONE : VISIBLE);
        if (statistics != null) {
            setText(getResources().getString(R.string.shares_statistics, statistics.shareCount, statistics.likeCount, statistics.commentCount));
        }
    }
}
