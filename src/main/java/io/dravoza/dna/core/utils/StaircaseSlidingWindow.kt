/*
 * Computes a time-weighted average of step-shaped samples over a recent window. update closes the
 * previous record's duration and appends a new one. computeAverage extends the last record up to
 * now, drops records that lie wholly before the window, and clips the first remaining record to
 * the window start.
 */
package io.dravoza.dna.core.utils

import kotlin.math.max
import kotlin.math.min

class StaircaseSlidingWindow(private val expiration: Long, private val clock: Clock = SystemClock) {

    private var records = mutableListOf<Record>()

    // Time-weighted average of the recorded values over the last `duration` ms, capped by `expiration`.
    fun computeAverage(duration : Long = SystemClock.currentTimeMillis()) : Double {
        if (records.isEmpty()) {
            return 0.0
        }
        val now = clock.currentTimeMillis()
        // Example: with now 10000, duration 3000, expiration 5000 and the first record at 2000,
        // the window starts at 7000.
        val firstTimeStampe = max(now - min(duration, expiration), records.first().timestamp)
        records.last().duration = now - records.last().timestamp
        // Records that ended before the window start are discarded for good.
        records = records.filterIndexed { i, it -> it.timestamp >= firstTimeStampe || i == records.lastIndex || records[i + 1].timestamp > firstTimeStampe }.toMutableList()
        if (records.isNotEmpty()) {
            val durationWindow = now - firstTimeStampe
            if (durationWindow != 0L) {
                records.first().timestamp = firstTimeStampe
                records.first().duration = if (records.size == 1) {
                    now - records.first().timestamp
                } else {
                    records[1].timestamp - records.first().timestamp
                }
                // Example: for the window 7000–10000, value 4 held from 7000 to 8000 and value 1
                // from 8000 on give (4·1000 + 1·2000)/3000 = 2.0.
                return records.sumByDouble { it.value * it.duration / durationWindow }
            }
        }
        return 0.0
    }

    fun update(value : Double) {
        val now = clock.currentTimeMillis()
        if (records.isNotEmpty()) {
            records.last().duration = now - records.last().timestamp
        }
        records.add(Record(value, now))
    }

}
