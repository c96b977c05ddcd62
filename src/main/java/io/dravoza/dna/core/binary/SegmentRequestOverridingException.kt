/*
 * Cancellation error raised when a segment request is overridden, with that request's text form in
 * its message.
 */
package io.dravoza.dna.core.binary

import java.util.concurrent.CancellationException

class SegmentRequestOverridingException(segmentRequest: SegmentRequest) : CancellationException("Segment request has been overridden. $segmentRequest")
