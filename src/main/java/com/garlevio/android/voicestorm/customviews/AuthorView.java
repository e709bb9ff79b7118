/*
 * Shows a post's author name above the key of the network it came from, in two text views stacked
 * vertically. bind decides from the post whether anything is shown and hands over to setAuthor,
 * which fills both rows or hides the whole view.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlevio.android.voicestorm.PostUtils;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiPostAuthor;

/**
 * Who wrote a social network's post, and on which network.
 */
public class AuthorView extends LinearLayout {
    private final TextView nameView;
    private final TextView channelView;

    public AuthorView(Context context) {
        this(context, null);
    }

    public AuthorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        nameView = new TextView(context);
        channelView = new TextView(context);
        addView(nameView);
        addView(channelView);
    }

    /** Shown for social posts that name their author. */
    public void bind(DsApiPost post) {
        // Only social posts with a non-empty author name are shown; any other post hides the view.
        if (post.isSocialPost && post.author != null && !TextUtils.isEmpty(post.author.author)) {
            setAuthor(post.author, post.provider);
        } else {
            setVisibility(GONE);
        }
    }

    public void setAuthor(DsApiPostAuthor author, String provider) {
        if (author == null || TextUtils.isEmpty(author.author)) {
            setVisibility(GONE);
            return;
        }
        nameView.setText(author.author);
        String channel = PostUtils.getProviderKey(provider);
        channelView.setText(channel);
        channelView.setVisibility(TextUtils.isEmpty(channel) ? GONE : VISIBLE);
        // Made visible again here because a reused view may have been hidden by an earlier post.
        setVisibility(VISIBLE);
    }
}
