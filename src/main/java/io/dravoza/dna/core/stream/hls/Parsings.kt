/*
 * Character-by-character prefix checks that classify HLS manifest lines and whole manifests
 * without allocating substrings. Each position check tests the remaining length first, so a
 * candidate near the end of the string returns false instead of indexing past it.
 */
package io.dravoza.dna.core.stream.hls

/**
 * Matches the 13-character prefix "#EXT-X-START:" at position; the attribute text after the colon
 * is not inspected.
 */
internal fun isLatencyTagAtPosition(manifest: String, position: Int): Boolean {
    val length = manifest.length
    return (position + 13 <= length) &&
            manifest[position] == '#' &&
            manifest[position + 1] == 'E' &&
            manifest[position + 2] == 'X' &&
            manifest[position + 3] == 'T' &&
            manifest[position + 4] == '-' &&
            manifest[position + 5] == 'X' &&
            manifest[position + 6] == '-' &&
            manifest[position + 7] == 'S' &&
            manifest[position + 8] == 'T' &&
            manifest[position + 9] == 'A' &&
            manifest[position + 10] == 'R' &&
            manifest[position + 11] == 'T' &&
            manifest[position + 12] == ':'
}

/**
 * Matches "#EXTINF" at position, the tag placed before each media segment line.
 */
internal fun isSegmentTagAtPosition(manifest: String, position: Int): Boolean {
    val length = manifest.length
    return (position + 7 <= length) &&
            manifest[position] == '#' &&
            manifest[position + 1] == 'E' &&
            manifest[position + 2] == 'X' &&
            manifest[position + 3] == 'T' &&
            manifest[position + 4] == 'I' &&
            manifest[position + 5] == 'N' &&
            manifest[position + 6] == 'F'
}

/**
 * A manifest counts as VOD only when its last line is exactly "#EXT-X-ENDLIST", followed by at
 * most one "\n" or "\r\n"; a second trailing blank line makes the result false.
 */
internal fun isVodManifest(manifest: String): Boolean {
    if (manifest.length < 15) return false
    // Start of the last line, skipping a trailing "\n" or "\r\n"
    val index = if (manifest[manifest.length - 1] == '\n') {
        if (manifest[manifest.length - 2] == '\r') {
            // Example: for "...\n#EXT-X-ENDLIST\r\n" of length 40, index is 24, so characters 24
            // to 37 hold the 14-character tag and 38 and 39 hold "\r\n".
            manifest.length - 16
        } else {
            manifest.length - 15
        }
    } else {
        manifest.length - 14
    }

    return manifest[index] == '#' &&
            manifest[index + 1] == 'E' &&
            manifest[index + 2] == 'X' &&
            manifest[index + 3] == 'T' &&
            manifest[index + 4] == '-' &&
            manifest[index + 5] == 'X' &&
            manifest[index + 6] == '-' &&
            manifest[index + 7] == 'E' &&
            manifest[index + 8] == 'N' &&
            manifest[index + 9] == 'D' &&
            manifest[index + 10] == 'L' &&
            manifest[index + 11] == 'I' &&
            manifest[index + 12] == 'S' &&
            manifest[index + 13] == 'T'
}

/**
 * Any manifest that fails the end-list check, including one shorter than 15 characters, is treated
 * as live.
 */
internal fun isLiveManifest(manifest: String): Boolean = !isVodManifest(manifest)

internal fun httpOrHttps(s: String, position: Int): Boolean {
    val length = s.length
    if (position + 8 <= length) {
        if (s[position] == 'h'
            && s[position + 1] == 't'
            && s[position + 2] == 't'
            && s[position + 3] == 'p'
        ) {
            if (s[position + 4] == 's') {
                if (s[position + 5] != ':'
                    || s[position + 6] != '/'
                    || s[position + 7] != '/'
                )
                    return false
            } else if (s[position + 4] != ':'
                || s[position + 5] != '/'
                || s[position + 6] != '/'
            ) {
                return false
            }
            return true
        }
    }
    return false
}
