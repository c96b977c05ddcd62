/*
 * Estimates throughput from finished transfers. Each transfer adds a bits-per-second sample to a
 * SlidingPercentile, weighted by the square root of its byte count, and the estimate is the
 * configured percentile of those samples. No estimate is given until at least 2000 ms of transfer
 * time or 512 KiB have accumulated. Once enough data exists, each new sample pushes the current
 * estimate to the optional listener on a coroutine tied to a supervisor that close cancels.
 */
package io.dravoza.dna.core.http.bandwidth

import io.dravoza.dna.core.BandwidthListener
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import kotlin.coroutines.CoroutineContext
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class BandwidthMeter(
    private val errorAggregator: ErrorAggregator,
    private val bandwidthListener: BandwidthListener?,
    private val context: CoroutineContext,
    percentile: Float = Configurations.BITRATE_ESTIMATOR_PERCENTILE.defaultValue,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : AutoCloseable {

    companion object {
        private const val BYTES_TRANSFERRED_FOR_ESTIMATE = 512 * 1024
        private const val ELAPSED_MILLIS_FOR_ESTIMATE = 2000

        /**
         * Returned while data is insufficient or the percentile comes back as NaN.
         */
        const val NO_ESTIMATE: Long = -1L
    }

    /**
     * Read on every estimate, so a change applies to the next estimate without discarding samples.
     */
    var percentile = percentile
        set(value) {
            field = value
        }

    private var totalBytesTransferred: Long = 0
    private var totalElapsedTimeMs: Long = 0

    private val supervisor = SupervisorJob()

    private val slidingPercentile = SlidingPercentile()

    private val isEstimateAccurate: Boolean
        get() = totalElapsedTimeMs >= ELAPSED_MILLIS_FOR_ESTIMATE ||
                totalBytesTransferred >= BYTES_TRANSFERRED_FOR_ESTIMATE

    @Synchronized
    fun estimatedBandwidthBitsPerSecond(): Long {
        return if (isEstimateAccurate) slidingPercentile.getPercentile(percentile).takeIf { !it.isNaN() }?.toLong()
            ?: NO_ESTIMATE else NO_ESTIMATE
    }

    @Synchronized
    fun onTransferEnd(bytesTransferred: Long, durationMs: Long) {
        try {
            totalBytesTransferred += bytesTransferred
            totalElapsedTimeMs += durationMs
            // Zero or negative durations still count toward the totals but add no sample, avoiding
            // division by zero.
            if (durationMs <= 0) return

            // For example, 256000 bytes in 500 ms gives 256000 * 8000 / 500 = 4096000 bits per
            // second.
            val bitsPerSecond = bytesTransferred * 8000 / durationMs

            // For 256000 bytes the square root is about 505.96, which truncates to a weight of
            // 505.
            val currentWeight = sqrt(bytesTransferred.toDouble()).toInt()
            slidingPercentile.addSample(currentWeight, bitsPerSecond.toFloat())
            if (isEstimateAccurate) {
                val estimatedBandwidth = slidingPercentile.getPercentile(percentile)

                Logger.debug(LogScope.MISC) {"[BANDWIDTH] weight:$currentWeight bitsPerSecond:$bitsPerSecond estimatedBandwidth:${estimatedBandwidth.toLong()}"}
                notifyBandwidthSample(if (!estimatedBandwidth.isNaN()) estimatedBandwidth.toLong() else NO_ESTIMATE)
            }
        } catch (ex: Exception) {
            // Failures go to the aggregator rather than propagating to the caller that reported
            // the transfer.
            errorAggregator.error(ex)
        }
    }

    override fun close() {
        supervisor.cancel()
    }

    private fun notifyBandwidthSample(estimatedBandwidth: Long) {
        bandwidthListener?.run {
            // The listener runs asynchronously, and adding the supervisor lets close cancel
            // notifications that are still pending.
            GlobalScope.launch(context = context + supervisor + dispatcher) { onBandwidthChange(estimatedBandwidth) }
        }
    }
}
