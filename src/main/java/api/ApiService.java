package api;

import java.util.concurrent.ExecutorService;

/**
 * The API service the application holds: its executor and configuration.
 */
public final class ApiService {
    private final ExecutorService executor;
    private final ApiConfig config;

    public ApiService(ExecutorService executor, ApiConfig config) {
        this.executor = executor;
        this.config = config;
    }
}
