/*
 * Relays connectivity broadcasts to listeners: the first add registers one receiver for
 * CONNECTIVITY_ACTION, and each broadcast calls onStatusChange on every listener without passing
 * any status, so a listener calls available() to learn it.
 */
package sdk.core.library.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches network connectivity and tells listeners when it changes.
 */
class NetworkStatusMonitor(private val context: Context) {

    interface Listener {
        fun onStatusChange()
    }

    /**
     * Copy-on-write, so onReceive iterates a snapshot and a listener may add or remove listeners
     * inside its own callback; addIfAbsent keeps each listener only once.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            listeners.forEach { it.onStatusChange() }
        }
    }

    fun add(listener: Listener) {
        listeners.addIfAbsent(listener)
        if (!registered) {
            registered = true
            @Suppress("DEPRECATION")
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    fun remove(listener: Listener) {
        listeners.remove(listener)
    }

    /** Hands the current status to the listener at once. */
    fun strongTry(listener: Listener) {
        // Calls the listener directly without adding it, so that listener hears no later
        // broadcasts.
        listener.onStatusChange()
    }

    @Suppress("DEPRECATION")
    fun available(): Boolean {
        // A missing service or no active network both count as not connected.
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return cm?.activeNetworkInfo?.isConnected == true
    }
}
