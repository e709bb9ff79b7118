/*
 * Creates one RequestManager holding one RequestQueue, on first request; its application context
 * must be a VoiceStormApp, or the cast throws.
 */
package network;

import android.content.Context;

import com.garlevio.android.voicestorm.VoiceStormApp;

import tasks.RequestQueue;

/**
 * Hands out the app's one queue of platform calls.
 */
public final class RequestManager {
    private static RequestManager instance;

    private final RequestQueue requester;

    private RequestManager(Context context) {
        requester = new RequestQueue((VoiceStormApp) context.getApplicationContext());
    }

    /**
     * Synchronized so two threads cannot build two queues; the context is used only by the first
     * call.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
        return instance;
    }

    public RequestQueue getRequester() {
        return requester;
    }
}
