package di;

import android.content.Context;

/**
 * The module the application component's builder takes: the application context.
 */
public final class ApplicationContextModule {
    private final Context applicationContext;

    public ApplicationContextModule(Context applicationContext) {
        this.applicationContext = applicationContext;
    }
}
