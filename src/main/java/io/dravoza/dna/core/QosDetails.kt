/*
 * Holds an immutable snapshot of one reporting period, built by QosModule.details. The six time
 * values are seconds converted from accumulated milliseconds. The four per-minute values are
 * counts divided by the elapsed minutes of the period. The error counts and timeDropFraming are
 * passed through unconverted. totalPlaybackErrorCount keeps growing across periods, while the
 * other values cover only the period since the previous snapshot.
 */
package io.dravoza.dna.core

data class QosDetails(
    val startupTime: Float,
    val timePlaying: Float,
    val timeSeeking: Float,
    val timeBuffering: Float,
    val timePausing: Float,
    val timeEnding: Float,
    val playbackErrorCount: Int,
    val totalPlaybackErrorCount: Int,
    val trackSwitchCountPerMinute: Float,
    val bufferingCountPerMinute: Float,
    val dropFrameEventCountPerMinute: Float,
    val dropFrameCountPerMinute: Float,
    val timeDropFraming: Long
) {
    /**
     * Two snapshots are equal only when all thirteen values match; Float values are compared
     * numerically, so any difference in the last digit kept by rounding makes them unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This check also handles null, because other?.javaClass is then null and cannot match.
        if (javaClass != other?.javaClass) return false

        other as QosDetails

        if (startupTime != other.startupTime) return false
        if (timePlaying != other.timePlaying) return false
        if (timeSeeking != other.timeSeeking) return false
        if (timeBuffering != other.timeBuffering) return false
        if (timePausing != other.timePausing) return false
        if (timeEnding != other.timeEnding) return false
        if (playbackErrorCount != other.playbackErrorCount) return false
        if (totalPlaybackErrorCount != other.totalPlaybackErrorCount) return false
        if (trackSwitchCountPerMinute != other.trackSwitchCountPerMinute) return false
        if (bufferingCountPerMinute != other.bufferingCountPerMinute) return false
        if (dropFrameEventCountPerMinute != other.dropFrameEventCountPerMinute) return false
        if (dropFrameCountPerMinute != other.dropFrameCountPerMinute) return false
        return timeDropFraming == other.timeDropFraming
    }

    /**
     * Hashes the same thirteen values that equals compares, in declaration order, using the 31
     * multiplier; Int counts are added directly without a hashCode call.
     */
    override fun hashCode(): Int {
        var result = startupTime.hashCode()
        result = 31 * result + timePlaying.hashCode()
        result = 31 * result + timeSeeking.hashCode()
        result = 31 * result + timeBuffering.hashCode()
        result = 31 * result + timePausing.hashCode()
        result = 31 * result + timeEnding.hashCode()
        result = 31 * result + playbackErrorCount
        result = 31 * result + totalPlaybackErrorCount
        result = 31 * result + trackSwitchCountPerMinute.hashCode()
        result = 31 * result + bufferingCountPerMinute.hashCode()
        result = 31 * result + dropFrameEventCountPerMinute.hashCode()
        result = 31 * result + dropFrameCountPerMinute.hashCode()
        result = 31 * result + timeDropFraming.hashCode()
        return result
    }

    /**
     * Prints every value in declaration order, each as name:value, inside brackets.
     */
    override fun toString() =
        "QosDetails [startupTime:$startupTime" +
            " timePlaying:$timePlaying" +
            " timeSeeking:$timeSeeking" +
            " timeBuffering:$timeBuffering" +
            " timePausing:$timePausing" +
            " timeEnding:$timeEnding" +
            " playbackErrorCount:$playbackErrorCount" +
            " totalPlaybackErrorCount:$totalPlaybackErrorCount" +
            " trackSwitchCountPerMinute:$trackSwitchCountPerMinute" +
            " bufferingCountPerMinute:$bufferingCountPerMinute" +
            " dropFrameEventCountPerMinute:$dropFrameEventCountPerMinute" +
            " dropFrameCountPerMinute:$dropFrameCountPerMinute" +
            " timeDropFraming:$timeDropFraming]"
}
