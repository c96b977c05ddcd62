/*
 * Represents one segment fetch whose result arrives asynchronously from JavaScript. A call goes
 * from IDLE to PENDING on its first enqueue, which asks SegmentHandler to send the request.
 * resume, override or cancel then move it to a terminal state. While pending, a single handler is
 * held, and completion or override notifies it once. A handler enqueued after completion, override
 * or cancellation is answered at once. executeCancellably wraps this in a coroutine and cancels
 * the call if that coroutine is cancelled.
 */
package io.dravoza.dna.core.binary

import io.dravoza.dna.core.binary.store.BinaryData
import io.dravoza.dna.core.http.circuitbreaker.ExecutionResult

import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.resume

import kotlinx.coroutines.suspendCancellableCoroutine

internal class SegmentCall(
    private val segmentHandler: SegmentHandler, val segmentRequest: SegmentRequest
) {

    /**
     * Only one handler is kept. A second enqueue while PENDING replaces the first, which is then
     * never notified.
     */
    private var disposableHandler: SegmentCompletionHandler? = null

    /**
     * Every transition uses compareAndSet, so each terminal state is entered at most once.
     */
    private var status: AtomicReference<Status> = AtomicReference(Status.IDLE)

    @Volatile
    private var binaryData: BinaryData? = null

    @Volatile
    private var code: Int = 200

    /**
     * Has no effect unless the call is PENDING. For example, resume after cancel leaves status
     * CANCELLED, binaryData null and code 200.
     */
    fun resume(responseCode: Int = 200, binaryData: BinaryData? = null) {
        // Only a pending call can be completed, and only once
        synchronized(this) {
            if (status.compareAndSet(Status.PENDING, Status.COMPLETED)) {
                this.binaryData = binaryData
                this.code = responseCode
                disposableHandler?.invokeOnSuccess(SegmentResponse(segmentRequest, code, binaryData))
                disposableHandler = null
            }
        }
    }

    fun enqueue(handler: SegmentCompletionHandler) {
        // Only the first enqueue sends the request. Later enqueues just attach or are answered
        // from the current state.
        if (status.compareAndSet(Status.IDLE, Status.PENDING)) {
            segmentHandler.executeGetSegment(this)
        }

        // The status is read under the same lock as resume, so a completion either finds the
        // stored handler or is seen here as COMPLETED.
        synchronized(this) {
            when (status.get()) {
                Status.PENDING -> disposableHandler = handler
                Status.COMPLETED -> handler.invokeOnSuccess(SegmentResponse(segmentRequest, code, binaryData))
                Status.OVERRIDDEN -> handler.invokeOnFailure(segmentRequest, SegmentRequestOverridingException(segmentRequest))
                Status.CANCELLED -> handler.invokeOnFailure(segmentRequest, SegmentRequestCancelledException(segmentRequest))
                else -> { /* Do nothing */}
            }
        }
    }

    fun override() {
        // Both IDLE and PENDING calls can be overridden. A pending handler is failed with
        // SegmentRequestOverridingException.
        if (status.compareAndSet(Status.IDLE, Status.OVERRIDDEN) || status.compareAndSet(Status.PENDING, Status.OVERRIDDEN)) {
            disposableHandler?.invokeOnFailure(
                segmentRequest, SegmentRequestOverridingException(segmentRequest)
            )
            disposableHandler = null
        }
    }

    /**
     * Unlike override, cancel notifies no stored handler. Only a PENDING call asks SegmentHandler
     * to abort the JavaScript request.
     */
    fun cancel() {
        if (status.compareAndSet(Status.IDLE, Status.CANCELLED)) {
            disposableHandler = null
        } else if (status.compareAndSet(Status.PENDING, Status.CANCELLED)) {
            segmentHandler.abortGetSegment(this)
            disposableHandler = null
        }
    }

    internal suspend fun executeCancellably(): ExecutionResult<SegmentResponse> {
        // The cancellation hook is registered before enqueue, so cancelling the coroutine cancels
        // the call and aborts a pending request.
        return suspendCancellableCoroutine { dest ->
            dest.invokeOnCancellation { cancel() }
            enqueue(object : SegmentCompletionHandler {
                override fun invokeOnSuccess(segmentResponse: SegmentResponse) {
                    dest.resume(ExecutionResult.success(segmentResponse))
                }

                override fun invokeOnFailure(segmentRequest: SegmentRequest, cause: Throwable) {
                    dest.resume(ExecutionResult.failure(cause))
                }
            })
        }
    }

    override fun toString(): String = "SegmentCall(segmentRequest=$segmentRequest, status=${status.get()}, binaryData=$binaryData, code=$code)"
}

private enum class Status {
    IDLE, PENDING, COMPLETED, OVERRIDDEN, CANCELLED
}
