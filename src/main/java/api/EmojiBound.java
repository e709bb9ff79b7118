package api;

/**
 * Keeps text within a bound without cutting an emoji (a surrogate pair) in two: the API
 * logger's adapter (messages within logcat's limit) and a safe subSequence.
 */
public class EmojiBound {
    /** Logcat drops what goes beyond about 4000 characters of one entry. */
    private static final int MAX_LOG = 4000;

    /** The message cut to logcat's limit. */
    public String adapt(String message) {
        if (message == null) return "null";
        return message.length() <= MAX_LOG ? message : safeSubSequence(message, 0, MAX_LOG) + "…";
    }

    /** subSequence(start, end), moving either end back so no surrogate pair is cut in two. */
    public static CharSequence safeSubSequence(CharSequence value, int start, int end) {
        if (value == null) return "";
        end = Math.min(end, value.length());
        start = Math.max(0, Math.min(start, end));
        if (start > 0 && start < value.length() && Character.isLowSurrogate(value.charAt(start))
                && Character.isHighSurrogate(value.charAt(start - 1))) {
            start--;
        }
        if (end > start && end < value.length() && Character.isHighSurrogate(value.charAt(end - 1))
                && Character.isLowSurrogate(value.charAt(end))) {
            end--;
        }
        return value.subSequence(start, end);
    }
}
