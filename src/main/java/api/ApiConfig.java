package api;

import com.google.gson.Gson;

/**
 * The API's configuration: the JSON client.
 */
public final class ApiConfig {
    private final Gson gson;

    public ApiConfig(Gson gson) {
        this.gson = gson;
    }
}
