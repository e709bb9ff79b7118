package di;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Provides the executor the API service runs its work on.
 */
public final class ServiceModule {
    private ServiceModule() {
    }

    public static ExecutorService provide() {
        return Executors.newCachedThreadPool();
    }
}
