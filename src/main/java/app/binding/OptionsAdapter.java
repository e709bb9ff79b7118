package app.binding;

import android.view.View;

/**
 * Binds the optional view of a binding's slot that only some layouts have.
 */
public final class OptionsAdapter {
    private OptionsAdapter() {
    }

    /** Clears the tag that located the view during mapping, as the binding does for its views. */
    public static void bindView(View view) {
        view.setTag(null);
    }
}
