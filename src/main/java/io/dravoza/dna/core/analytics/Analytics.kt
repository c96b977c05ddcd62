/*
 * Builds a JSON POST for an analytics event and sends it in the background. send first calls
 * buildAnalyticsRequest, which gets the body from the subclass's buildRequestBody and takes the
 * base URL from the DnaCoroutineContext of the calling coroutine. It then launches the HTTP call
 * under a shared supervisor job, so close cancels every send still running. The response handler
 * passed to executeHttpRequest with retryDelaySequence throws for codes 408, 500, 503 and 504.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.http.circuitbreaker.UnexpectedResponseCodeException
import io.dravoza.dna.core.http.circuitbreaker.executeHttpRequest
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.log.QALogging
import io.dravoza.dna.core.utils.addPathSegment

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

abstract class Analytics(private val context: CoroutineContext,
                         private val callFactory: Call.Factory,
                         private val retryDelaySequence: Sequence<Long>,
                         private val targetPath: String,
                         private val authHeader: Pair<String, String>) : AutoCloseable {

    /**
     * This job is the parent of every launched send, so one failing send does not cancel the
     * others.
     */
    private val supervisor: CompletableJob = SupervisorJob()

    companion object {
        @JvmStatic
        val JSON = MediaType.parse("application/json")
    }

    override fun close() {
        supervisor.cancel()
    }

    internal suspend fun buildAnalyticsRequest(): Request {
        val requestBody = buildRequestBody().toString()

        // The caller's coroutine must carry a DnaCoroutineContext; without it the !! throws, and
        // send drops the request.
        val dataUrl = coroutineContext[DnaCoroutineContext]!!.dataUrl.addPathSegment(targetPath)

        Logger.debug({ "Analytics payload -> targetUrl:$targetPath requestBody:$requestBody" }, LogScope.ANALYTICS)

        val request = Request.Builder()
                .post(RequestBody.create(JSON, requestBody))
                .addHeader(authHeader.first, authHeader.second)
                .url(dataUrl)
                .build()

        Logger.debug({ "Analytics request -> $request" }, LogScope.ANALYTICS)

        QALogging.Analytics.logAnalytics(this, request)

        return request
    }

    protected abstract suspend fun buildRequestBody(): JSONObject

    open suspend fun send() {
        // A request that fails to build is dropped without being sent
        runCatching {
            buildAnalyticsRequest()
        }.onSuccess { request ->
            GlobalScope.launch(context + supervisor) {
                callFactory.executeHttpRequest(retryDelaySequence, request) { response ->
                    Logger.debug({ "Analytics response $response" }, LogScope.ANALYTICS)

                    when (response.code()) {
                        // Codes not listed here, including 404, pass without an exception.
                        408, 500, 503, 504 -> throw UnexpectedResponseCodeException("Analytics Request failed with response code ${response.code()}")
                    }
                }
            }
        }
    }
}
