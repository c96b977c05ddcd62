/*
 * Fetches binary payloads over HTTP for JavaScript callers, reads each successful body into pooled
 * byte buffers, and reports the outcome through HttpRequestHandler. getBinaryData starts one
 * coroutine per request id under a shared SupervisorJob and turns OkHttp's async callback into a
 * suspending result. On success the data is stored in BinaryDataStore and its id is reported; on
 * failure the error is mapped to a status code and message. Running jobs are kept in a concurrent
 * map keyed by request id, so abort can cancel one job and close can cancel all of them.
 */
package io.dravoza.dna.core.http

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.binary.store.BinaryData
import io.dravoza.dna.core.binary.store.BinaryDataStore
import io.dravoza.dna.core.binary.store.ChunkPool
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.http.bandwidth.BandwidthMeterHandler
import io.dravoza.dna.core.http.circuitbreaker.ExecutionResult
import io.dravoza.dna.core.js.PanamaInteractor
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.proxy.server.codeDescription
import io.dravoza.dna.core.utils.CallMetaData
import java.io.IOException
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * The message lambda runs only when DEBUG is enabled, so formatting requests and responses costs
 * nothing otherwise.
 */
private inline fun logHttpDebug(throwable: Throwable? = null, message: () -> String) {
    val level = LogLevel.DEBUG
    if (Logger.shouldLog(level)) {
        Logger.sink.write(level, "[DNA]", Logger.logBuilder.makeFullLog(level, message(), throwable, arrayOf(LogScope.HTTP)))
    }
}

@DnaBean
internal class HttpRequestInteractor constructor(
    private val callFactory: Call.Factory,
    private val httpRequestHandler: HttpRequestHandler,
    private val binaryDataStore: BinaryDataStore,
    private val requestFactory: RequestFactory,
    private val context: CoroutineContext,
    private val chunkPool: ChunkPool,
    internal val bandwidthMeterHandler: BandwidthMeterHandler?
) : PanamaInteractor, AutoCloseable {

    /**
     * Parent of every request job. A failing child does not cancel its siblings, and cancelling
     * this cancels all of them.
     */
    private val supervisor = SupervisorJob()
    /**
     * Maps a request id to its running job. A repeated id overwrites the earlier entry.
     */
    private val store = ConcurrentHashMap<String, Job>()

    @JavascriptInterface
    fun getBinaryData(requestId: String, url: String, encodedHeaders: String) {
        store[requestId] = GlobalScope.launch(context + supervisor) {
            // Declared outside the try so the error handlers can put it in the exception body. It
            // stays null if building the request threw.
            var request: Request? = null

            try {
                // An unparseable URL throws here and is answered as a failure below.
                request = requestFactory.buildGetRequest(url, encodedHeaders)
                val call = callFactory.newCall(request)
                logHttpDebug { "Request -> ${call.request()}" }

                // Suspends until one of the callbacks resumes. getOrThrow then rethrows a failure
                // into the catch blocks below.
                val data = suspendCancellableCoroutine<ExecutionResult<BinaryData>> { cont ->
                    cont.invokeOnCancellation { call.cancel() }
                    // The duration is measured up to onResponse, when headers have arrived and
                    // before the body is read.
                    val callStartMs = System.currentTimeMillis()

                    call.enqueue(object : Callback {
                        override fun onFailure(call: Call, e: IOException) {
                            logHttpDebug(e) { "Exception while executing request -> ${call.request()}" }
                            // Covers network errors and also call.cancel() from an abort. A resume
                            // after cancellation is ignored by the continuation.
                            cont.resume(ExecutionResult.failure(e))
                        }

                        override fun onResponse(call: Call, response: Response) {
                            val durationMs = System.currentTimeMillis() - callStartMs
                            try {
                                logHttpDebug { "Successful response -> $response" }

                                // use closes the response and its body after reading, even when an
                                // exception is thrown.
                                val binaryData = response.use {
                                    val callMetaData = CallMetaData(durationMs)
                                    val code = it.code()

                                    // Only 200 and partial-content 206 count as success. Any other
                                    // code, including other 2xx codes, throws.
                                    if (code == 200 || code == 206) {
                                        it.body()!!.let { responseBody ->
                                            val chunks = loadResponseBody(responseBody)
                                            // The size is that of the bytes read, which a body
                                            // without a Content-Length also has.
                                            val size = chunks.sumOf { chunk -> chunk!!.limit() }

                                            // Feeds the bytes read and the header latency to the
                                            // meter, if one is set. For example, 1,000,000 bytes
                                            // with a 250 ms duration.
                                            bandwidthMeterHandler?.onTransferEnd(
                                                size.toLong(),
                                                callMetaData.durationMs,
                                                BandwidthMeterHandler.Target.PURE)
                                            BinaryData(chunks = chunks, size = size)
                                        }
                                    } else {
                                        // The error body text becomes the reported message.
                                        // codeDescription(code) supplies one when the body is
                                        // null.
                                        throw UnexpectedCdnResponseCodeException(it.request(), code, it.body()?.string() ?: codeDescription(code))
                                    }
                                }
                                cont.resume(ExecutionResult.success(binaryData))
                            } catch (e : Exception) {
                                // The response-code exception above also lands here and becomes a
                                // failure result.
                                logHttpDebug(e) { "Exception while processing response -> $response" }
                                cont.resume(ExecutionResult.failure(e))
                            }
                        }
                    })
                }.getOrThrow()

                // The data is added before the handler is told, so data.id refers to stored data.
                binaryDataStore.add(data)
                httpRequestHandler.successfulResponse(requestId, data.id, data.size)
            } catch (ce : CancellationException) {
                // aborted requests are dropped without a response
            } catch (te : UnexpectedCdnResponseCodeException) {
                // Notifies the context's exception handler, if the context has one, before
                // answering the caller.
                coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, te)
                httpRequestHandler.unsuccessfulResponse(requestId, te.code, te.body)
            } catch (te : SocketTimeoutException) {
                coroutineContext[CoroutineExceptionHandler]?.handleException(
                    coroutineContext,
                    CdnRequestException(
                        message = "CDN request exception",
                        body = "Request:$request",
                        throwable = te
                    )
                )
                // Timeouts are answered as 504. Every other exception is answered as 502 with the
                // class name and message.
                httpRequestHandler.unsuccessfulResponse(requestId, 504, "${te.javaClass.name}: ${te.message}")
            } catch (e : Exception) {
                coroutineContext[CoroutineExceptionHandler]?.handleException(
                    coroutineContext,
                    CdnRequestException(
                        message = "CDN request exception",
                        body = "Request:$request",
                        throwable = e
                    )
                )
                httpRequestHandler.unsuccessfulResponse(requestId, 502, "${e.javaClass.name}: ${e.message}")
            } finally {
                // Runs on every outcome, including cancellation, so finished jobs never stay in
                // the map.
                store.remove(requestId)
            }
        }
    }

    @JavascriptInterface
    fun abort(requestId: String) {
        // An unknown id does nothing. Cancelling the job also cancels the OkHttp call, and the
        // cancellation catch sends no response.
        store.remove(requestId)?.cancel()
    }

    override fun close() {
        // Cancels every job that is still running.
        supervisor.cancel()
        store.clear()
    }

    private fun loadResponseBody(body: ResponseBody) : Array<ByteBuffer?> {
        val stream = body.source()
        // Without a Content-Length (chunked or compressed transfer) the whole body is buffered
        // first to learn its size.
        val capacity = (body.contentLength().takeIf { it >= 0 }
            ?: stream.apply { request(Long.MAX_VALUE) }.buffer().size()).toInt()
        // The array length is decided by chunkPool for this capacity. Each slot starts out
        // unfilled.
        val chunks = chunkPool.allocate(capacity)

        try {
            // Each borrowed buffer is read until it is full or read returns -1 at end of stream.
            chunks.forEachIndexed { index, _ ->
                val buffer = chunkPool.borrow()

                while (buffer.hasRemaining() && stream.read(buffer) > 0);

                // flip sets the limit to the number of bytes written, which the size sum relies
                // on.
                buffer.flip()
                chunks[index] = buffer
            }

            return chunks
        } catch (t : Exception) {
            // Returns the chunks to the pool before rethrowing. Slots not yet reached may still be
            // null.
            chunkPool.recycle(chunks)
            throw t
        }
    }

    /**
     * Fixed name returned for the PanamaInteractor contract.
     */
    override fun name(): String {
        return "HttpRequestInteractor"
    }
}
