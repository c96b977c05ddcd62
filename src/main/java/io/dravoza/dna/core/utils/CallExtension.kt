/*
 * Bridges OkHttp's callback-based Call into a coroutine. executeCancellably enqueues the request,
 * suspends, and resumes with an ExecutionResult that holds either the transport failure or the
 * value the caller's block derives from the response. Cancelling the coroutine is forwarded to the
 * call. loadStringCancellably builds on it to read the whole body as text, and getOrThrow turns
 * any failure into an exception.
 */
package io.dravoza.dna.core.utils

import io.dravoza.dna.core.http.circuitbreaker.ExecutionResult
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.io.use
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 *  Enqueues the call and suspends until its [ExecutionResult] is available.
 *  Cancelling the coroutine cancels the call.
 */
internal suspend inline fun <T> Call.executeCancellably(crossinline block: (Response, CallMetaData) -> T): ExecutionResult<T> {
    Logger.debug(LogScope.HTTP) { "Request -> ${request()}" }
    return suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation {
            // Errors from cancelling are swallowed so the cancellation handler itself never
            // throws.
            try {
                Logger.debug(LogScope.HTTP) { "Cancelling request -> ${request()}" }
                cancel()
            } catch (ex: Exception) {
                // Ignore
            }
        }

        // Taken just before enqueue, so the measured time includes queueing; start 1000 and finish
        // 1250 gives durationMs 250.
        val callStartTimeMillis = System.currentTimeMillis()
        enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Logger.debug(LogScope.HTTP, throwable = e) { "Exception while executing request -> ${call.request()}" }
                continuation.resume(ExecutionResult.failure(e))
            }

            override fun onResponse(call: Call, response: Response) {
                // Captured before block runs, so body reading inside block is not counted in the
                // duration.
                val callFinishTimeMillis = System.currentTimeMillis()
                try {
                    Logger.debug(LogScope.HTTP) { "Successful response -> $response" }
                    // use closes the response once block returns or throws, so block must consume
                    // the body inside it.
                    continuation.resume(ExecutionResult.success(response.use {
                        val metaData = CallMetaData(durationMs = callFinishTimeMillis - callStartTimeMillis)
                        block(it, metaData)
                    }))
                } catch (e: Exception) {
                    // Failures from block are delivered as a failure result instead of escaping on
                    // OkHttp's callback thread.
                    Logger.debug(LogScope.HTTP, throwable = e) { "Exception while processing response -> $response" }
                    continuation.resume(ExecutionResult.failure(e))
                }
            }
        })
    }
}

/**
 *  Executes the call and reads the whole body as a string into a [LoadedStringResponse].
 *  Any failure is thrown.
 */
internal suspend inline fun Call.loadStringCancellably(): LoadedStringResponse {
    return executeCancellably { response, _ ->
        LoadedStringResponse(
                response.request().url(),
                response.code(),
                response.headers(),
                response.body()?.contentType(),
                response.body()?.string()
        )
    }.getOrThrow()
}
