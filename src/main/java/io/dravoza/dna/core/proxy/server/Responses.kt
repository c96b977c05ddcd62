/*
 * Builds the raw HTTP/1.1 responses that the proxy writes to a client socket. Every helper ends in
 * writeResponse, which writes the status line, the caller's headers, then its own Content-Length
 * and Connection headers, a blank line and the body, and then flushes. Segments go out as 200
 * octet-stream, redirects as 302 with a Location and no body, and sendText relays an origin's
 * status and headers with a new body. Each helper returns true once it has written, and
 * ResponseException carries the status that a failure should be answered with.
 */
package io.dravoza.dna.core.proxy.server

import io.dravoza.dna.core.binary.store.BinaryData
import java.io.IOException
import java.io.OutputStream
import java.nio.charset.StandardCharsets
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType

/**
 * A failure that the proxy answers with the given status code.
 */
internal class ResponseException(val code: Int, message: String, cause: Throwable) : Exception(message, cause)

/**
 * Gives the reason phrase for the status line; any code not listed here, such as 307, still goes
 * out, with the phrase Unknown.
 */
internal fun codeDescription(code: Int): String = when (code) {
    200 -> "OK"
    206 -> "Partial Content"
    301 -> "Moved Permanently"
    302 -> "Found"
    304 -> "Not Modified"
    400 -> "Bad Request"
    401 -> "Unauthorized"
    403 -> "Forbidden"
    404 -> "Not Found"
    405 -> "Method Not Allowed"
    416 -> "Requested Range Not Satisfiable"
    500 -> "Internal Server Error"
    502 -> "Bad Gateway"
    503 -> "Service Unavailable"
    504 -> "Gateway Timeout"
    else -> "Unknown"
}

/**
 * Headers of the origin that do not describe the body the proxy sends.
 */
private val HOP_HEADERS = setOf("content-length", "transfer-encoding", "connection", "content-encoding", "keep-alive")

/**
 * Writes a whole response; returns true once it is written, so the proxy's cascade stops there.
 */
@Throws(IOException::class)
private fun OutputStream.writeResponse(keepAlive: Boolean, code: Int, headers: List<Pair<String, String>>, body: ByteArray?): Boolean {
    val head = StringBuilder()
        .append("HTTP/1.1 ").append(code).append(' ').append(codeDescription(code)).append("\r\n")
    headers.forEach { (name, value) -> head.append(name).append(": ").append(value).append("\r\n") }
    // Content-Length and Connection always come after the caller's headers, and Content-Length
    // counts body bytes (0 when body is null), so callers must not pass either header themselves.
    head.append("Content-Length: ").append(body?.size ?: 0).append("\r\n")
        .append("Connection: ").append(if (keepAlive) "keep-alive" else "close").append("\r\n")
        .append("\r\n")
    write(head.toString().toByteArray(StandardCharsets.ISO_8859_1))
    body?.let { write(it) }
    flush()
    return true
}

@Throws(IOException::class)
internal fun OutputStream.sendSegment(keepAlive: Boolean, data: ByteArray?): Boolean =
    writeResponse(keepAlive, 200, listOf("Content-Type" to "application/octet-stream"), data ?: ByteArray(0))

/**
 * Writes the chunks of a segment held in the binary store, size bytes in all.
 */
@Throws(IOException::class)
internal fun OutputStream.sendSegment(keepAlive: Boolean, data: BinaryData?): Boolean {
    val bytes = ByteArray(data?.size ?: 0)
    var offset = 0
    data?.chunks?.forEach { chunk ->
        if (chunk != null && offset < bytes.size) {
            // duplicate gives a separate position over the same bytes and rewind starts the copy
            // at 0, so the stored chunk's own position is left as it was.
            val view = chunk.duplicate().apply { rewind() }
            // Clamps each copy to the space left: for size 10 and two 6-byte chunks, 6 and then 4
            // bytes are copied; if the chunks hold fewer bytes than size, the bytes past their
            // total stay 0.
            val length = minOf(view.remaining(), bytes.size - offset)
            view.get(bytes, offset, length)
            offset += length
        }
    }
    return sendSegment(keepAlive, bytes)
}

@Throws(IOException::class)
internal fun OutputStream.redirect(keepAlive: Boolean, location: String): Boolean =
    writeResponse(keepAlive, 302, listOf("Location" to location), null)

@Throws(IOException::class)
internal fun OutputStream.redirect(keepAlive: Boolean, location: HttpUrl): Boolean = redirect(keepAlive, location.toString())

@Throws(IOException::class)
internal fun sendText(out: OutputStream, keepAlive: Boolean, code: Int, headers: Headers, mediaType: MediaType?, body: String?): Boolean {
    // Keeps the origin's headers but drops the hop headers and the origin's Content-Type; the
    // media type's own Content-Type is added after them.
    val responseHeaders = (0 until headers.size())
        .filter { headers.name(it).lowercase() !in HOP_HEADERS && !headers.name(it).equals("Content-Type", ignoreCase = true) }
        .map { headers.name(it) to headers.value(it) }
        .toMutableList()
    mediaType?.let { responseHeaders.add("Content-Type" to it.toString()) }
    // The body is encoded in the media type's charset, else UTF-8, so Content-Length counts bytes,
    // not characters: "é" in UTF-8 counts as 2.
    return out.writeResponse(keepAlive, code, responseHeaders, body?.toByteArray(mediaType?.charset() ?: StandardCharsets.UTF_8))
}
