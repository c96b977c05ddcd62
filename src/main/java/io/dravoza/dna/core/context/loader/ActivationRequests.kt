/*
 * Fetches a session's availability zone, activation rules and injected configuration from the
 * backend, and parses each JSON reply. Every call goes through executeHttpRequest or
 * executeZonedHttpRequest with the same endless backoff of 10 to 300 seconds. A response block
 * turns status 200 into a parsed value and any other status or unreadable body into an exception.
 * The request builders read backendUrl from the DnaCoroutineContext of the calling coroutine, so
 * they must run in a coroutine that carries it.
 */
package io.dravoza.dna.core.context.loader

import android.os.Build

import io.dravoza.dna.core.State
import io.dravoza.dna.core.backend.buildAvailabilityZoneRequest
import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.http.circuitbreaker.InvalidResponseBodyException
import io.dravoza.dna.core.http.circuitbreaker.UnexpectedResponseCodeException
import io.dravoza.dna.core.http.circuitbreaker.endlessSequence
import io.dravoza.dna.core.http.circuitbreaker.executeHttpRequest
import io.dravoza.dna.core.http.circuitbreaker.executeZonedHttpRequest
import io.dravoza.dna.core.utils.addPathSegment
import io.dravoza.dna.core.utils.loadBodyString

import kotlin.coroutines.coroutineContext

import okhttp3.Call
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * The request is built once here, not through a builder lambda. After the call, getOrThrow
 * surfaces a failed result as an exception.
 */
suspend fun loadAvailabilityZone(callFactory: Call.Factory, sessionInformation: SessionInformation) {
    val result = callFactory.executeHttpRequest(
        delaySequence = endlessSequence(minDelay = 10_000, maxDelay = 300_000, minFactor = 2.0, maxFactor = 2.4),
        request = buildAvailabilityZoneRequest(sessionInformation.dravozaKey, sessionInformation.media.contentId)
    ) {
        when (it.code()) {
            200 -> {
                val bodyString = it.loadBodyString()
                try {
                    parseAvailabilityZone(JSONObject(bodyString))
                } catch (ex: Exception) {
                    // The parse error is wrapped with the response and its raw body, so the report
                    // shows exactly what the server sent.
                    throw InvalidResponseBodyException(details = "${it}, body=$bodyString", cause = ex)
                }
            }
            else -> throw UnexpectedResponseCodeException(details = it.toString())
        }
    }

    // The safe call means that without a DnaCoroutineContext the zone is fetched but never stored.
    coroutineContext[DnaCoroutineContext.Key]?.updateAvailabilityZone(result.getOrThrow())
}

/**
 * Content type shared by both POST bodies below.
 */
val JSON = MediaType.parse("application/json")

/**
 * The builder is passed as a lambda, so executeZonedHttpRequest decides when the request is built.
 * Only this request maps 401 and 403 to ActivationException with a State. This lets callers tell
 * key problems apart from other unexpected codes.
 */
internal suspend fun Call.Factory.activatorRequest(sessionInformation: SessionInformation): ActivationRules {
    val request = executeZonedHttpRequest(
        delaySequence = endlessSequence(minDelay = 10_000, maxDelay = 300_000, minFactor = 2.0, maxFactor = 2.4),
        buildRequest = { buildActivationRequest(sessionInformation) },
        block = {
            when (it.code()) {
                200 -> {
                    val bodyString = it.loadBodyString()
                    try {
                        parseActivationRules(JSONObject(bodyString))
                    } catch (ex: Exception) {
                        throw InvalidResponseBodyException(details = "${it}, body=$bodyString", cause = ex)
                    }
                }
                // 401 means the key was rejected and 403 means access was refused. Both carry a
                // distinct State.
                401 -> throw ActivationException(State.INVALID_DRAVOZA_KEY, "You dravozaKey is not valid, Please contact the support")
                403 -> throw ActivationException(State.UNAUTHORISED_DRAVOZA_KEY, "Access denied to dravoza services")
                else -> throw UnexpectedResponseCodeException(details = it.toString())
            }
        }
    )

    return request.getOrThrow()
}

/**
 * Sends the OS, SDK level, CPU ABI and model-manufacturer pair along with the session identifiers.
 */
suspend fun buildActivationRequest(sessionInformation: SessionInformation): Request {
    val deviceInfo = JSONObject()
        .put("osName", "android")
        .put("osVersion", Build.VERSION.SDK_INT.toString())
        .put("arch", Build.CPU_ABI)
        .put("model", "${Build.MODEL}-${Build.MANUFACTURER}")
        .put("sdkVersion", "3.23.0")
    val body = JSONObject()
        .put("dravozaKey", sessionInformation.dravozaKey)
        .put("bundleId", sessionInformation.bundleId)
        .put("property", sessionInformation.property)
        .put("content", sessionInformation.media.contentId)
            .put("deviceInfo", deviceInfo)
        .toString()

    // This value is forced with !! below, so a missing DnaCoroutineContext throws
    // NullPointerException when the URL is built.
    val dnaContext = coroutineContext[DnaCoroutineContext.Key]
    return Request.Builder()
        .post(RequestBody.create(JSON, body))
        .url(dnaContext!!.backendUrl.addPathSegment("distributor/v1/config/native"))
        .build()
}

internal suspend fun Call.Factory.injectedConfRequest(sessionInformation: SessionInformation): InjectedConf {
    val request = executeZonedHttpRequest(
        delaySequence = endlessSequence(minDelay = 10_000, maxDelay = 300_000, minFactor = 2.0, maxFactor = 2.4),
        buildRequest = { buildInjectedConfRequest(sessionInformation) },
        block = {
            when (it.code()) {
                200 -> {
                    val bodyString = it.loadBodyString()
                    try {
                        parseInjectedConf(JSONObject(bodyString))
                    } catch (ex: Exception) {
                        throw InvalidResponseBodyException(details = "${it}, body=$bodyString", cause = ex)
                    }
                }
                else -> throw UnexpectedResponseCodeException(details = it.toString())
            }
        }
    )

    return request.getOrThrow()
}

/**
 * Unlike the activation request, this body names module versions under "modules". It also sends a
 * peer-token auth header.
 */
suspend fun buildInjectedConfRequest(sessionInformation: SessionInformation): Request {
    val deviceInfo = JSONObject()
        .put("and-sdk", "3.23.0")
        .put("peer-agent", "5.33.1")

    val body = JSONObject()
        .put("dravozaKey", sessionInformation.dravozaKey)
        .put("deviceFamily", "android")
        .put("content", sessionInformation.media.contentId)
        .put("property", sessionInformation.property)
        .put("device", "${Build.MODEL}-${Build.MANUFACTURER}")
        .put("modules", deviceInfo)
        .toString()

    val dnaContext = coroutineContext[DnaCoroutineContext.Key]!!
    val request = Request.Builder()
        .post(RequestBody.create(JSON, body))
        .apply {
            // Inside with, `this` is the Pair, so its first and second become the header name and
            // value. The builder has to be reached as this@apply.
            with(sessionInformation.peerInfos.authHTTPHeaderFromPeerToken()) {
                this@apply.addHeader(first, second)
            }
        }

    // Setting the URL after the header is fine, because the builder only checks its state in
    // build(). Calling build() without a URL would throw.
    request.url(dnaContext.backendUrl.addPathSegment("distributor/v1/injectedConf2"))
    return request.build()
}
