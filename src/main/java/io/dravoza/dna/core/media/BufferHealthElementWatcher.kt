/*
 * Records the total loaded buffer duration on every tick-th media element callback as a running
 * sum, count and latest sample. Each stats report calls getDetails, which turns these into an
 * average and a sample, both divided by 1000, and then resets all three. Every report therefore
 * covers only the samples taken since the previous report.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.TimeRange
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.utils.insert
import org.json.JSONObject

internal class BufferHealthElementWatcher(private val tick: Int)
    : MediaElementWatcher, AnalyticsReporter {

    @Volatile
    private var bufferHealthCount = 0L

    @Volatile
    private var bufferHealthSum = 0L

    @Volatile
    private var sampledBufferHealth = 0L

    private var tickCount = 0

    override fun onMediaElement(playbackPosition: Long, timeRanges: List<TimeRange>) {
        // With tick 5, only calls 5, 10, 15 and so on record a sample; a tick of 0 would throw on
        // the modulo.
        tickCount++
        if (tickCount % tick != 0) return
        val playbackBufferDurations = timeRanges.map { it.duration }
        val playbackBufferSum = playbackBufferDurations.sum()

        updateBufferHealth(playbackBufferSum)
    }

    @Synchronized
    fun getDetails(): BufferDetails {
        // With no samples since the last reset this yields 0 instead of dividing by zero.
        val averageBufferHealth = if (bufferHealthCount > 0) (bufferHealthSum.toFloat() / bufferHealthCount) / 1_000f else 0f
        val sampledBufferHealth = sampledBufferHealth.toFloat() / 1_000f

        bufferHealthSum = 0
        bufferHealthCount = 0
        this.sampledBufferHealth = 0

        return BufferDetails(averageBufferHealth, sampledBufferHealth)
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        val bufferDetails = getDetails()

        statsPayload.insert("qos") {
            put("averageBufferHealth", bufferDetails.averageBufferHealth)
            put("sampledBufferHealth", bufferDetails.sampledBufferHealth)
        }
    }

    @Synchronized
    private fun updateBufferHealth(value: Long) {
        bufferHealthCount++
        sampledBufferHealth = value
        bufferHealthSum += value
    }
}
