package io.dravoza.dna.core.stream.hls

import io.dravoza.dna.core.utils.startIndexOfNextLine

class IgnoreLineProcessor : LineProcessor {
    /**
     * Appends nothing and returns the next line's start, dropping the line.
     */
    override fun processLine(manifestStringBuilder: StringBuilder, manifest: String, from: Int): Int {
        return manifest.startIndexOfNextLine(from)
    }
}
