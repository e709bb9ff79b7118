package di;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Provides the JSON client the API configuration is built on.
 */
public final class ClientModule {
    private ClientModule() {
    }

    public static Gson provide() {
        return new GsonBuilder().create();
    }
}
