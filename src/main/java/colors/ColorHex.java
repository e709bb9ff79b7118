package colors;

import androidx.annotation.ColorInt;

/**
 * Colours as CSS writes them.
 */
public final class ColorHex {
    private ColorHex() {
    }

    /** The colour as #RRGGBB (its alpha left out). */
    public static String toHex(@ColorInt int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }
}
