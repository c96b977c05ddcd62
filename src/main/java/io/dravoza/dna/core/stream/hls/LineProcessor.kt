/*
 * Contract for rewriting a manifest one line at a time; a caller loops by passing each returned
 * index back in as the next from.
 */
package io.dravoza.dna.core.stream.hls

/**
 * Rewrites the manifest line starting at from into manifestStringBuilder and returns the index
 * where the next line starts.
 */
interface LineProcessor {
    fun processLine(manifestStringBuilder: StringBuilder, manifest: String, from: Int): Int
}
