/*
 * Classifies URLs as HLS or DASH manifests or segments by matching the whole encoded path against
 * each format's regexes; detect picks a format from a manifest URL.
 */
package io.dravoza.dna.core.context.config

import okhttp3.HttpUrl

enum class StreamFormat(private val manifestRegex: Regex,
                        private val segmentRegex: Regex) {
    /**
     * m3u8? accepts both .m3u and .m3u8.
     */
    HLS(".*(\\.m3u8?)$".toRegex(), ".*(\\.ts)$".toRegex()),
    DASH(".*(\\.mpd)$".toRegex(), ".*(\\.mp4|\\.webm|\\.dash|\\.m4s|\\.m4v|\\.m4a|\\.m4f)$".toRegex());

    companion object {
        /**
         * HLS is tested first; a path matching neither, e.g. /live/index.json, raises
         * IllegalArgumentException.
         */
        fun detect(manifestUrl: HttpUrl) : StreamFormat {
            return when {
                HLS.isManifestUrl(manifestUrl) -> HLS
                DASH.isManifestUrl(manifestUrl) -> DASH
                else -> throw IllegalArgumentException("Unsupported manifest $manifestUrl")
            }
        }
    }

    /**
     * The encoded path excludes host and query, so /a.m3u8?x=1 still matches.
     */
    fun isManifestUrl(httpUrl: HttpUrl) = isManifestUrl(httpUrl.encodedPath())

    fun isManifestUrl(httpUrl: String) = httpUrl.matches(manifestRegex)

    fun isSegmentUrl(httpUrl: HttpUrl) = isSegmentUrl(httpUrl.encodedPath())

    fun isSegmentUrl(httpUrl: String) = httpUrl.matches(segmentRegex)
}
