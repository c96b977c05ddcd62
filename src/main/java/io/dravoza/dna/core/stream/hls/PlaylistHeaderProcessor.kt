/*
 * Rebuilds a playlist header, meaning everything before the first #EXTINF line. It drops any
 * EXT-X-START lines through the ignore processor, then appends one start tag whose negative time
 * offset comes from latency.
 */
package io.dravoza.dna.core.stream.hls

import io.dravoza.dna.core.utils.copyInto
import io.dravoza.dna.core.utils.startIndexOfNextLine

internal class PlaylistHeaderProcessor(private val ignoreLineProcessor: LineProcessor,
                              latency: Int) {

    /**
     * With latency 6 the tag is "#EXT-X-START:TIME-OFFSET=-6\n", which asks players to start 6
     * seconds before the playlist end.
     */
    private val latencyTag = "#EXT-X-START:TIME-OFFSET=-$latency\n"
    fun processHeaderLines(manifest: String, manifestBuilder: StringBuilder): Int {
        var currentIndex = 0
        var nextFragmentIndex = 0

        // Drop existing start tags from the header, then append our own
        while (currentIndex < manifest.length && !isSegmentTagAtPosition(manifest, currentIndex)) {
            if (isLatencyTagAtPosition(manifest, currentIndex)) {
                manifest.copyInto(manifestBuilder, nextFragmentIndex, currentIndex)
                nextFragmentIndex = ignoreLineProcessor.processLine(manifestBuilder, manifest, currentIndex)
                currentIndex = nextFragmentIndex
            } else {
                currentIndex = manifest.startIndexOfNextLine(currentIndex)
            }
        }

        manifest.copyInto(manifestBuilder, nextFragmentIndex, currentIndex)
        manifestBuilder.append(latencyTag)

        // The builder already holds everything before this index, which is the first #EXTINF
        // position or the manifest length, so the caller must resume copying here.
        return currentIndex
    }
}
