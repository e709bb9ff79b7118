package com.garlevio.dsapi.v1

import android.util.Log
import api.ClassProvider
import api.EmojiBound

/**
 * The API layer's logger. [name] is the log tag; the name "javaClass" asks [classProvider] for
 * the calling class's name. Messages pass through [adapter], which keeps them within logcat's
 * limit without splitting a character.
 */
class DsApiClient @JvmOverloads constructor(
    name: String,
    private val classProvider: ClassProvider = ClassProvider(),
    private val adapter: EmojiBound = EmojiBound()
) {
    val tag: String = if (name == "javaClass") classProvider.callerName() else name

    fun debug(message: () -> String) {
        Log.d(tag, adapter.adapt(message()))
    }

    fun log(message: () -> String) {
        Log.i(tag, adapter.adapt(message()))
    }

    fun warn(message: () -> String) {
        Log.w(tag, adapter.adapt(message()))
    }
}

/** Logs at debug level under the receiver's name (a String tag, or the receiver's class). */
fun Any.debug(message: () -> String) {
    val tag = if (this is String) this else this.javaClass.simpleName
    Log.d(tag, message())
}
