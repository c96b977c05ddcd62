/*
 * Bridges JavaScript calls from a WebView to a tracker backend. Each exposed method launches a
 * coroutine in the given context that POSTs the raw body to a path under trackerPath and reports
 * the outcome to TrackerHandler. Each request kind keeps its own Job, and starting a new call
 * cancels the previous job of that kind. Requests are built by buildTrackerRequest, which reads
 * the backend URL from the DnaCoroutineContext element, so the supplied context must carry that
 * element. close cancels all three jobs.
 */
package io.dravoza.dna.core.tracker

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.config.PeerIdNToken
import io.dravoza.dna.core.http.circuitbreaker.UnexpectedResponseCodeException
import io.dravoza.dna.core.http.circuitbreaker.executeZonedHttpRequest
import io.dravoza.dna.core.js.PanamaInteractor
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.addPathSegment
import io.dravoza.dna.core.utils.loadBodyString
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.sequences.Sequence
import kotlin.sequences.emptySequence
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

@DnaBean
class TrackerInteractor(
    private val callFactory: Call.Factory,
    private val trackerHandler: TrackerHandler,
    private val delaySequence: Sequence<Long>,
    private val context: CoroutineContext,
    private val trackerPath: String,
    peerInfos: PeerIdNToken
) : PanamaInteractor, AutoCloseable {

    /**
     * Each job field holds the latest launched request of one kind, so a newer call or close can
     * cancel it.
     */
    private var askPeerRequest: Job? = null
    private var closeRequest: Job? = null
    private var trackerConnectionRequest: Job? = null

    private val JSON = MediaType.parse("application/json")
    /**
     * A single auth header is derived from the peer token once at construction and sent on every
     * request.
     */
    private val headers = mapOf(peerInfos.authHTTPHeaderFromPeerToken())

    // Debug log in the MISC scope, prefixed with the tracker tag
    private fun logd(message: String) {
        val level = LogLevel.DEBUG
        if (Logger.shouldLog(level)) {
            val log = Logger.logBuilder.makeFullLog(level, "[TRACKER] $message", null, arrayOf(LogScope.MISC))
            Logger.sink.write(level, "[DNA]", log)
        }
    }

    @JavascriptInterface
    fun createConnection(requestBody: String) {
        logd("/init $requestBody")
        // Cancelling the previous /init job leaves only the latest request body in flight.
        trackerConnectionRequest?.cancel()

        trackerConnectionRequest = GlobalScope.launch(context) {
            trackerHandler.requestAttempt(requestBody.length)

            // The request lambda calls buildTrackerRequest, so a new Request object is built each
            // time the helper invokes it.
            callFactory.executeZonedHttpRequest(delaySequence, {
                buildTrackerRequest("/init", headers, requestBody)
            }) { response ->
                logd("/init $response")
                when (response.code()) {
                    200 -> {
                        val body = response.loadBodyString()
                        logd("/init $body")
                        trackerHandler.connectionCreated(body)
                    }
                    else -> {
                        trackerHandler.requestFailure()
                        throw UnexpectedResponseCodeException(details = "$response -> requestBody: $requestBody")
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun askPeer(requestBody: String) {
        logd("/sources $requestBody")
        askPeerRequest?.cancel()
        askPeerRequest = GlobalScope.launch(context) {
            trackerHandler.requestAttempt(requestBody.length)

            callFactory.executeZonedHttpRequest(delaySequence, {
                buildTrackerRequest("/sources", headers, requestBody)
            }) { response ->
                logd("/sources $response")
                when (response.code()) {
                    200 -> {
                        val body = response.loadBodyString()
                        logd("/sources $body")
                        trackerHandler.askPeerSuccess(body)
                    }
                    // A 401 is reported through askPeerFailure only, without calling
                    // requestFailure and without throwing.
                    401 -> trackerHandler.askPeerFailure()
                    else -> {
                        trackerHandler.requestFailure()
                        throw UnexpectedResponseCodeException(details = "$response -> requestBody: $requestBody")
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun closeConnection(requestBody: String) {
        logd("/bye $requestBody")
        // Closing also cancels any pending /sources lookup, but it leaves an in-flight /init job
        // running.
        askPeerRequest?.cancel()
        closeRequest?.cancel()
        closeRequest = GlobalScope.launch(context) {
            trackerHandler.requestAttempt(requestBody.length)

            // /bye gets an empty delay sequence instead of delaySequence. Only a 400 response
            // throws, and any other code is accepted without a handler callback.
            callFactory.executeZonedHttpRequest(emptySequence(), {
                buildTrackerRequest("/bye", headers, requestBody)
            }) { response ->
                if (response.code() == 400 /*Bad Request*/) {
                    throw UnexpectedResponseCodeException(details = "$response -> requestBody: $requestBody")
                }
            }
        }
    }

    override fun close() {
        trackerConnectionRequest?.cancel()
        askPeerRequest?.cancel()
        closeRequest?.cancel()
    }

    override fun name(): String = "TrackerInteractor"

    internal suspend fun buildTrackerRequest(
        path: String,
        headers: Map<String, String>,
        requestBody: String
    ): Request {
        // The !! makes this throw a NullPointerException when the coroutine context lacks
        // DnaCoroutineContext. For example, path "/init" is appended after trackerPath on the
        // backend URL.
        val backendUrl = coroutineContext[DnaCoroutineContext]!!.backendUrl.addPathSegment(trackerPath, path)

        return Request
            .Builder()
            .post(RequestBody.create(JSON, requestBody))
            .apply { headers.forEach { addHeader(it.key, it.value)} }
            .url(backendUrl)
            .build()
    }
}
