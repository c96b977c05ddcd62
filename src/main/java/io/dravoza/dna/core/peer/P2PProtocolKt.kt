/*
 * Encodes and decodes peer data channel messages, each starting with one byte holding its
 * MessageType number. Protobuf messages follow that byte with their encoded body. CHUNK and
 * CHUNK_MISSED follow it with two shorts, the request id then the chunk index, and CHUNK adds the
 * raw chunk bytes. Senders build buffers with toBuffer, put or putChunkMissed. Receivers read
 * messageType first, which consumes the type byte, and then call the matching as* parser on the
 * rest.
 */
@file:JvmName("P2PProtocolKt")

package io.dravoza.dna.core.peer

import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import io.dravoza.dna.schemas.P2PProtocolMessages
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import org.webrtc.DataChannel

internal const val METADATA_SIZE = 4

/**
 * Each builder extension tags the built message with its own type, so the type byte always matches
 * the body.
 */
internal fun P2PProtocolMessages.Info.Builder.toBuffer(): DataChannel.Buffer =
    toBuffer(build(), P2PProtocolMessages.MessageType.INFO)

internal fun P2PProtocolMessages.HasSegmentRequest.Builder.toBuffer(): DataChannel.Buffer =
    toBuffer(build(), P2PProtocolMessages.MessageType.HAS_SEGMENT_REQUEST)

internal fun P2PProtocolMessages.HasSegmentAnswer.Builder.toBuffer(): DataChannel.Buffer =
    toBuffer(build(), P2PProtocolMessages.MessageType.HAS_SEGMENT_ANSWER)

internal fun P2PProtocolMessages.ChunksRequest.Builder.toBuffer(): DataChannel.Buffer =
    toBuffer(build(), P2PProtocolMessages.MessageType.CHUNKS_REQUEST)

internal fun P2PProtocolMessages.Heartbeat.Builder.toBuffer(): DataChannel.Buffer =
    toBuffer(build(), P2PProtocolMessages.MessageType.HEARTBEAT)

// Prefixes the serialized message with its one-byte type
private fun toBuffer(message: MessageLite, messageType: P2PProtocolMessages.MessageType): DataChannel.Buffer {
    // A 10-byte message gives an 11-byte buffer: the type at index 0, the body at 1 to 10.
    val data = message.toByteArray()
    ByteBuffer.allocate(data.size + 1).put(messageType.number.toByte()).put(data).apply {
        // Moves the position back to 0 so the type byte is read first; the limit is already the
        // written length.
        rewind()
    }.let {
        // true marks the buffer as binary.
        return DataChannel.Buffer(it, true)
    }
}

/**
 * Overwrites this buffer's storage, so it needs room for 5 bytes plus the chunk, or put throws
 * BufferOverflowException.
 */
internal fun DataChannel.Buffer.put(requestId: Short, chunkIndex: Short, chunk: ByteBuffer): DataChannel.Buffer {
    // A rewound read-only view copies the chunk from index 0 to its limit and leaves the caller's
    // position alone.
    chunk.asReadOnlyBuffer().apply { rewind() }.also { source ->
        data.clear()
        data.put(P2PProtocolMessages.MessageType.CHUNK.number.toByte())
                .putShort(requestId)
                .putShort(chunkIndex)
                .put(source)
        // Sets limit to the bytes written and position to 0, e.g. a 1000-byte chunk leaves limit
        // 1005.
        data.flip()
    }
    return this
}

/**
 * Same 5-byte header as CHUNK with no payload.
 */
internal fun DataChannel.Buffer.putChunkMissed(requestId: Short, chunkIndex: Short): DataChannel.Buffer {
    data.clear()
    data.put(P2PProtocolMessages.MessageType.CHUNK_MISSED.number.toByte())
            .putShort(requestId)
            .putShort(chunkIndex)
    data.flip()
    return this
}


/**
 * Reading this advances the position by one; an unknown number maps to UNRECOGNIZED.
 */
internal val ByteBuffer.messageType: P2PProtocolMessages.MessageType
    get() = P2PProtocolMessages.MessageType.forNumber(get().toInt())
            ?: P2PProtocolMessages.MessageType.UNRECOGNIZED

/**
 * Each parser reads from the position to the limit and leaves the buffer consumed; malformed bytes
 * raise IOException.
 */
@Throws(IOException::class)
internal fun ByteBuffer.asInfo(): P2PProtocolMessages.Info {
    return P2PProtocolMessages.Info.parseFrom(toInputStream())
}

@Throws(IOException::class)
internal fun ByteBuffer.asHasSegmentRequest(): P2PProtocolMessages.HasSegmentRequest {
    return P2PProtocolMessages.HasSegmentRequest.parseFrom(toInputStream())
}

@Throws(IOException::class)
internal fun ByteBuffer.asHasSegmentAnswer(): P2PProtocolMessages.HasSegmentAnswer {
    return P2PProtocolMessages.HasSegmentAnswer.parseFrom(toInputStream())
}

@Throws(IOException::class)
internal fun ByteBuffer.asChunksRequest(): P2PProtocolMessages.ChunksRequest {
    return P2PProtocolMessages.ChunksRequest.parseFrom(toInputStream())
}

@Throws(IOException::class)
internal fun ByteBuffer.asHeartbeat(): P2PProtocolMessages.Heartbeat {
    return P2PProtocolMessages.Heartbeat.parseFrom(toInputStream())
}


/**
 * Copies the remaining bytes into a new array; an empty buffer gives an empty stream, which
 * protobuf parses as a default message.
 */
private fun ByteBuffer.toInputStream(): InputStream {
    val buffSize = remaining()
    return ByteArray(buffSize).also { buff ->
        for (i in 0 until buffSize) {
            buff[i] = get()
        }
    }.let { buff -> ByteArrayInputStream(buff) }
}

/**
 * Returns null past the end; bytes are signed, so 0xFF gives -1.
 */
internal fun ByteString.intOrNullAt(index: Int) = if (index >= this.size()) null else this.byteAt(index).toInt()
