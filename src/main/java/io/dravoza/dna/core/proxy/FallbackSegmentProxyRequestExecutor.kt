/*
 * Serves a segment request by downloading it straight from the upstream target with OkHttp and
 * writing the bytes back to the proxy client. execute builds the upstream request through
 * ProxyRequestFactory, enqueues it and suspends until the OkHttp callback resumes the coroutine
 * with an ExecutionResult. Only 200 and 206 bodies are kept. A non-empty payload is reported to
 * analytics and to the optional bandwidth meter before it is sent. accept only matches segment
 * URLs while the enabled flag is set, and any thread may change that flag.
 */
package io.dravoza.dna.core.proxy

import io.dravoza.dna.core.analytics.CdnAnalyticsReporter
import io.dravoza.dna.core.context.config.StreamFormat
import io.dravoza.dna.core.http.bandwidth.BandwidthMeterHandler
import io.dravoza.dna.core.http.circuitbreaker.ExecutionResult
import io.dravoza.dna.core.log.LogScope.BINARY
import io.dravoza.dna.core.log.LogScope.HTTP
import io.dravoza.dna.core.log.logD
import io.dravoza.dna.core.log.logI
import io.dravoza.dna.core.proxy.server.ProxyRequest
import io.dravoza.dna.core.proxy.server.keepAlive
import io.dravoza.dna.core.proxy.server.sendSegment
import io.dravoza.dna.core.utils.CallMetaData
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

internal class FallbackSegmentProxyRequestExecutor(
    private val callFactory: Call.Factory,
    private val proxyRequestFactory: ProxyRequestFactory,
    private val streamFormat: StreamFormat,
    private val cdnAnalyticsReporter: CdnAnalyticsReporter,
    private val bandwidthMeterHandler: BandwidthMeterHandler?,
    isEnabled: Boolean
) : ProxyRequestExecutor {

    /**
     * Atomic, so a change made through setEnabled on one thread is seen by accept on another
     * without locking.
     */
    private val enabled: AtomicBoolean = AtomicBoolean(isEnabled)

    /**
     * Can be called at any time to enable/disable the internal executor flag.
     */
    fun setEnabled(enabled: Boolean) {
        this.enabled.set(enabled)
    }

    override fun accept(url: String): Boolean {
        return enabled.get() && streamFormat.isSegmentUrl(url)
    }

    @Throws(IOException::class)
    override suspend fun execute(proxyRequest: ProxyRequest, outputStream: OutputStream): Boolean {
        logI(BINARY, HTTP) { "[SEGMENT] Fallback segment endpoint for -> ${proxyRequest.uri}" }
        val cdnRequest: Request = proxyRequestFactory.buildRegularRequest(proxyRequest)
        // Set on the OkHttp callback thread and read after the coroutine resumes. It stays null
        // when the call fails.
        var callMetaData: CallMetaData? = null
        val call: Call = callFactory.newCall(cdnRequest)
        logD(HTTP) { "Request -> ${call.request()}" }
        val result: ByteArray? = suspendCancellableCoroutine<ExecutionResult<ByteArray?>> { continuation ->
            continuation.invokeOnCancellation { call.cancel() }
            // Taken just before enqueue, so the duration covers queueing up to the response
            // headers. It is computed before bytes() runs, so the time spent reading the body is
            // not counted.
            val callStartAt = System.currentTimeMillis()
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    logD(HTTP, throwable = e) { "Exception while executing request -> ${call.request()}" }
                    // Failures are resumed as values rather than with resumeWithException, so they
                    // never throw out of execute.
                    continuation.resume(ExecutionResult.failure(e))
                }

                override fun onResponse(call: Call, response: Response) {
                    val callDuration = System.currentTimeMillis() - callStartAt
                    try {
                        logD(HTTP) { "Successful response -> $response" }
                        // use closes the response and releases its connection even if reading the
                        // body throws.
                        val result = response.use {
                            callMetaData = CallMetaData(callDuration)
                            when (it.code()) {
                                // A missing body gives null. Any other status, for example 404,
                                // also gives null, the same as a failure.
                                200, 206 -> it.body()?.bytes()
                                else -> null
                            }
                        }
                        continuation.resume(ExecutionResult.success(result))
                    } catch (e: Exception) {
                        logD(HTTP, throwable = e) { "Exception while processing response -> $response" }
                        continuation.resume(ExecutionResult.failure(e))
                    }
                }
            })
        }.orNull
        logD(BINARY, HTTP) { "[SEGMENT] Fallback segment endpoint segment return size -> ${result?.size}" }
        // An empty body skips analytics and bandwidth reporting but is still sent, because only
        // null skips sendSegment.
        if (result != null && result.isNotEmpty()) {
            cdnAnalyticsReporter.addCdnSegmentFallbackDownloaded(result.size.toLong())
            // The -1 fallback marks an unknown duration. In practice callMetaData is always set
            // whenever result is non-null.
            val durationMs = callMetaData?.durationMs ?: -1L
            bandwidthMeterHandler?.onTransferEnd(result.size.toLong(), durationMs, BandwidthMeterHandler.Target.BOTH)
        }
        // A null result always returns false, because the branch expression is false there.
        // Otherwise the return value is what sendSegment reports.
        return when (result) {
            null -> result != null
            else -> outputStream.sendSegment(proxyRequest.keepAlive(), result)
        }
    }
}
