/*
 * Result of a segment fetch: the originating request, a status code and the data, which may be
 * null.
 */
package io.dravoza.dna.core.binary

import io.dravoza.dna.core.binary.store.BinaryData

class SegmentResponse(
    val request: SegmentRequest,
    val code: Int,
    val binaryData: BinaryData?
) {
    override fun toString(): String {
        return "SegmentResponse(request=${request.url}, code=$code, binaryData=$binaryData)"
    }
}
