/*
 * Measures how far playback lags behind the live edge and adds it as "latency" to stats payloads;
 * until updateLatency first runs, 0.0 is reported.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.js.CallExecutor
import org.json.JSONObject

class LatencyReporter(private val playerWrapper: PlayerWrapper, private val callExecutor: CallExecutor) :
        AnalyticsReporter {

    @Volatile
    private var sampledLatency = 0.0

    suspend fun updateLatency() {
        val playbackPosition = playerWrapper.getPlaybackPosition()
        val liveEdgePosition = callExecutor.executeString(
            StringBuilder().apply {
                append("Panama.liveEdgePosition();")
            }.toString()
        )?.toDouble() ?: 0.0

        // The edge is truncated to Long and integer division drops the remainder: edge 12345.9 and
        // position 2000 give 10345 / 1000 = 10.0.
        sampledLatency = ((liveEdgePosition.toLong() - playbackPosition) / 1000).toDouble()
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.put("latency", sampledLatency)
    }

}
