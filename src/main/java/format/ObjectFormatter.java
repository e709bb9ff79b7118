package format;

import java.util.Arrays;

/**
 * Formats a value for the log: null as "null", arrays by their elements.
 */
public final class ObjectFormatter {
    private ObjectFormatter() {
    }

    public static String format(Object value) {
        if (value instanceof Object[]) {
            return Arrays.toString((Object[]) value);
        }
        if (value != null && value.getClass().isArray()) {
            String text = Arrays.deepToString(new Object[] {value});
            return text.substring(1, text.length() - 1);
        }
        return String.valueOf(value);
    }
}
