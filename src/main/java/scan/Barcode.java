package scan;

import androidx.annotation.Nullable;

/**
 * A code the camera read: the text it holds.
 */
public final class Barcode {
    @Nullable
    private final String rawValue;

    public Barcode(@Nullable String rawValue) {
        this.rawValue = rawValue;
    }

    @Nullable
    public String rawValue() {
        return rawValue;
    }
}
