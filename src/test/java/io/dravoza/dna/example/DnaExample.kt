/*
 * Runs the library in Robolectric the way an app would. It starts activation and waits for its
 * status, then opens a playback session on a master playlist served from a temporary folder. It
 * fetches the rewritten manifest, the media playlist and a segment over HTTP and prints each one.
 * Nothing is asserted; RefusingActivationBackend and FolderCdn are closed by their use blocks, and
 * the folder is deleted after the CDN closes.
 */
package io.dravoza.dna.example

import android.app.Application
import android.os.Looper
import io.dravoza.dna.core.BandwidthListener
import io.dravoza.dna.core.DnaClientInitializer
import io.dravoza.dna.core.DnaClientInitizationStatus
import io.dravoza.dna.core.PlayerInteractor
import io.dravoza.dna.core.TimeRange
import io.dravoza.dna.core.context.DnaContextFactory
import java.io.File
import java.nio.file.Files
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.dna.FolderCdn
import stub.dna.RefusingActivationBackend

/**
 * What an app does with the delivery library, against the stand-ins: the activation (refused by
 * the backend stand-in; WebRTC's native library does not load here), then a playback session
 * whose local manifest URL serves the CDN's manifest rewritten to the proxy, and a segment.
 * Run: mvn -B -q test -Dtest=DnaExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DnaExample {

    @Test
    fun run() {
        val context = RuntimeEnvironment.getApplication()
        RefusingActivationBackend().use { backend ->
            var status: DnaClientInitizationStatus? = null
            val initializer = DnaClientInitializer(backend.activationUrl)
            initializer.initializeApp(context, "no-key") { status = it }
            val deadline = System.currentTimeMillis() + 20_000
            // Robolectric runs main-looper work only when it is idled, so the loop idles it every
            // 20 ms until the callback sets status or 20 s pass; on timeout status is printed as
            // null.
            while (status == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            println("Activation: $status, activated=${initializer.activated()}")

            val folder = Files.createTempDirectory("dna-example").toFile()
            FolderCdn(folder).use { cdn ->
                File(folder, "live").mkdirs()
                // The variant is listed by absolute CDN URL, so the proxy rewrites it to a path
                // starting with "/", which the lookup below depends on.
                File(folder, "live/master.m3u8").writeText("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n${cdn.baseUrl}/live/low.m3u8\n")
                File(folder, "live/low.m3u8").writeText("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg1.ts\n")
                // 100 MPEG-TS packets of 188 bytes, each starting with the 0x47 sync byte.
                File(folder, "live/seg1.ts").writeBytes(ByteArray(188 * 100) { if (it % 188 == 0) 0x47 else 0 })

                val session = DnaContextFactory.initContext(
                    "no-key", 0, "example", null, HttpUrl.parse(backend.baseUrl)!!,
                    HttpUrl.parse("${cdn.baseUrl}/live/master.m3u8")!!, 0L, context,
                    object : PlayerInteractor {
                        override fun playbackTime(): Long = 0L
                        override fun loadedTimeRanges(): List<TimeRange> = emptyList()
                    }, null,
                    object : BandwidthListener {
                        override fun onBandwidthChange(bitsPerSecond: Long) = println("Bandwidth: $bitsPerSecond bit/s")
                    })
                val local = session.sessionInformation.media.localManifestUrl
                println("Local manifest URL: $local")
                val client = OkHttpClient()
                fun get(url: HttpUrl) = client.newCall(Request.Builder().url(url).build()).execute()
                // The proxy starts listening in the background.
                var manifest: String? = null
                // This wait shares the first deadline plus 20 s: if activation took 3 s, the proxy
                // gets up to 37 s.
                while (manifest == null && System.currentTimeMillis() < deadline + 20_000) {
                    // runCatching turns a refused connection into null, so the loop retries until
                    // the proxy answers.
                    manifest = runCatching { get(local).body()!!.string() }.getOrNull()
                    if (manifest == null) Thread.sleep(20)
                }
                println("Rewritten manifest:\n$manifest")
                // Resolving the path keeps the local host and port. first throws if no line starts
                // with "/", and manifest!! throws if the wait timed out.
                val playlistUrl = local.resolve(manifest!!.lines().first { it.startsWith("/") })!!
                println("Playlist $playlistUrl:\n${get(playlistUrl).body()!!.string()}")
                // resolve replaces the playlist's last path segment, as a player does with a
                // relative segment line.
                val segment = get(playlistUrl.resolve("seg1.ts")!!).body()!!.bytes()
                println("Segment seg1.ts: ${segment.size} bytes, starts with ${segment.take(4).joinToString(" ") { "%02x".format(it) }}")
                session.close()
                println("Session: ${session.stateManager.currentState}")
            }
            folder.deleteRecursively()
        }
    }
}
