/*
 * Paces a loop by a sequence of delays while keeping a running deadline, so time spent between
 * ticks counts against the next wait. Callers check hasNext before each tick, because tick pulls
 * the next delay from the iterator.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.utils.Clock
import io.dravoza.dna.core.utils.SystemClock
import kotlinx.coroutines.delay

class Ticker(delay: Sequence<Long>,
                      private val clock: Clock = SystemClock,
                      private val block: suspend (Long) -> Unit = { delay(it) }) {

    private val it = delay.iterator()
    private var deadline = clock.currentTimeMillis()

    fun hasNext() = it.hasNext()

    suspend fun tick() {
        val currentTime = clock.currentTimeMillis()
        val adjusted = (currentTime - deadline).coerceAtLeast(0L)
        val expected = it.next()

        var delay = (expected - adjusted).coerceAtLeast(0L)

        // Already past the expected delay: wait until the next period boundary instead
        if (delay == 0L && expected != 0L) {
            // Example: deadline 1000, now 1250 and expected 100 give a delay of 100 - 250 % 100 =
            // 50, so the wait ends at 1300.
            delay = expected - (currentTime - deadline) % expected
            deadline = currentTime + delay
            block(delay)
        } else {
            block(delay)
        }

        deadline += expected
    }
}
