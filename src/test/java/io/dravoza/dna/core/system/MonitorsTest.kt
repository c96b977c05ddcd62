/*
 * Tests three monitoring pieces: reading one process's CPU share from top output, the
 * time-weighted average of a staircase sliding window driven by a hand-set clock, and an upload
 * throttler that fetches configured URLs and passes the response bodies to a peer agent as one
 * script call.
 */
package io.dravoza.dna.core.system

import io.dravoza.dna.core.js.RecordingCallExecutor
import io.dravoza.dna.core.monitoring.upload.UploadThrottler
import io.dravoza.dna.core.monitoring.upload.UploadThrottlingHandler
import io.dravoza.dna.core.monitoring.upload.UploadThrottlingStrategy
import io.dravoza.dna.core.utils.Clock
import io.dravoza.dna.core.utils.StaircaseSlidingWindow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class MonitorsTest {

    @Test
    fun cpuUsageIsTheSecondSampleOfTop() {
        // The last argument selects process 42, so only rows for that PID are meant to count.
        val observer = CpuTopObserver(Dispatchers.Unconfined, 1, 1000L, processId = 42)

        // Two samples each start with a header; 42 shows 95.0 in the first and 12.5 in the second,
        // which has leading spaces.
        val usage = observer.parseTopOutput(sequenceOf("PID %CPU", "42 95.0", "7 1.0", "PID %CPU", "  42 12.5"))

        assertEquals(12.5, usage, 0.0)
    }

    @Test
    fun bitrateAverageKeepsTheStepThatCoversTheWindowStart() {
        var now = 0L
        // The clock returns the mutable now, so the test moves time by assigning to it.
        val window = StaircaseSlidingWindow(10000L, object : Clock {
            override fun currentTimeMillis() = now
        })
        window.update(2.0)
        now = 600L
        window.update(4.0)
        now = 1000L

        // 100 ms at 2 and 400 ms at 4 over the last 500 ms.
        assertEquals(3.6, window.computeAverage(500L), 1e-9)
    }

    @Test
    fun throttlingDataReachesThePeerAgentWhenMoreUrlsThanTypesAreConfigured() {
        val peerAgent = RecordingCallExecutor()
        // The router answers each path with its own name.
        val router = OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/plain"), chain.request().url().pathSegments()[0])).build()
        }.build()
        val urls = listOf("http://127.0.0.1/config", "http://127.0.0.1/stats", "http://127.0.0.1/extra")
        val throttler = UploadThrottler(Dispatchers.Unconfined, Dispatchers.Unconfined, router,
            UploadThrottlingHandler(peerAgent), UploadThrottlingStrategy(urls, 300L, false))

        runBlocking { throttler.poll() }

        // Three URLs answer, yet only the first two names appear as arguments.
        assertEquals(listOf("Panama.pushThrottlingData(\"config\",\"stats\");"), peerAgent.calls)
    }
}
