/*
 * Single-method callback that receives the estimate as a Long in bits per second.
 */
package io.dravoza.dna.core

/**
 * Given by the app; receives the bandwidth estimated from the CDN downloads.
 */
interface BandwidthListener {
    fun onBandwidthChange(bitsPerSecond: Long)
}
