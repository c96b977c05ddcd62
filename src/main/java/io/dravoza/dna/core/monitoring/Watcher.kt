package io.dravoza.dna.core.monitoring

import io.dravoza.dna.core.analytics.AnalyticsReporter

/**
 * An exception from watch disables the agent, like CRITICAL.
 */
interface Watcher : AnalyticsReporter {
    /**
     * Returns the current threat level
     *
     * @return The current ThreatLevel
     */
    fun watch(): ThreatLevel
}
