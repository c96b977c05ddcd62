/*
 * Gives the current network type and the time metrics for each network state.
 */
package io.dravoza.dna.core.system

interface NetworkObserver {

    fun getNetworkType(): NetworkType

    fun getNetworkMetrics(): NetworkMetrics
}
