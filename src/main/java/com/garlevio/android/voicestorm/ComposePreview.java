package com.garlevio.android.voicestorm;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: a span started is applied to everything appended until its endSpan.
 * Spans nest; the last started is the first ended.
 */
public class ComposePreview {
    private final SpannableStringBuilder text = new SpannableStringBuilder();
    private final Deque<Object[]> open = new ArrayDeque<>();

    public ComposePreview append(CharSequence part) {
        if (part != null) {
            text.append(part);
        }
        return this;
    }

    public ComposePreview startSpan(Object span) {
        return startSpanWithFlags(span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public ComposePreview startSpanWithFlags(Object span, int flags) {
        open.push(new Object[]{span, text.length(), flags});
        return this;
    }

    /** Ends the span started last; it covers what was appended since. */
    public ComposePreview endSpan() {
        Object[] started = open.pop();
        text.setSpan(started[0], (Integer) started[1], text.length(), (Integer) started[2]);
        return this;
    }

    /** Starts again from empty text. */
    public ComposePreview clear() {
        text.clear();
        text.clearSpans();
        open.clear();
        return this;
    }

    public CharSequence build() {
        while (!open.isEmpty()) {
            endSpan();
        }
        return text;
    }
}
