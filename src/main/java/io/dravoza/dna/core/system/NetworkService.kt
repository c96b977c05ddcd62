/*
 * Answers connectivity questions by asking a NetworkObserver and an optional VpnObserver, and adds
 * their accumulated time metrics to a stats payload. Each network-type check calls getNetworkType
 * again, so it reflects the observer's current value.
 */
package io.dravoza.dna.core.system

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.bean.DnaBean
import org.json.JSONObject

@DnaBean
class NetworkService(
    private val networkObserver: NetworkObserver,
    private val vpnObserver: VpnObserver? = null
) : AnalyticsReporter {
    /**
     * Returns false when no VpnObserver was supplied.
     */
    fun isVpnConnected() : Boolean {
        return vpnObserver?.isVpnConnected ?: false
    }

    fun getNetworkType() : NetworkType {
        return networkObserver.getNetworkType()
    }

    val hasNetwork: Boolean
        get() = getNetworkType() != NetworkType.NONE

    fun isOnCellularNetwork() : Boolean {
        return getNetworkType() == NetworkType.CELLULAR
    }

    fun isOnWifiNetwork() : Boolean {
        return getNetworkType() == NetworkType.WIFI
    }

    fun isOnEthernetNetwork() : Boolean {
        return getNetworkType() == NetworkType.ETHERNET
    }

    @Synchronized
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        networkObserver.getNetworkMetrics().apply {
            statsPayload.put("timeSpentOnWifi", timeSpentOnWifiAndEthernetNetwork)
            statsPayload.put("timeSpentOnCellular", timeSpentOnCellularNetwork)
            statsPayload.put("timeSpentWithoutNetwork", timeSpentWithoutNetwork)
        }
        // Writes 0.0f when there is no VpnObserver or it yields null; the timeSpentOnWifi key
        // above also carries ethernet time.
        statsPayload.put("timeSpentOnVpn", vpnObserver?.timeSpentOnVpn?: 0.0f )
    }

}
