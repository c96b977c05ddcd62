/*
 * Describes a span by its start and duration, as returned by PlayerInteractor.loadedTimeRanges.
 * Equality and the hash use both values, and no end point is stored.
 */
package io.dravoza.dna.core

data class TimeRange(val start: Long, val duration: Long) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as TimeRange

        if (start != other.start) return false
        return duration == other.duration
    }

    override fun hashCode(): Int {
        var result = start.hashCode()
        result = 31 * result + duration.hashCode()
        return result
    }
}
