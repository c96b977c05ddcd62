/*
 * Counts CDN bytes downloaded as fallback and writes them into stats and traffic payloads. Each
 * download is added to three counters: one that is only read as a running total, and one each for
 * the stats and traffic appenders, which drain theirs with getAndSet(0) so a payload holds bytes
 * added since that counter was last drained.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.State
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import io.dravoza.dna.core.utils.insert
import org.json.JSONObject

class CdnAnalyticsReporter(private val stateManager: StateManager) : AnalyticsReporter {

    /**
     * Never reset here, so it backs totalFallbackCdn for the whole life of the reporter.
     */
    private val absolute = ScopeSpecificCounters()
    private val trafficSpecific = ScopeSpecificCounters()
    private val statsSpecific = ScopeSpecificCounters()

    fun addCdnSegmentFallbackDownloaded(consumed: Long) {
        trafficSpecific.cdnFallbackDownloaded.addAndGet(consumed)
        statsSpecific.cdnFallbackDownloaded.addAndGet(consumed)
        absolute.cdnFallbackDownloaded.addAndGet(consumed)
    }

    val totalFallbackCdn: Long get() = absolute.cdnFallbackDownloaded.get()

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        val transfers = statsPayload.getOrInsertJSONObject("transfers")
        // Drained before the state check, so the stats counter resets in every state, not only in
        // QOS_TESTER.
        val mayBeRemovedCdnFallbackDownloaded = statsSpecific.cdnFallbackDownloaded.getAndSet(0L)
        when (stateManager.currentState) {
            State.QOS_TESTER -> {
                transfers.put("cdnConsumedPreload", 0L)
                    .put("cdnConsumed", mayBeRemovedCdnFallbackDownloaded)
                    .put("cdnFallbackDownloaded", mayBeRemovedCdnFallbackDownloaded)
            }
            else -> {
                // Outside QOS_TESTER the existing cdnConsumed is written back unchanged, or as 0
                // if absent. cdnConsumedPreload is forced to 0 in both branches.
                val consumed = transfers.optLong("cdnConsumed", 0L)
                transfers.put("cdnConsumedPreload", 0L)
                    .put("cdnConsumed", consumed)
                    .put("cdnFallbackDownloaded", mayBeRemovedCdnFallbackDownloaded)
            }
        }
    }

    override fun appendTrafficAnalytics(trafficPayload: JSONObject) {
        trafficPayload.insert("dna") {
            var value = optLong("cdn", 0L)
            when (stateManager.currentState) {
                // Only this branch drains the traffic counter, so bytes added in other states
                // build up until the next QOS_TESTER traffic payload.
                State.QOS_TESTER -> value = trafficSpecific.cdnFallbackDownloaded.getAndSet(0L)
                else -> Unit
            }
            put("cdn", value)
        }
    }
}
