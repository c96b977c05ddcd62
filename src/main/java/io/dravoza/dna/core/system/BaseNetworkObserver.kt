/*
 * Tracks the current network type and adds up how long the device spent on Wi-Fi or Ethernet, on
 * cellular, or without a network. networkChange passes the new type to networkHandler, adds the
 * timer's elapsed milliseconds to the bucket of the previous type, and only then stores the new
 * type. getNetworkMetrics closes the open interval by calling networkChange with the unchanged
 * type, then converts each bucket to seconds and zeroes it, so each report covers only the time
 * since the previous one. Both methods lock the same instance, so a change cannot interleave with
 * a report.
 */
package io.dravoza.dna.core.system

import io.dravoza.dna.core.analytics.Timer
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger

class BaseNetworkObserver(
    private val networkHandler: NetworkHandler,
    initNetworkType: NetworkType,
    private val timer: Timer = Timer()
) : NetworkObserver {

    override fun getNetworkType(): NetworkType = _networkType

    @Volatile
    private var _networkType: NetworkType

    @Volatile
    private var timeSpentOnCellularNetworkInMs: Long = 0

    @Volatile
    private var timeSpentOnWifiAndEthernetNetworkInMs: Long = 0

    @Volatile
    private var timeSpentWithoutNetworkInMs: Long = 0

    init {
        Logger.d("[NETWORK] Initial network -> networkType:$initNetworkType", LogScope.MISC)
        _networkType = initNetworkType
    }

    @Synchronized
    override fun getNetworkMetrics(): NetworkMetrics {
        // Passing the current type flushes the open interval into its bucket without switching
        // type, though it also logs and notifies networkHandler again.
        networkChange(_networkType)

        // Dividing by 1000.0f keeps fractions, for example 90500 ms becomes 90.5 seconds.
        val durationSpentOnWifiAndEthernet = timeSpentOnWifiAndEthernetNetworkInMs / 1000.0f
        timeSpentOnWifiAndEthernetNetworkInMs = 0

        val durationSpentOnCellular = timeSpentOnCellularNetworkInMs / 1000.0f
        timeSpentOnCellularNetworkInMs = 0

        val durationSpentOnNone = timeSpentWithoutNetworkInMs / 1000.0f
        timeSpentWithoutNetworkInMs = 0

        return NetworkMetrics(
            durationSpentOnCellular,
            durationSpentOnWifiAndEthernet,
            durationSpentOnNone
        )
    }

    @Synchronized
    fun networkChange(networkType: NetworkType) {
        Logger.d("[NETWORK] network changed -> networkType:$networkType", LogScope.MISC)
        networkHandler.updateNetworkType(networkType)
        // The elapsed time is credited to the network type that was active until now
        when (_networkType) {
            // Any type other than WIFI, ETHERNET or CELLULAR falls into the no-network bucket.
            NetworkType.WIFI, NetworkType.ETHERNET -> timeSpentOnWifiAndEthernetNetworkInMs += timer.elapsedMillis()
            NetworkType.CELLULAR -> timeSpentOnCellularNetworkInMs += timer.elapsedMillis()
            else -> timeSpentWithoutNetworkInMs += timer.elapsedMillis()
        }
        _networkType = networkType
    }
}
