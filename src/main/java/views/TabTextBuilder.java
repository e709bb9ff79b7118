package views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.ColorInt;

/**
 * Builds a plain TextView for tab strips, toolbars and list placeholders.
 */
public class TabTextBuilder {
    private final TextView textView;

    public TabTextBuilder(Context context) {
        textView = new TextView(context);
    }

    public TabTextBuilder setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    /** The size in sp. */
    public TabTextBuilder setTextSize(float sp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    public TabTextBuilder setTextColor(@ColorInt int color) {
        textView.setTextColor(color);
        return this;
    }

    /** The same padding, in pixels, on every side. */
    public TabTextBuilder setPadding(int px) {
        textView.setPadding(px, px, px, px);
        return this;
    }

    public TextView build() {
        return textView;
    }
}
