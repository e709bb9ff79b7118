/*
 * Fills the title and description text views of a post snippet from the post's fields. It looks
 * both views up by id among its own descendants on each call, so those children must already
 * exist, for example inflated from a layout, before a post is set.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A post in short: its title, image and description.
 */
public class PostSnippetView extends android.widget.LinearLayout {
    public PostSnippetView(Context context) {
        super(context);
    }

    public PostSnippetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostSnippetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the post's title and description. */
    public void setPost(com.garlevio.dsapi.v1.type.DsApiPost post) {
        ((android.widget.TextView) findViewById(com.swkaleidoscope.R.id.post_snippet_title)).setText(post.title);
        ((android.widget.TextView) findViewById(com.swkaleidoscope.R.id.post_snippet_description)).setText(post.description);
    }
}
