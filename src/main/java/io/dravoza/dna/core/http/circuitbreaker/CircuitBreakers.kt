/*
 * Runs OkHttp calls as suspending operations and retries them, waiting between attempts according
 * to a delay sequence supplied by the caller. Both public functions call executeCancellably, which
 * enqueues the call and resumes the coroutine with an ExecutionResult from the OkHttp callback.
 * The loop returns on success, or on any failure that ExecutionResult marks as not retryable;
 * otherwise it reports the failure to the context's CoroutineExceptionHandler, waits the next
 * delay and tries again. When the delay sequence runs out, the last error is wrapped in
 * RetryExhaustedException. The zoned variant also rebuilds the request on each round and restarts
 * the delays whenever the URL changes.
 */
package io.dravoza.dna.core.http.circuitbreaker

import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import java.io.IOException
import javax.net.ssl.SSLException
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlin.sequences.Sequence
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * Makes one attempt, plus one more for each element of delaySequence; for example, delays 100 and
 * 200 allow at most three calls, spaced 100 ms and then 200 ms apart, before
 * RetryExhaustedException is returned.
 */
suspend fun <T> Call.Factory.executeHttpRequest(
    delaySequence: Sequence<Long>,
    request: Request,
    block: (Response) -> T
): ExecutionResult<T> {
    val zoneIterator = delaySequence.iterator()
    var result = executeCancellably(request, block)

    while (true) {
        if (result.isSuccess || result.shouldNotRetry) {
            return result
        }

        if (!zoneIterator.hasNext()) {
            return ExecutionResult.failure(RetryExhaustedException(request = request.toString(), cause = result.exceptionOrNull()))
        }

        result.exceptionOrNull()?.let {
            coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, it)
        }

        delay(zoneIterator.next())

        // If the coroutine is no longer active after the wait, it gives up with a
        // RetryExhaustedException that has no cause.
        if (!coroutineContext.isActive) {
            return ExecutionResult.failure(RetryExhaustedException(request = request.toString()))
        }

        result = executeCancellably(request, block)
    }
}

suspend fun <T> Call.Factory.executeZonedHttpRequest(
    delaySequence: Sequence<Long>,
    buildRequest: suspend () -> Request,
    block: (Response) -> T
): ExecutionResult<T> {

    // A DnaCoroutineContext element is required; without one this throws IllegalArgumentException
    // before any request is built.
    if (coroutineContext[DnaCoroutineContext] == null) {
        throw IllegalArgumentException("You tried to execute a Zoned http request but the backend context was missing")
    }

    val initialRequest = buildRequest()
    var lastRequest = initialRequest
    var zoneIterator = delaySequence.iterator()
    var result = executeCancellably(lastRequest, block)

    while (true) {
        if (result.isSuccess || result.shouldNotRetry) {
            return result
        }

        if (!zoneIterator.hasNext()) {
            return ExecutionResult.failure(RetryExhaustedException(request = lastRequest.toString(), cause = result.exceptionOrNull()))
        }

        result.exceptionOrNull()?.let {
            coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, it)
        }

        delay(zoneIterator.next())

        val request = buildRequest()

        // If the URL is unchanged, the previously built request is sent again. A new URL restarts
        // the full delay sequence, so attempts are limited per URL rather than in total.
        if (request.url() != lastRequest.url()) {
            // if backend was changed, reset the zone iterator
            zoneIterator = delaySequence.iterator()
            lastRequest = request
        }

        if (!coroutineContext.isActive) {
            return ExecutionResult.failure(RetryExhaustedException(request = lastRequest.toString()))
        }

        result = executeCancellably(lastRequest, block)
    }
}

// Debug log in the BACKEND scope
private inline fun logBackend(throwable: Throwable? = null, message: () -> String) {
    val scopes = arrayOf(LogScope.BACKEND)
    val level = LogLevel.DEBUG
    if (Logger.shouldLog(level)) {
        val log = Logger.logBuilder.makeFullLog(level, message(), throwable, scopes)
        Logger.sink.write(level, "[DNA]", log)
    }
}

/**
 * Bridges OkHttp's asynchronous callback to a suspension, resuming from onFailure or onResponse.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
private suspend fun <T> Call.Factory.executeCancellably(request: Request, block: (Response) -> T) =
    suspendCancellableCoroutine<ExecutionResult<T>> { cont ->
        val call = newCall(request)


        logBackend { "Request -> $request" }

        // Cancelling the coroutine cancels the underlying call; any exception thrown by cancel is
        // ignored.
        cont.invokeOnCancellation {
            try {
                logBackend { "Cancelling request -> $request" }
                call.cancel()
            } catch (ex: Exception) {
                //Ignore
            }
        }

        call.enqueue(object : Callback {

            override fun onFailure(call: Call, e: IOException) {

                logBackend(e) { "Exception while executing request -> ${call.request()}" }

                // SSL failures become a BackendSslException naming the URL; other IOExceptions are
                // passed on as they are and count as retryable.
                if (e is SSLException) {
                    cont.resume(ExecutionResult.failure(BackendSslException(details = "Url: $request")))
                } else
                    cont.resume(ExecutionResult.failure(e))
            }

            override fun onResponse(call: Call, response: Response) {
                try {

                    logBackend { "Successful response -> $response" }

                    // use closes the response even if block throws. Any Exception from block
                    // becomes a failure, which is retried only if it is a BackendRequestException
                    // or IOException.
                    val value = response.use {
                        block(it)
                    }
                    cont.resume(ExecutionResult.success(value))
                } catch (e: Exception) {

                    logBackend { "Exception while processing response -> $response" }

                    cont.resume(ExecutionResult.failure(e))
                }
            }
        })
    }
