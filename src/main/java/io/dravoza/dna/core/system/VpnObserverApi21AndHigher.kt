/*
 * Watches VPN networks that offer internet access, keeps a flag for whether one is up, and adds up
 * the milliseconds spent on VPN. When killOnVpnConnection is set, it instead moves the SDK to
 * DEFINITELY_DISABLED as soon as a VPN appears. start registers this object as a network callback
 * and close unregisters it, while onAvailable and onLost feed networkChange. networkChange and the
 * timeSpentOnVpn getter both lock this instance because they share the flag and the counter.
 */
package io.dravoza.dna.core.system

import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

import androidx.annotation.RequiresApi

import io.dravoza.dna.core.State
import io.dravoza.dna.core.analytics.Timer
import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.Logger

import java.lang.ref.WeakReference

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
@DnaBean
class VpnObserverApi21AndHigher(connectivityManager: ConnectivityManager,
                                private val stateManager: StateManager,
                                private val killOnVpnConnection: Boolean,
                                isVpnConnected: Boolean,
                                private val timer: Timer = Timer()) : NetworkCallback(), VpnObserver, AutoStartable, AutoCloseable {

    /**
     * If the manager has already been collected, start and close silently do nothing.
     */
    private val weakConnectivityManager: WeakReference<ConnectivityManager> = WeakReference(connectivityManager)

    override val isVpnConnected get() = _isVpnConnected
    @Volatile private var _isVpnConnected: Boolean = isVpnConnected
        private set(value) {
            field = value
        }

    override val timeSpentOnVpn: Float
        @Synchronized get() {
            // Replaying the current state closes the running interval, and the total is then
            // returned in seconds and cleared; for example, 2500 ms on VPN returns 2.5. With the
            // kill switch on and a VPN up, the replay takes the kill branch and adds nothing.
            networkChange(isVpnConnected)
            val f = timeSpentOnVpnInMs / 1000F
            timeSpentOnVpnInMs = 0
            return f
        }

    @Volatile
    private var timeSpentOnVpnInMs: Long = 0
        private set(value) {
            field = value
        }


    override fun start() {
        Logger.log(LogLevel.DEBUG) { "[NETWORK][VPN] Initial network -> vpnConnected:$isVpnConnected killOnVpnConnection:$killOnVpnConnection"}
        // Listen only to VPN networks providing internet access
        weakConnectivityManager.get()?.registerNetworkCallback(NetworkRequest.Builder().removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_VPN).build(), this)
    }

    override fun onAvailable(network: Network) {
        networkChange(true)
    }

    override fun onLost(network: Network) {
        networkChange(false)
    }

    override fun close() {
        weakConnectivityManager.get()?.unregisterNetworkCallback(this)
    }

    @Synchronized fun networkChange(isVpnConnected: Boolean) {
        Logger.log(LogLevel.DEBUG) {"[NETWORK][VPN] Vpn changed -> isVpnConnected:$isVpnConnected"}
        if (killOnVpnConnection && isVpnConnected) {
            Logger.log(LogLevel.DEBUG) { "[NETWORK][VPN] Vpn kill switch -> shutdown sdk" }
            stateManager.updateState(State.DEFINITELY_DISABLED)
        } else {
            // The interval that just ended is charged by the stored previous state, not the new
            // one, so leaving VPN after 3000 ms adds 3000.
            if (this.isVpnConnected) {
                timeSpentOnVpnInMs += timer.elapsedMillis()
            } else {
                // Off VPN the elapsed value is read and dropped rather than added.
                timer.elapsedMillis()
            }
            _isVpnConnected = isVpnConnected
        }
    }
}
