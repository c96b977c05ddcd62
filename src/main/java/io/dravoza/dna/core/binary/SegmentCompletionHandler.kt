/*
 * Callback pair through which a SegmentCall reports its outcome.
 */
package io.dravoza.dna.core.binary

internal interface SegmentCompletionHandler {

    fun invokeOnSuccess(segmentResponse: SegmentResponse)

    fun invokeOnFailure(segmentRequest: SegmentRequest, cause: Throwable)
}
