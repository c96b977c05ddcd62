/*
 * Holds two durations: time spent plugged in and time spent unplugged.
 */
package io.dravoza.dna.core.system

data class PowerMetrics(
    val timeSpentPlugged: Long,
    val timeSpentUnplugged: Long
)
