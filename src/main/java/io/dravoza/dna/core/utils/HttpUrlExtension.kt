/*
 * Returns a new HttpUrl with each segment, passed through clearPathSegments, appended.
 */
package io.dravoza.dna.core.utils

import okhttp3.HttpUrl

fun HttpUrl.addPathSegment(vararg segments: String): HttpUrl {
    val builder = newBuilder()
    segments.forEach { builder.addPathSegments(clearPathSegments(it))}
    return builder.build()
}
