/*
 * Tracks connectivity on API 21 and later through a ConnectivityManager network callback and hands
 * each resulting NetworkType to the shared BaseNetworkObserver, which answers type and metric
 * queries. start registers the callback for internet-capable cellular, Wi-Fi or Ethernet networks,
 * and close undoes that registration. No change is seen before start runs. The connectivity
 * manager is held weakly. Once it is collected, start and close do nothing and onLost reports
 * NONE.
 */
package io.dravoza.dna.core.system

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.system.NetworkType.CELLULAR
import io.dravoza.dna.core.system.NetworkType.ETHERNET
import io.dravoza.dna.core.system.NetworkType.NONE
import io.dravoza.dna.core.system.NetworkType.WIFI
import io.dravoza.dna.core.utils.currentNetworkType
import java.lang.ref.WeakReference

@DnaBean
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class NetworkObserverApi21AndHigher(connectivityManager: ConnectivityManager, private val baseNetworkObserver: BaseNetworkObserver) : NetworkObserver, AutoStartable, AutoCloseable, ConnectivityManager.NetworkCallback() {

    private val weakConnectivityManager = WeakReference(connectivityManager)

    override fun getNetworkType(): NetworkType = baseNetworkObserver.getNetworkType()

    override fun getNetworkMetrics(): NetworkMetrics = baseNetworkObserver.getNetworkMetrics()

    override fun start() {
        // The transport types are alternatives: a network matches when it has internet capability
        // and any one of the three transports.
        weakConnectivityManager.get()?.registerNetworkCallback(
                NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                        .build(),
                this)
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        // Ethernet is checked before Wi-Fi, and Wi-Fi before cellular, so a network with several
        // transports takes the first match. A network with none of them reports NONE.
        when {
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ->
                baseNetworkObserver.networkChange(ETHERNET)
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ->
                baseNetworkObserver.networkChange(WIFI)
            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ->
                baseNetworkObserver.networkChange(CELLULAR)
            else ->
                baseNetworkObserver.networkChange(NONE)
        }
    }

    /**
     * Another network may still be up, so the type is read again from the connectivity manager.
     */
    override fun onLost(network: Network) {
        // If the manager has been collected, NONE is reported even when other networks are up.
        baseNetworkObserver.networkChange(weakConnectivityManager.get()?.currentNetworkType() ?: NONE)
    }

    override fun close() {
        weakConnectivityManager.get()?.unregisterNetworkCallback(this)

    }
}
