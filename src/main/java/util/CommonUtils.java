package util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Small conversions for values handed between screens.
 */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** The map as a Serializable copy (for an intent's extras); null for none. */
    public static Serializable toSerializableMap(Map<String, String> map) {
        return map == null ? null : new HashMap<>(map);
    }
}
