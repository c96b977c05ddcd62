/*
 * Holds the buffering and playing milliseconds gathered since the previous QosModule.summary read.
 * Equality and the hash both use the two values, and toString lists playing before buffering.
 */
package io.dravoza.dna.core

data class QosSummary(
    val timeBuffering: Long,
    val timePlaying: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as QosSummary

        if (timeBuffering != other.timeBuffering) return false
        return timePlaying == other.timePlaying
    }

    override fun hashCode(): Int {
        var result = timeBuffering.hashCode()
        result = 31 * result + timePlaying.hashCode()
        return result
    }

    override fun toString() = "QosSummary [timePlaying:$timePlaying timeBuffering:$timeBuffering" + " ]"
}
