/*
 * Provides header names and helpers for OkHttp responses. loadBodyJson calls loadBodyString, which
 * trims the body and rejects a missing or blank one. It then parses the body as JSON and runs the
 * caller's block on it.
 */
package io.dravoza.dna.core.utils

import io.dravoza.dna.core.http.circuitbreaker.InvalidResponseBodyException
import io.dravoza.dna.core.http.circuitbreaker.MissingResponseBodyException
import okhttp3.Response
import org.json.JSONObject

internal const val CONTENT_TYPE = "content-type"

internal const val DATE = "date"

internal const val STATUS = "status"

internal const val LOCATION = "location"

internal const val CONNECTION = "connection"

internal const val TRANSFER_ENCODING = "transfer-encoding"

internal const val CONTENT_LENGTH = "content-length"

internal const val CONTENT_ENCODING = "content-encoding"

internal const val REDIRECT_STATUS = 302

internal fun Response.contentType() = header(CONTENT_TYPE)

/**
 * Returns -1 when the header is absent. A non-numeric value throws NumberFormatException.
 */
internal fun Response.contentLength() = header(CONTENT_LENGTH)?.toLong() ?: -1

internal fun <T> Response.loadBodyJson(block: (JSONObject) -> T): T {
    val body = loadBodyString()
    return try {
        // The block runs inside the try, so its own exceptions are also rethrown as
        // InvalidResponseBodyException, carrying the response and the body text.
        block.invoke(JSONObject(body))
    } catch (e: Exception) {
        throw InvalidResponseBodyException(details = "$this, body=$body", cause = e)
    }
}

internal fun Response.loadBodyString(): String {
    // A null body raises MissingResponseBodyException. Otherwise string() reads the whole body.
    val body = body()?.string()?.trim() ?: throw MissingResponseBodyException(details = "${this@loadBodyString}")
    if (body.isBlank()) {
        throw InvalidResponseBodyException("${this@loadBodyString}, body=$body")
    }
    return body
}
