/*
 * STAND-IN for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served):
 * a push as delivered, with its data payload. Only the members the app's push service uses.
 */
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? Collections.emptyMap() : new HashMap<>(data);
    }

    /** The push's data payload. */
    public Map<String, String> getData() {
        return data;
    }
}
