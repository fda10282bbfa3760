package com.renlenix.maldivesradioonlinefmam.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper

/**
 * Reports changes of the default network through [result], on the main thread. The constructor
 * only keeps the context, so it is safe to build as an Activity field before onCreate; the
 * system service is fetched in [register]. Needs the ACCESS_NETWORK_STATE permission.
 */
class NetworkMonitorUtil(private val context: Context) {

    /**
     * Set this before register: the first callback carries the current state and is dropped while
     * this is unset.
     */
    lateinit var result: (isAvailable: Boolean, type: ConnectionType?) -> Unit

    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Starts listening. The system calls back right away with the current default network, then
     * on every change. Calling it again while registered does nothing.
     */
    fun register() {
        // A second registration would report every change twice.
        if (networkCallback != null) return
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onLost(network: Network) {
                deliver(false, null)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                val type = when {
                    // Wifi is checked first, so a network with both transports reports Wifi; any
                    // other transport reports available with a null type.
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.Wifi
                    networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.Cellular
                    else -> null
                }
                deliver(true, type)
            }
        }
        // The main-looper Handler lets result touch views directly. This overload needs API 26.
        manager.registerDefaultNetworkCallback(callback, Handler(Looper.getMainLooper()))
        connectivityManager = manager
        networkCallback = callback
    }

    /**
     * Stops listening. Does nothing when not registered.
     */
    fun unregister() {
        val callback = networkCallback ?: return
        try {
            connectivityManager?.unregisterNetworkCallback(callback)
        } catch (e: IllegalArgumentException) {
            // Already unregistered by the system.
        }
        // Cleared so that a later register registers a fresh callback.
        networkCallback = null
        connectivityManager = null
    }

    // Callbacks that arrive before anyone set result are dropped.
    private fun deliver(isAvailable: Boolean, type: ConnectionType?) {
        if (::result.isInitialized) result(isAvailable, type)
    }
}
