/*
 * Feeds track-switch bitrates into a sliding window and writes its average into both stats and
 * traffic payloads under the key bitrate. Each payload kind averages over the timespan the
 * timespan keeper gives for its own analytics type.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.analytics.AnalyticsType
import io.dravoza.dna.core.analytics.TimespanKeeper
import io.dravoza.dna.core.utils.StaircaseSlidingWindow
import org.json.JSONObject

internal class BitrateReporter(private val bitrateStaircase: StaircaseSlidingWindow,
                               private val timespanKeeper: TimespanKeeper) : AnalyticsReporter {

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        // toInt drops the fraction, so an average of 1999.7 is reported as 1999.
        val bitrate = bitrateStaircase.computeAverage(timespanKeeper.timespan(AnalyticsType.STATS)).toInt()
        statsPayload.put("bitrate", bitrate)
    }

    override fun appendTrafficAnalytics(trafficPayload: JSONObject) {
        val bitrate = bitrateStaircase.computeAverage(timespanKeeper.timespan(AnalyticsType.TRAFFIC)).toInt()
        trafficPayload.put("bitrate", bitrate)
    }

    fun update(value: Double) {
        bitrateStaircase.update(value)
    }
}
