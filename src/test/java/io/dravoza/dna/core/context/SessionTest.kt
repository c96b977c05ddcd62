/*
 * Runs a DnaContextFactory session end to end against two local stubs: FolderCdn, which serves
 * files written into a temporary folder, and RefusingActivationBackend, which records request
 * paths and bodies. Each test writes manifests and segments and opens a session whose local
 * manifest URL points at an in-process proxy. It then fetches through that proxy with an OkHttp
 * client that does not follow redirects, and checks the rewritten manifests, the proxied bytes and
 * the redirects. After playback states are reported, the tests wait for the state
 * UNAUTHORISED_DRAVOZA_KEY and expect close() to leave TERMINATED. The third test builds a
 * configuration by hand to reach the QoS tester beans beyond that state.
 */
package io.dravoza.dna.core.context

import android.app.Application
import io.dravoza.dna.core.BandwidthListener
import io.dravoza.dna.core.PlaybackState
import io.dravoza.dna.core.PlayerInteractor
import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.State
import io.dravoza.dna.core.TimeRange
import io.dravoza.dna.core.analytics.StatsAnalytics
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.context.config.Infrastructure
import io.dravoza.dna.core.context.injection.registerQosTesterBeans
import io.dravoza.dna.core.context.injection.updateInitialBeans
import io.dravoza.dna.core.context.loader.CustomerProperties
import io.dravoza.dna.core.context.loader.NativeConf
import io.dravoza.dna.core.media.QosAnalyticsReporter
import java.io.File
import java.net.URLEncoder
import java.util.Collections
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.json.JSONObject
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stub.dna.FolderCdn
import stub.dna.RefusingActivationBackend

/**
 * The plain Application class is used instead of the one from the manifest.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SessionTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val backend = RefusingActivationBackend()
    /**
     * lazy because folder.root is only available once the TemporaryFolder rule has created the
     * folder before each test.
     */
    private val cdn by lazy { FolderCdn(folder.root) }
    /**
     * Redirects are not followed, so a test can read the proxy's 302 and its Location header
     * itself.
     */
    private val client = OkHttpClient.Builder().followRedirects(false).build()
    /**
     * Synchronized because the listener may run off the test thread while the test polls the list.
     */
    private val bandwidths: MutableList<Long> = Collections.synchronizedList(mutableListOf())

    /**
     * A player that always reports time zero and no loaded ranges.
     */
    private val player = object : PlayerInteractor {
        override fun playbackTime(): Long = 0L
        override fun loadedTimeRanges(): List<TimeRange> = emptyList()
    }

    /** The caller's player, reporting its playback states. */
    private class PlayerQos : QosModule() {
        /**
         * Makes playbackStateChange callable from the tests.
         */
        fun report(state: PlaybackState) = playbackStateChange(state)
    }

    @After
    fun stop() {
        cdn.close()
        backend.close()
    }

    /**
     * Creates any parent directories, writes the bytes and returns the File, so callers can read
     * the content back for comparison.
     */
    private fun file(path: String, content: ByteArray) = File(folder.root, path).apply {
        parentFile!!.mkdirs()
        writeBytes(content)
    }

    /**
     * A fixed byte pattern for each seed, so segments with different seeds differ and can be
     * matched byte for byte. Seed 1 starts 1, 32, 63.
     */
    private fun segment(size: Int, seed: Int) = ByteArray(size) { (it * 31 + seed).toByte() }

    /**
     * Opens a session for one manifest path on the CDN, with the backend URL, the test's player,
     * the given QoS module (possibly null) and a listener that appends each bandwidth value.
     */
    private fun open(manifestPath: String, qos: QosModule?) = DnaContextFactory.initContext(
        "not-a-key", 0, "content-1", null, HttpUrl.parse(backend.baseUrl)!!,
        HttpUrl.parse(cdn.baseUrl + manifestPath)!!, 0L, RuntimeEnvironment.getApplication(), player, qos,
        object : BandwidthListener {
            override fun onBandwidthChange(bitsPerSecond: Long) {
                bandwidths.add(bitsPerSecond)
            }
        })

    private fun get(url: String) = client.newCall(Request.Builder().url(url).build()).execute()

    /**
     * Polls every 20 ms for up to 20 s and fails with the named condition instead of hanging.
     */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition()) {
            if (System.currentTimeMillis() > deadline) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun hlsSessionServesThroughTheProxyUntilTheBackendRefuses() {
        // Encoded because the origin travels as the dnaOrigin query value in rewritten URLs.
        val origin = URLEncoder.encode(cdn.baseUrl, "UTF-8")
        // The master lists its variant by absolute CDN URL, while the media playlist mixes a
        // relative seg1.ts with an absolute seg2, so both forms are exercised.
        file("live/master.m3u8", "#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n${cdn.baseUrl}/live/low.m3u8\n".toByteArray())
        file("live/low.m3u8", ("#EXTM3U\n#EXT-X-TARGETDURATION:4\n#EXTINF:4.0,\nseg1.ts\n" +
                "#EXTINF:4.0,\n${cdn.baseUrl}/live/seg2.ts\n").toByteArray())
        val seg1 = file("live/seg1.ts", segment(700_000, 1)).readBytes()
        val seg2 = file("live/seg2.ts", segment(700_000, 2)).readBytes()
        file("live/key.bin", byteArrayOf(1))
        val qos = PlayerQos()

        val session = open("/live/master.m3u8", qos)
        val local = session.sessionInformation.media.localManifestUrl
        // Retries a plain GET until one succeeds, since the proxy may not accept connections as
        // soon as initContext returns.
        waitFor("the proxy") { runCatching { get(local.toString()).close() }.isSuccess }

        val master = get(local.toString()).body()!!.string()
        // The absolute variant URL becomes a proxy path carrying the CDN origin in dnaOrigin, and
        // the rest of the master is unchanged.
        assertEquals("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n/live/low.m3u8?dnaOrigin=$origin\n", master)
        val playlist = get(local.resolve("/live/low.m3u8?dnaOrigin=$origin").toString()).body()!!.string()
        // The relative seg1.ts line is left as it is, while the absolute segment URL is rewritten
        // the same way as the variant.
        assertTrue(playlist, playlist.endsWith("seg1.ts\n#EXTINF:4.0,\n/live/seg2.ts?dnaOrigin=$origin\n"))

        // Segments come from the CDN through the proxy's fallback; other files are redirected there.
        assertArrayEquals(seg1, get(local.resolve("seg1.ts").toString()).body()!!.bytes())
        assertArrayEquals(seg2, get(local.resolve("/live/seg2.ts?dnaOrigin=$origin").toString()).body()!!.bytes())
        get(local.resolve("key.bin").toString()).use {
            // The redirect stays visible only because the client does not follow it.
            assertEquals(302, it.code())
            assertEquals("${cdn.baseUrl}/live/key.bin", it.header("Location"))
        }
        waitFor("a bandwidth estimate") { bandwidths.isNotEmpty() }
        // Only the first estimate is checked, and only for being positive.
        assertTrue(bandwidths.first() > 0)

        qos.report(PlaybackState.BUFFERING)
        qos.report(PlaybackState.PLAYING)
        waitFor("the refusal") { session.stateManager.currentState == State.UNAUTHORISED_DRAVOZA_KEY }
        // The backend saw exactly these two paths, in this order.
        assertEquals(listOf("/router/az", "/distributor/v1/config/native"), backend.requests)

        session.close()
        // close() has already reached TERMINATED when it returns.
        assertEquals(State.TERMINATED, session.stateManager.currentState)
    }

    @Test
    fun dashManifestIsRewrittenToTheProxy() {
        val origin = URLEncoder.encode(cdn.baseUrl, "UTF-8")
        // The media attribute holds an absolute URL with the $Number$ template, and the
        // backslashes stop Kotlin from interpolating it.
        file("vod/stream.mpd", ("<MPD type=\"static\"><Period><AdaptationSet><Representation id=\"a\">" +
                "<SegmentTemplate media=\"${cdn.baseUrl}/vod/a-\$Number\$.m4s\"/></Representation></AdaptationSet></Period></MPD>").toByteArray())
        val chunk = file("vod/a-1.m4s", segment(4_000, 3)).readBytes()

        val session = open("/vod/stream.mpd", null)
        val local = session.sessionInformation.media.localManifestUrl
        waitFor("the proxy") { runCatching { get(local.toString()).close() }.isSuccess }

        // The template becomes a proxy path with dnaOrigin, while $Number$ is left in place.
        assertTrue(get(local.toString()).body()!!.string().contains("media=\"/vod/a-\$Number\$.m4s?dnaOrigin=$origin\""))
        // Segment 1, fetched through the rewritten form, returns the bytes from the CDN.
        assertArrayEquals(chunk, get(local.resolve("/vod/a-1.m4s?dnaOrigin=$origin").toString()).body()!!.bytes())
        session.close()
        assertEquals(State.TERMINATED, session.stateManager.currentState)
    }

    @Test
    fun qosTesterBehindTheCheckSendsItsStats() {
        file("live/low.m3u8", "#EXTM3U\n#EXTINF:4.0,\nseg1.ts\n".toByteArray())
        val qos = PlayerQos()
        val session = open("/live/low.m3u8", qos)
        qos.report(PlaybackState.BUFFERING)
        qos.report(PlaybackState.PLAYING)
        waitFor("the refusal") { session.stateManager.currentState == State.UNAUTHORISED_DRAVOZA_KEY }

        // Behind the check: the configuration a granting backend would lead to, made here, given
        // to the beans as DnaContext does for a QoS tester.
        session.sessionInformation.setPeerInfos("peer-1", "token-1")
        // NativeConf sets ANALYTICS_STATS_PERIOD_COUNT to 1. The positional flags and customer
        // properties are passed as they stand.
        val configuration = DnaConfiguration(true, true, false, false, session.sessionInformation,
            CustomerProperties("news", null, null, 1.0, null, null, "", null, false, false, true, true, null),
            Infrastructure(HttpUrl.parse(backend.baseUrl)!!, "signaling", "tracker", "klara"),
            NativeConf(numberConfigurations = hashMapOf(Configurations.ANALYTICS_STATS_PERIOD_COUNT.name to 1)))
        updateInitialBeans(session, configuration)
        session.disableDna()
        registerQosTesterBeans(session, configuration)
        // At least one QosAnalyticsReporter bean must exist after the tester beans are registered.
        assertTrue(session.getBeans(QosAnalyticsReporter::class.java).isNotEmpty())

        // An error in an earlier period counts in the total only.
        qos.playbackErrorOccurred()
        Thread.sleep(2)
        // Reading details between the two errors is what separates them in the counts asserted
        // below: one in the current count and two in the aggregate.
        qos.details
        qos.playbackErrorOccurred()
        Thread.sleep(2)
        qos.report(PlaybackState.PAUSING)
        // send() suspends, so runBlocking runs it on the session's own CoroutineContext bean.
        runBlocking(session.getBean(CoroutineContext::class.java)) { session.getBean(StatsAnalytics::class.java).send() }
        // The backend keys bodies by path, and "klara" is the stats service name given in
        // Infrastructure.
        waitFor("the stats payload") { backend.bodies.containsKey("/klara/stats") }

        val stats = JSONObject(backend.bodies["/klara/stats"]!!)
        assertEquals(true, stats.getBoolean("qosTester"))
        assertTrue(stats.getJSONObject("qos").has("timeSpentPlaying"))
        assertEquals(1, stats.getInt("playbackErrorCount"))
        assertEquals(2, stats.getInt("aggPlaybackErrorCount"))
        session.close()
        assertEquals(State.TERMINATED, session.stateManager.currentState)
    }
}
