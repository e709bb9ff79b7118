/*
 * Keeps at most one matcher per scheme string, held through weak references so a matcher can still
 * be garbage-collected; once it is, lookups return null and it counts as unregistered.
 */
package com.garlevio.android.voicestorm

import java.lang.ref.WeakReference

open class ListenerRegistry {
    private val listeners = HashMap<String, WeakReference<UrlMatcher>>()

    fun getListener(forScheme: String) = listeners[forScheme]?.get()

    fun isRegistered(forScheme: String, listener: UrlMatcher) = listeners[forScheme]?.get() == listener

    fun register(forScheme: String, listener: UrlMatcher) {
        if (!isRegistered(forScheme, listener)) {
            listeners[forScheme] = WeakReference(listener)
        }
    }

    /**
     * Returns true only when this exact listener was the one stored for the scheme; another
     * listener's entry is left in place.
     */
    fun unregister(forScheme: String, listener: UrlMatcher): Boolean {
        if (isRegistered(forScheme, listener)) {
            return listeners.remove(forScheme)?.get() == listener
        }
        return false
    }
}
