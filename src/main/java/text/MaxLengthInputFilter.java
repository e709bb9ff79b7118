package text;

import android.text.InputFilter;

/**
 * Keeps a text to at most the given number of characters.
 */
public class MaxLengthInputFilter extends InputFilter.LengthFilter {
    public MaxLengthInputFilter(int max) {
        super(max);
    }
}
