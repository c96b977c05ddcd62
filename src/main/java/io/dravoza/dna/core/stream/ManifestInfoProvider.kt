/*
 * Contract for reporting, from a stream's manifest, whether that stream is live.
 */
package io.dravoza.dna.core.stream

/**
 * Tells whether the stream is live, as read from its manifest.
 */
interface ManifestInfoProvider {
    val isLive: Boolean
}
