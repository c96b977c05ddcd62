/*
 * Immutable value describing one segment fetch: an id, the target URL and the headers to send with
 * it.
 */
package io.dravoza.dna.core.binary

import okhttp3.HttpUrl

data class SegmentRequest(
    val id: String,
    val url: HttpUrl,
    val headers: Map<String, String>
) {
    override fun toString(): String = "SegmentRequest(id='$id', url=$url, headers=$headers)"
}
