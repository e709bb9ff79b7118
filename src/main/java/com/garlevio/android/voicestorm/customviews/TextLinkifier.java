/*
 * Copies the view's text into a SpannableString and swaps each URLSpan for a ClickableSpan over
 * the same range. That span hands the URL to the listener. The text is then put back and
 * LinkMovementMethod is installed so the new spans get taps.
 */
package com.garlevio.android.voicestorm.customviews;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * Makes the links of a text view report their clicks to a listener instead of opening them.
 */
public final class TextLinkifier {
    public interface OnLinkClickListener {
        void onLinkClicked(TextView textView, String link);
    }

    private TextLinkifier() {
    }

    public static void attach(final TextView textView, final OnLinkClickListener listener) {
        Spannable text = new SpannableString(textView.getText());
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The URLSpan is removed first so a tap does not also open the link through it.
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    listener.onLinkClicked(textView, span.getURL());
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        // Without this movement method the ClickableSpans would not receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
