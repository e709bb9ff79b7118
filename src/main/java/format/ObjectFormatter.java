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
        return String.valueOf(value);
    }
}
