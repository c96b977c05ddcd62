/*
 * Contract for turning the text of a whole HLS manifest into its rewritten form.
 */
package io.dravoza.dna.core.stream.hls

/**
 * Rewrites a whole HLS manifest for the proxy.
 */
interface ManifestProcessor {
    fun processManifest(manifest: String): String
}
