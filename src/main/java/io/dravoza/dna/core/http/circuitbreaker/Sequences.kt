package io.dravoza.dna.core.http.circuitbreaker

import java.util.Random

/**
 * An endless sequence multiplying the previous value by [minFactor] <= f <= [maxFactor]
 * and with a [maxDelay]
 */
fun endlessSequence(minDelay: Long, maxDelay: Long, minFactor: Double, maxFactor: Double): Sequence<Long> {
  // The factor is drawn once, so every step of this sequence grows by the same ratio.
  val factor = Random().nextDouble() * (maxFactor - minFactor) + minFactor
  // With minDelay 1000, factor 2 and maxDelay 5000, this yields 1000, 2000, 4000, 5000, 5000.
  return generateSequence(minDelay) { (it * factor).toLong().coerceAtMost(maxDelay) }

}

/**
 * An endless sequence that returns the same number
 */
fun endlessSequence(delay: Long) = generateSequence(delay) { it }

fun countedSequence(maxRetryCount: Int, retryDelay: Long): Sequence<Long> = sequence {
  var i = 0
  // A zero or negative count yields no delays at all.
  if (maxRetryCount <= 0) return@sequence
  do {
    i++
    yield(retryDelay)
  } while (i < maxRetryCount)
}

fun trafficAnalyticsSequence(initial: Long, max: Long, step: Long): Sequence<Long> {
  return generateSequence(initial) { (step + it).coerceAtMost(max) }

}
