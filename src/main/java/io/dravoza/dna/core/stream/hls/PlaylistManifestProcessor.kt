package io.dravoza.dna.core.stream.hls

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.stream.ManifestInfoProvider
import io.dravoza.dna.core.utils.copyInto
import io.dravoza.dna.core.utils.startIndexOfNextLine
import org.json.JSONObject

internal class PlaylistManifestProcessor(private val absoluteUrlLineProcessor: LineProcessor,
                                         private val customPlaylistHeaderLoader: PlaylistHeaderProcessor? = null) : ManifestProcessor, AnalyticsReporter, ManifestInfoProvider {

    /**
     * Also reported as "live" in every analytics payload.
     */
    override var isLive = false
        private set

    /**
     * Set after the first processManifest call so isLive is never recomputed, even if later
     * manifests gain or lose the end-list tag.
     */
    private var lazyInit = false

    override fun processManifest(manifest: String): String {

        // Live/VOD is decided from the first manifest only
        if (!lazyInit) {
            isLive = isLiveManifest(manifest)
            lazyInit = true
        }

        var additionalLinesEndIndex = 0
        val rewriterBuilder = StringBuilder(manifest.length)

        if (isLive && customPlaylistHeaderLoader != null) {
            additionalLinesEndIndex = customPlaylistHeaderLoader.processHeaderLines(manifest, rewriterBuilder)
        }

        // Both cursors start after the header, so the header text already written by the header
        // processor is not copied a second time.
        var currentIndex = additionalLinesEndIndex
        var nextFragmentIndex = additionalLinesEndIndex

        while (currentIndex < manifest.length) {
            if (httpOrHttps(manifest, currentIndex)) {
                manifest.copyInto(rewriterBuilder, nextFragmentIndex, currentIndex)
                nextFragmentIndex = absoluteUrlLineProcessor.processLine(rewriterBuilder, manifest, currentIndex)
                currentIndex = nextFragmentIndex
            } else {
                currentIndex = manifest.startIndexOfNextLine(currentIndex)
            }
        }

        // Stays zero only when the header step did not advance and no URL line was handled.
        return if (nextFragmentIndex == 0 && currentIndex >= manifest.length) {
            manifest
        } else {
            manifest.copyInto(rewriterBuilder, nextFragmentIndex, currentIndex)
            rewriterBuilder.toString()
        }
    }

    override fun appendTrafficAnalytics(trafficPayload: JSONObject) {
        trafficPayload.put("live", isLive)
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.put("live", isLive)
    }

    override fun appendConnectionAnalytics(connectionPayload: JSONObject) {
        connectionPayload.put("live", isLive)
    }
}
