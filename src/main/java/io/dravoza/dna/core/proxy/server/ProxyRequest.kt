/*
 * Parses an HTTP/1.x request head byte by byte. The first non-empty line gives method, path, query
 * and protocol, the lines up to a blank one give the headers, and any body stays unread in the
 * stream.
 */
package io.dravoza.dna.core.proxy.server

import java.io.IOException
import java.io.InputStream
import java.net.URLDecoder

/**
 * One HTTP/1.x request received by the loopback proxy. uri is the decoded path, without the
 * query; header names are lower-cased.
 */
internal class ProxyRequest(
    val method: String,
    val uri: String,
    val queryParameterString: String?,
    val protocol: String,
    val headers: Map<String, String>
) {
    override fun toString(): String = "ProxyRequest($method $uri${queryParameterString?.let { "?$it" } ?: ""} $protocol)"
}

/**
 * HTTP/1.1 keeps the connection unless the client sends "Connection: close"; HTTP/1.0 keeps it
 * only on "Connection: keep-alive".
 */
internal fun ProxyRequest.keepAlive(): Boolean {
    val connection = headers["connection"]
    return if (protocol.equals("HTTP/1.1", ignoreCase = true)) {
        !"close".equals(connection, ignoreCase = true)
    } else {
        "keep-alive".equals(connection, ignoreCase = true)
    }
}

private const val MAX_LINE_LENGTH = 8192

/**
 * Reads the request line and the headers, up to the blank line. Returns null when the stream
 * ends before a request starts (the client closed a kept-alive connection).
 */
@Throws(IOException::class)
internal fun InputStream.readProxyRequest(): ProxyRequest? {
    var requestLine = readHttpLine() ?: return null
    // Tolerates empty lines between two requests on one connection.
    while (requestLine.isEmpty()) {
        requestLine = readHttpLine() ?: return null
    }
    val parts = requestLine.split(' ')
    if (parts.size < 2) {
        throw ResponseException(400, "BAD REQUEST: Syntax error", IOException(requestLine))
    }
    val target = parts[1]
    val queryIndex = target.indexOf('?')
    val rawPath = if (queryIndex >= 0) target.substring(0, queryIndex) else target
    // Only the first '?' splits the target; the query stays raw, and a trailing '?' gives an empty
    // string rather than null.
    val query = if (queryIndex >= 0) target.substring(queryIndex + 1) else null

    val headers = linkedMapOf<String, String>()
    while (true) {
        val line = readHttpLine() ?: break
        if (line.isEmpty()) break
        val colon = line.indexOf(':')
        // Lines without a colon, or starting with one, are skipped, and a repeated header keeps
        // only its last value.
        if (colon > 0) {
            headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
        }
    }
    return ProxyRequest(
        parts[0].uppercase(),
        URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8"),
        query,
        parts.getOrElse(2) { "HTTP/1.0" },
        headers
    )
}

private fun InputStream.readHttpLine(): String? {
    val line = StringBuilder()
    while (true) {
        val c = read()
        if (c < 0) {
            return if (line.isEmpty()) null else line.toString()
        }
        if (c == '\n'.code) {
            if (line.isNotEmpty() && line[line.length - 1] == '\r') {
                line.setLength(line.length - 1)
            }
            return line.toString()
        }
        // The check runs before appending and the CR counts, so a CRLF line holds at most 8191
        // other characters.
        if (line.length >= MAX_LINE_LENGTH) {
            throw ResponseException(400, "BAD REQUEST: Line too long", IOException("line too long"))
        }
        // Each byte becomes the char with the same code, 0 to 255, as ISO-8859-1 reads it.
        line.append(c.toChar())
    }
}
