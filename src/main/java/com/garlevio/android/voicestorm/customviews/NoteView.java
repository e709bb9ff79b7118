/*
 * Builds a vertical pair of text views in code: a bold label from a string resource on top and the
 * note below it. Only the second text view is kept in a field, and the setter and getter both go
 * through it.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.swkaleidoscope.R;

/**
 * The note the poster added to a post, under a label that says whose note it is.
 */
public class NoteView extends LinearLayout {
    private final TextView noteText;

    public NoteView(Context context) {
        this(context, null);
    }

    public NoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TextView label = new TextView(context);
        label.setText(R.string.post_note_label);
        label.setTypeface(Typeface.DEFAULT_BOLD);
        addView(label);
        noteText = new TextView(context);
        addView(noteText);
    }

    public void setNotes(String notes) {
        noteText.setText(notes);
    }

    public CharSequence getNotes() {
        return noteText.getText();
    }
}
