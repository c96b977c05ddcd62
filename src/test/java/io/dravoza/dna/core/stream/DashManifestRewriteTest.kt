/*
 * Checks DashManifestRewriter on a one-representation MPD whose type and extra attributes vary.
 * Absolute URLs become proxy paths that carry their origin in dnaOrigin, and isLive, set by
 * rewrite, decides whether the delay is replaced.
 */
package io.dravoza.dna.core.stream

import io.dravoza.dna.core.stream.dash.DashLexer
import io.dravoza.dna.core.stream.dash.DashManifestRewriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class DashManifestRewriteTest {

    private fun mpd(type: String, extra: String = "") =
        "<MPD type=\"$type\"$extra minBufferTime=\"PT2S\">\n" +
                "<Period><AdaptationSet><Representation id=\"v1\" bandwidth=\"800000\">\n" +
                "<SegmentTemplate initialization=\"http://cdn.example:8080/dash/init-v1.mp4\" " +
                "media=\"https://cdn.example/dash/v1-\$Number\$.m4s?t=1\" startNumber=\"1\"/>\n" +
                "</Representation></AdaptationSet></Period></MPD>\n"

    @Test
    fun liveManifestUrlsGoThroughTheProxyAndTheLatencyReplacesTheDelay() {
        // 10 is the latency in seconds; it shows up as PT10S.
        val rewriter = DashManifestRewriter(DashLexer(), 10)

        val rewritten = rewriter.rewrite(mpd("dynamic", " suggestedPresentationDelay=\"PT30S\""))

        assertTrue(rewriter.isLive)
        assertEquals("<MPD type=\"dynamic\" suggestedPresentationDelay=\"PT10S\"  minBufferTime=\"PT2S\">\n" +
                "<Period><AdaptationSet><Representation id=\"v1\" bandwidth=\"800000\">\n" +
                "<SegmentTemplate initialization=\"/dash/init-v1.mp4?dnaOrigin=http%3A%2F%2Fcdn.example%3A8080\" " +
                "media=\"/dash/v1-\$Number\$.m4s?t=1&amp;dnaOrigin=https%3A%2F%2Fcdn.example\" startNumber=\"1\"/>\n" +
                "</Representation></AdaptationSet></Period></MPD>\n", rewritten)
    }

    @Test
    fun staticManifestKeepsItsDelay() {
        val rewriter = DashManifestRewriter(DashLexer(), 10)

        val rewritten = rewriter.rewrite(mpd("static", " suggestedPresentationDelay=\"PT30S\""))

        assertFalse(rewriter.isLive)
        assertTrue(rewritten.startsWith("<MPD type=\"static\" suggestedPresentationDelay=\"PT30S\" "))
    }
}
