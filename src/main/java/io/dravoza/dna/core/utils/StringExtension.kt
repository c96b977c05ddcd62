/*
 * String helpers for appending substrings, finding the next line start, lenient JSON parsing and
 * wrapping text as a WebRTC data-channel buffer.
 */
package io.dravoza.dna.core.utils

import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

import org.json.JSONObject
import org.webrtc.DataChannel

fun String.copyInto(stringBuilder: StringBuilder, inclusiveStartIndex: Int, exclusiveEndIndex: Int = this.length) {
    // An empty or reversed range appends nothing, so substring is never called with bad bounds.
    if (exclusiveEndIndex - inclusiveStartIndex < 1) return
    substring(inclusiveStartIndex, exclusiveEndIndex).also(stringBuilder::append)
}

fun String.startIndexOfNextLine(from: Int): Int {
    var nextLineStartIndex = from
    // Stops at a newline or at the last index. For "ab\ncd" from 0 it returns 3, and with no
    // newline it returns length.
    while (nextLineStartIndex < (length - 1) && this[nextLineStartIndex] != '\n') {
        nextLineStartIndex += 1
    }
    nextLineStartIndex += 1

    return nextLineStartIndex
}

/**
 * Null, blank or unparsable input yields an empty JSONObject instead of throwing.
 */
fun String?.toJsonObject() = try {
    if (this != null && this.isNotBlank()) JSONObject(this) else JSONObject()
} catch (ignored: Exception) {
    JSONObject()
}

/**
 * The false flag marks the UTF-8 bytes as a text message, not binary.
 */
fun String.toWebRtcBuffer() = DataChannel.Buffer(ByteBuffer.wrap(this.toByteArray(StandardCharsets.UTF_8)), false)
