/*
 * Checks how HttpRequestInteractor answers the peer agent. An interceptor answers every request
 * without any network, and the interactor's reply comes back as a call string recorded by
 * RecordingCallExecutor, which the test parses. A successful body is stored in a BinaryDataStore
 * backed by a HeapChunkPool, so the test can read the chunks back using the key in the reply.
 */
package io.dravoza.dna.core.http

import io.dravoza.dna.core.binary.store.BinaryDataStore
import io.dravoza.dna.core.binary.store.HeapChunkPool
import io.dravoza.dna.core.js.RecordingCallExecutor
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Segment requests of the peer agent, answered through the calls it receives back. */
class HttpRequestInteractorTest {

    private val peerAgent = RecordingCallExecutor()
    private val chunkPool = HeapChunkPool(16, 4)
    private val store = BinaryDataStore(chunkPool)

    /** A CDN answering 200 with the body and no Content-Length, as with chunked transfer. */
    private fun interactor(body: String) = HttpRequestInteractor(
        OkHttpClient.Builder().addInterceptor { chain ->
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(null, -1L, Buffer().writeUtf8(body))).build()
        }.build(),
        HttpRequestHandler(peerAgent), store, RequestFactory(), Dispatchers.IO, chunkPool, null)

    /**
     * Polls 100 times at 20 ms, about 2 s, because getBinaryData works on Dispatchers.IO. Returns
     * the first recorded call.
     */
    private fun answer(): String {
        for (i in 0 until 100) {
            if (peerAgent.calls.isNotEmpty()) return peerAgent.calls[0]
            Thread.sleep(20)
        }
        throw AssertionError("no answer reached the peer agent")
    }

    @Test
    fun aSegmentWithoutContentLengthIsStoredWholeWithItsSize() {
        interactor("0123456789").getBinaryData("r1", "http://127.0.0.1/live/seg1.ts", "")

        // The groups are the store key and the size. The size group accepts a minus sign, so an
        // unknown length would still match and then fail the check for 10.
        val answer = Regex("""Panama\.successfulResponse\("r1","(\w+)",(-?\d+)\);""").matchEntire(answer())!!
        assertEquals("10", answer.groupValues[2])
        val data = store[answer.groupValues[1]]!!
        // The body may span several chunks, and each chunk adds its bytes up to its limit, in
        // order.
        assertEquals("0123456789", data.chunks.joinToString("") { String(it!!.array(), 0, it.limit()) })
    }

    @Test
    fun anUnparseableUrlIsAnsweredAsAFailure() {
        // A string that cannot be parsed as a URL is expected to get a 502 unsuccessful response
        // with the same request id.
        interactor("").getBinaryData("r2", "not a url", "")

        val answer = answer()
        assertTrue(answer, answer.startsWith("Panama.unsuccessfulResponse(\"r2\",502,"))
    }
}
