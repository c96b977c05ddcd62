/*
 * Routes transfer reports to a default meter, a pure-CDN meter or both, according to a Target. It
 * keeps both meters' percentiles equal and exposes only the pure-CDN estimate.
 */
package io.dravoza.dna.core.http.bandwidth

class BandwidthMeterHandler(private val defaultMeter: BandwidthMeter, private val pureCdnMeter: BandwidthMeter) {

    enum class Target {
        PURE, DEFAULT, BOTH
    }

    fun updatePercentile(percentile: Float) {
        defaultMeter.percentile = percentile
        pureCdnMeter.percentile = percentile
    }

    fun onTransferEnd(bytesTransferred: Long, durationMs: Long, target: Target) {
        if (target == Target.DEFAULT || target == Target.BOTH) {
            defaultMeter.onTransferEnd(bytesTransferred, durationMs)
        }
        if (target == Target.PURE || target == Target.BOTH) {
            pureCdnMeter.onTransferEnd(bytesTransferred, durationMs)
        }
    }

    /**
     * This is -1 until the pure-CDN meter has enough data.
     */
    val pureCdnEstimatedBWBitsPerSecond: Long
        get() {
            return pureCdnMeter.estimatedBandwidthBitsPerSecond()
        }
}
