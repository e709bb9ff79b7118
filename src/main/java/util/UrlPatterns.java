package util;

import java.util.regex.Pattern;

/**
 * Patterns of the platform's links.
 */
public final class UrlPatterns {
    /** A community's member link, e.g. https://host/Link/1001/member; group 1 is the community's id. */
    public static final Pattern MEMBER_LINK = Pattern.compile("/Link/(\\d+)/member");

    private UrlPatterns() {
    }
}
