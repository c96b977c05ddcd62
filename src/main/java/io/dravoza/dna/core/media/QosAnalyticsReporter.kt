/*
 * Copies QoS playback figures from a QosModule into analytics JSON payloads. The stats payload
 * always gets the tester flag. Error counts and a nested "qos" object of time totals and
 * per-minute rates are added only when the module's details are non-null. The traffic payload gets
 * the played and buffered times from the module's summary.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import org.json.JSONObject

@DnaBean
class QosAnalyticsReporter(private val qosModule: QosModule, private val isQosTester: Boolean) : AnalyticsReporter {
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.put("qosTester", isQosTester)
        // When details is null, the stats payload carries only qosTester, and neither error counts
        // nor the "qos" object are written.
        val details = qosModule.details ?: return
        statsPayload.apply {
            put("aggPlaybackErrorCount", details.totalPlaybackErrorCount)
            put("playbackErrorCount", details.playbackErrorCount)
        }

        // Timing and rate figures go under the "qos" key rather than at the top level, next to the
        // error counts written above.
        statsPayload.getOrInsertJSONObject("qos").apply {
            put("startupTime", details.startupTime)
            put("timeSpentPlaying", details.timePlaying)
            put("timeSpentRebuffering", details.timeBuffering)
            put("timeSpentPaused", details.timePausing)
            put("timeSpentSeeking", details.timeSeeking)
            put("timeSpentEnded", details.timeEnding)

            put("trackSwitchCPM", details.trackSwitchCountPerMinute)
            put("rebufferingCPM", details.bufferingCountPerMinute)
            put("droppedFrameCPM", details.dropFrameCountPerMinute)
            put("rebufferingWithBufferCPM", details.dropFrameEventCountPerMinute)

            put("timeSpentRebufferingWithBuffer", details.timeDropFraming)
        }
    }

    override fun appendTrafficAnalytics(trafficPayload: JSONObject) {
        qosModule.summary.apply {
            trafficPayload.put("played", timePlaying)
            trafficPayload.put("buffered", timeBuffering)
        }
    }
}
