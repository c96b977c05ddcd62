/*
 * Builds SegmentCalls keyed by the URL's hash code as a string, so requests for equal URLs share
 * one id.
 */
package io.dravoza.dna.core.binary

import okhttp3.HttpUrl

internal class SegmentCallFactory internal constructor(private val segmentHandler: SegmentHandler) {

    fun newCall(url: HttpUrl, headers: Map<String, String>): SegmentCall {
        return url.hashCode().toString().let {
            val segmentRequest = SegmentRequest(it, url, headers)
            SegmentCall(segmentHandler, segmentRequest)
        }
    }
}
