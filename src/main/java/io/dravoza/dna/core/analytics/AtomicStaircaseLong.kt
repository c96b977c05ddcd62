package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.utils.Clock
import io.dravoza.dna.core.utils.SystemClock

class AtomicStaircaseLong(initValue: Long, private val clock: Clock = SystemClock) {

    @Volatile var metricSum = 0L
    @Volatile var latestValue = initValue
    @Volatile var lastTime = clock.currentTimeMillis()
    @Volatile var lastGetTime = clock.currentTimeMillis()

    // Accumulates the previous value weighted by how long it was held, then switches to the new value
    fun add(value: Long) {
        // get() holds the same monitor and calls this, which works because JVM monitors are
        // reentrant.
        synchronized(this) {
            val currentTime = clock.currentTimeMillis()
            val timeToAdd = currentTime - lastTime
            metricSum += latestValue * timeToAdd
            lastTime = currentTime
            latestValue = value
        }
    }

    // Returns the time-weighted average since the previous call and resets the sum
    @Synchronized fun get(): Long {
        // Re-adding the current value folds its hold time up to now into the sum without changing
        // it.
        add(latestValue)
        val currentTime = clock.currentTimeMillis()
        val diff = currentTime - lastGetTime
        // A zero interval returns the raw sum instead of dividing by zero. For example, 10 held
        // 2000 ms then 30 held 1000 ms gives (20000 + 30000) / 3000 = 16.
        val result = if (diff == 0L) metricSum
        else metricSum / diff
        lastGetTime = currentTime
        metricSum = 0L
        return result
    }

}
