/*
 * Wraps a response body so that closing its source reports the transfer to every meter. The
 * reported duration runs from the interceptor's start time to the close.
 */
package io.dravoza.dna.core.http.bandwidth

import io.dravoza.dna.core.utils.Clock
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio
import okio.Source

class ForwardingResponseBody(
    private val responseBody: ResponseBody,
    private val bandwidthMeter: BandwidthMeterHandler,
    private val startTime: Long,
    private val clock: Clock
) : ResponseBody() {

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    /**
     * Lazy creation returns the same wrapped source on every source() call, so one body gets one
     * close hook.
     */
    private val bufferedSource: BufferedSource by lazy { Okio.buffer(source(responseBody.source())) }

    override fun source(): BufferedSource = bufferedSource

    // Reports the transfer to the bandwidth meters once the body has been consumed and closed
    private fun source(upstream: Source): Source = object : ForwardingSource(upstream) {
        override fun close() {
            super.close()

            // The byte count reported is the declared content length, not a count of bytes
            // actually read.
            bandwidthMeter.onTransferEnd(
                responseBody.contentLength(),
                clock.currentTimeMillis() - startTime, BandwidthMeterHandler.Target.BOTH
            )
        }
    }
}
