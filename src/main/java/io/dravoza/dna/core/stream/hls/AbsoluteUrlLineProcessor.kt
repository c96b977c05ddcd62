package io.dravoza.dna.core.stream.hls

import io.dravoza.dna.core.utils.AbsoluteUrl
import io.dravoza.dna.core.utils.copyInto

class AbsoluteUrlLineProcessor: LineProcessor {

    private val firstQueryParameter = "?dnaOrigin="
    private val newQueryParameter = "&dnaOrigin="

    /**
     * Processes the current line while encoding the URI section.
     *
     * <ul>
     *     <li> If the URI isn't full http, make it fit.</li>
     *     <li> If the URI has a query parameter, we just add an other one. </li>
     * </ul>
     *
     * @param manifestStringBuilder Processed values are stored inside.
     * @param manifest Original content of the manifest.
     * @param from Index of the beginning of the current line to process.
     * @return The index of the next line.
     */
    override fun processLine(manifestStringBuilder: StringBuilder, manifest: String, from: Int): Int {
        var index = from
        var uriStart = -1
        var hasQueryParameter = false
        var absUrlCount = 0

        // Pre-increment skips the character at from. The scan stops at '\n' or the end of the
        // manifest.
        while(++index < manifest.length && manifest[index] != '\n') {
            when(manifest[index]) {
                '/' -> {
                    if (++absUrlCount == 3)
                        uriStart = index
                }

                '?' -> {
                    // A '?' before any path still splits origin from query.
                    if (uriStart == -1)
                        uriStart = index
                    hasQueryParameter = true
                }
            }
        }   //Searching for the beginning of the uri section

        val lineEnding: String
        val uriEnd: Int

        // A trailing '\r' is kept out of the URI and written back as "\r\n".
        if (manifest[index - 1] == '\r') {
            uriEnd = index - 1
            lineEnding = "\r\n"
        } else {
            uriEnd = index
            lineEnding = "\n"
        }

        if (uriStart != -1) {
            // Output is path+query, then the marker, then the encoded scheme and host.
            manifest.copyInto(manifestStringBuilder, uriStart, uriEnd)
            manifestStringBuilder.append(if (hasQueryParameter) newQueryParameter else firstQueryParameter)
            AbsoluteUrl.encodeWithStringBuilder(manifestStringBuilder, manifest, from, uriStart)
        }

        else {
            // With no split point, the whole line is encoded as the origin.
            manifestStringBuilder.append(firstQueryParameter)
            AbsoluteUrl.encodeWithStringBuilder(manifestStringBuilder, manifest, from, uriEnd)
        }

        manifestStringBuilder.append(lineEnding)

        // Steps past the '\n' to the next line.
        return index + 1
    }
}
