package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Checks that the device is online before work that needs the network.
 */
object ConnectionChecks {
    /**
     * True, and the callback told so, when the device has a network connection; false otherwise,
     * leaving the callback to the caller.
     */
    fun checkConnection(context: Context, callback: ((Boolean) -> Unit)?): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        val connected = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
        if (connected) {
            callback?.invoke(true)
        }
        return connected
    }
}
