/*
 * Tracks how long the session has run and, for each analytics type, how long it has been since
 * that type's timer was last reset. All timers share one clock and start at construction.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.analytics.AnalyticsType.CONTROL
import io.dravoza.dna.core.analytics.AnalyticsType.STATS
import io.dravoza.dna.core.analytics.AnalyticsType.TRAFFIC
import io.dravoza.dna.core.utils.Clock
import io.dravoza.dna.core.utils.SystemClock

class TimespanKeeper(private val clock: Clock = SystemClock) {

    private val startTime = clock.currentTimeMillis()
    private val trafficTimer = Timer(clock)
    private val statsTimer = Timer(clock)
    private val controlTimer = Timer(clock)

    fun sessionDuration(): Long {
        return clock.currentTimeMillis() - startTime
    }

    fun timespan(type: AnalyticsType): Long {
        return when (type) {
            CONTROL -> controlTimer.elapsedMillis()
            STATS -> statsTimer.elapsedMillis()
            TRAFFIC -> trafficTimer.elapsedMillis()
        }
    }

    fun reset(type: AnalyticsType) {
        when (type) {
            CONTROL -> controlTimer.reset()
            STATS -> statsTimer.reset()
            TRAFFIC -> trafficTimer.reset()
        }
    }

    /**
     * The three timers are restarted one after another, so their start times can differ by any
     * clock movement between the calls. The session start is a val and is never reset.
     */
    fun resetAll() {
        reset(CONTROL)
        reset(STATS)
        reset(TRAFFIC)
    }
}
