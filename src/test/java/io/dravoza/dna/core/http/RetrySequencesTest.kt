/*
 * Tests the delay sequences and executeHttpRequest. executeHttpRequest makes one attempt, then one
 * more per delay while the response handler throws UnexpectedResponseCodeException. Once the
 * delays run out it fails with RetryExhaustedException, caused by the last such failure. An OkHttp
 * interceptor answers every call, so no network is used.
 */
package io.dravoza.dna.core.http

import io.dravoza.dna.core.http.circuitbreaker.RetryExhaustedException
import io.dravoza.dna.core.http.circuitbreaker.UnexpectedResponseCodeException
import io.dravoza.dna.core.http.circuitbreaker.countedSequence
import io.dravoza.dna.core.http.circuitbreaker.endlessSequence
import io.dravoza.dna.core.http.circuitbreaker.executeHttpRequest
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RetrySequencesTest {

    @Test
    fun delaysGrowByTheDrawnFactorUpToTheMaximum() {
        // With the factor fixed at 2.0 the delays are 1000, 2000 and 4000, then 8000 is capped to
        // 5000, and they stay there.
        val delays = endlessSequence(minDelay = 1_000, maxDelay = 5_000, minFactor = 2.0, maxFactor = 2.0).take(5).toList()
        assertEquals(listOf(1_000L, 2_000L, 4_000L, 5_000L, 5_000L), delays)

        endlessSequence(1_000, 300_000, 2.0, 2.4).take(2).toList().let { (first, second) ->
            assertEquals(1_000L, first)
            // The factor is drawn between 2.0 and 2.4, so the second delay lies between 1000 times
            // 2.0 and 1000 times 2.4.
            assertTrue(second in 2_000L..2_400L)
        }
        assertEquals(listOf(7L, 7L, 7L), countedSequence(3, 7).toList())
        assertEquals(emptyList<Long>(), countedSequence(0, 7).toList())
    }

    /** A client answering the given codes in turn, without any network. */
    private fun answering(vararg codes: Int): Pair<OkHttpClient, () -> Int> {
        var calls = 0
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val code = codes[minOf(calls++, codes.size - 1)]
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(code).message("m")
                .body(ResponseBody.create(MediaType.parse("text/plain"), "ok")).build()
        }.build()
        return client to { calls }
    }

    private val request = Request.Builder().url("http://127.0.0.1:9/az").build()

    private fun OkHttpClient.fetch(delays: Sequence<Long>) = runBlocking {
        executeHttpRequest(delays, request) {
            if (it.code() != 200) throw UnexpectedResponseCodeException(details = it.toString())
            it.body()!!.string()
        }
    }

    @Test
    fun backendFailuresAreRetriedOncePerDelay() {
        val (client, calls) = answering(503, 500, 200)
        // Two delays give three attempts: 503, then 500, then the 200 succeeds.
        assertEquals("ok", client.fetch(countedSequence(2, 1)).getOrThrow())
        assertEquals(3, calls())

        val (failing, failingCalls) = answering(503)
        val result = failing.fetch(countedSequence(2, 1))
        assertTrue(result.exceptionOrNull() is RetryExhaustedException)
        assertTrue(result.exceptionOrNull()!!.cause is UnexpectedResponseCodeException)
        assertEquals(3, failingCalls())
    }

    @Test
    fun otherFailuresAreNotRetried() {
        val (client, calls) = answering(200)
        val result = runBlocking {
            // Any other exception from the handler ends the call after one attempt, even with five
            // delays left.
            client.executeHttpRequest(countedSequence(5, 1), request) { throw IllegalStateException("bad") }
        }
        assertTrue(result.exceptionOrNull() is IllegalStateException)
        assertEquals(1, calls())
    }
}
