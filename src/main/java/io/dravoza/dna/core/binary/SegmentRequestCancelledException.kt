/*
 * Cancellation error for a segment request, with that request's text form in its message.
 */
package io.dravoza.dna.core.binary

import java.util.concurrent.CancellationException

class SegmentRequestCancelledException(segmentRequest: SegmentRequest) : CancellationException("Segment request has been cancelled. $segmentRequest")
