/*
 * Holds time spent in each connectivity state; every field defaults to zero.
 */
package io.dravoza.dna.core.system

data class NetworkMetrics(val timeSpentOnCellularNetwork: Float = 0f,
                          val timeSpentOnWifiAndEthernetNetwork: Float = 0f,
                          val timeSpentWithoutNetwork: Float = 0f)
