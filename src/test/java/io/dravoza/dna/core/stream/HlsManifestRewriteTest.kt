/*
 * Checks the HLS rewriters, each built from line processors. AbsoluteUrlLineProcessor turns an
 * absolute URL line into its path plus a dnaOrigin query holding the encoded origin, and leaves
 * relative lines alone. IgnoreLineProcessor drops the EXT-X-START line of a master playlist, and
 * PlaylistHeaderProcessor writes its own start offset into live media playlists. A manifest that
 * needs no change comes back as the same String object.
 */
package io.dravoza.dna.core.stream

import io.dravoza.dna.core.stream.hls.AbsoluteUrlLineProcessor
import io.dravoza.dna.core.stream.hls.IgnoreLineProcessor
import io.dravoza.dna.core.stream.hls.MainManifestProcessor
import io.dravoza.dna.core.stream.hls.PlaylistHeaderProcessor
import io.dravoza.dna.core.stream.hls.PlaylistManifestProcessor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class HlsManifestRewriteTest {

    private val absolute = AbsoluteUrlLineProcessor()
    private val ignore = IgnoreLineProcessor()

    @Test
    fun mainManifestAbsoluteUrlsGoThroughTheProxyAndStartTagIsDropped() {
        val master = "#EXTM3U\n" +
                "#EXT-X-START:TIME-OFFSET=-12\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=800000\n" +
                "http://cdn.example:8080/live/low.m3u8\r\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=1600000\n" +
                "https://other.example/live/high.m3u8?token=a b\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=400000\n" +
                "relative/mobile.m3u8\n"

        val rewritten = MainManifestProcessor(absolute, ignore).processManifest(master)

        // The CRLF ending stays on its line, and the space in the query is not encoded; the origin
        // goes after the existing query with &.
        assertEquals("#EXTM3U\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=800000\n" +
                "/live/low.m3u8?dnaOrigin=http%3A%2F%2Fcdn.example%3A8080\r\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=1600000\n" +
                "/live/high.m3u8?token=a b&dnaOrigin=https%3A%2F%2Fother.example\n" +
                "#EXT-X-STREAM-INF:BANDWIDTH=400000\n" +
                "relative/mobile.m3u8\n", rewritten)
    }

    @Test
    fun manifestWithoutAbsoluteUrlIsReturnedAsItIs() {
        val master = "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=1\nlow.m3u8\n"
        // assertSame rather than assertEquals: when there is nothing to rewrite, no new String is
        // built.
        assertSame(master, MainManifestProcessor(absolute, ignore).processManifest(master))
    }

    @Test
    fun livePlaylistGetsTheLatencyStartTagAndKeepsLivenessOfTheFirstPlaylist() {
        val live = "#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-START:TIME-OFFSET=-2\n" +
                "#EXTINF:4.0,\nhttp://cdn.example/live/seg1.ts\n#EXTINF:4.0,\nseg2.ts\n"
        // 30 becomes TIME-OFFSET=-30 in place of the playlist's -2, because this playlist has no
        // EXT-X-ENDLIST.
        val processor = PlaylistManifestProcessor(absolute, PlaylistHeaderProcessor(ignore, 30))

        assertEquals("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXT-X-START:TIME-OFFSET=-30\n" +
                "#EXTINF:4.0,\n/live/seg1.ts?dnaOrigin=http%3A%2F%2Fcdn.example\n#EXTINF:4.0,\nseg2.ts\n",
                processor.processManifest(live))
        assertTrue(processor.isLive)

        // Liveness is decided on the first playlist only.
        processor.processManifest("$live#EXT-X-ENDLIST\n")
        assertTrue(processor.isLive)
    }

    @Test
    fun vodPlaylistKeepsItsHeader() {
        val vod = "#EXTM3U\n#EXT-X-START:TIME-OFFSET=-2\n#EXTINF:4.0,\nseg1.ts\n#EXT-X-ENDLIST\n"
        val processor = PlaylistManifestProcessor(absolute, PlaylistHeaderProcessor(ignore, 30))

        // With EXT-X-ENDLIST the playlist is not live, so even its start tag stays and the input
        // object comes back.
        assertSame(vod, processor.processManifest(vod))
        assertFalse(processor.isLive)
    }
}
