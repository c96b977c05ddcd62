/*
 * Forwards peer connection events to script code by building a call such as
 * Panama.onDisconnect(<escaped id>); as text and passing it to the call executor. String arguments
 * go through the escape helpers, while numbers and booleans are appended as they print. Every
 * method but onOfferReceived fires the call without reading a result, and onOfferReceived suspends
 * until the script returns a string.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.appendEscapeString
import io.dravoza.dna.core.utils.appendEscapeStringWithComma
import io.dravoza.dna.core.utils.appendWithComma
import io.dravoza.dna.core.utils.encodeAndAppend
import io.dravoza.dna.schemas.P2PProtocolMessages

/**
 * Keeps no state beyond the executor, so each call depends only on its own arguments.
 */
@DnaBean
class PeerConnectionHandler(private val callExecutor: CallExecutor) {

    fun onBufferAmountLow(connectionId: String) {
        callExecutor.execute(buildString {
            append("Panama.onBufferAmountLow(")
            appendEscapeString(connectionId)
            append(");")
        })
    }

    /**
     * The script receives, in order, the connection id, five info strings, the protocol version as
     * rendered by Version.toString, and the serialized message size as the final argument.
     */
    fun onInfoMessage(connectionId: String, info: P2PProtocolMessages.Info, serializedSize: Int) {
        callExecutor.execute(buildString {
            append("Panama.onInfoMessage(")
            appendEscapeStringWithComma(connectionId)
            appendEscapeStringWithComma(info.getPlatform())
            appendEscapeStringWithComma(info.getProperty())
            appendEscapeStringWithComma(info.getUaName())
            appendEscapeStringWithComma(info.getUaOs())
            appendEscapeStringWithComma(info.getAnalyticsToken())
            appendEscapeStringWithComma(Version.from(info.getP2PProtocolVersion()).toString())
            append(serializedSize).append(");")
        })
    }

    /**
     * Track, segment, request id and the safe flag are appended without escaping, while the chunk
     * batch is escaped like the connection id.
     */
    fun onChunkRequestMessage(connectionId: String, chunksRequest: P2PProtocolMessages.ChunksRequest, serializedSize: Int) {
        callExecutor.execute(buildString {
            append("Panama.onChunkRequestMessage(")
            appendEscapeStringWithComma(connectionId)
            appendWithComma(chunksRequest.getTrack())
            appendWithComma(chunksRequest.getSegment())
            appendWithComma(chunksRequest.getRequestId())
            appendEscapeStringWithComma(chunksRequest.getChunkBatch())
            appendWithComma(chunksRequest.getIsSafe())
            append(serializedSize).append(");")
        })
    }

    /**
     * Calls the script function named onSegmentRequestMessage, not onHasSegmentRequestMessage, so
     * a rename on either side must keep the two names in step.
     */
    fun onHasSegmentRequestMessage(connectionId: String, hasSegmentRequest: P2PProtocolMessages.HasSegmentRequest, serializedSize: Int) {
        callExecutor.execute(buildString {
            append("Panama.onSegmentRequestMessage(")
            appendEscapeStringWithComma(connectionId)
            appendWithComma(hasSegmentRequest.getTrack())
            appendWithComma(hasSegmentRequest.getSegment())
            append(serializedSize).append(");")
        })
    }

    fun onHasSegmentRequestAnswerMessage(connectionId: String, hasSegmentAnswer: P2PProtocolMessages.HasSegmentAnswer, serializedSize: Int) {
        callExecutor.execute(buildString {
            append("Panama.onSegmentRequestAnswerMessage(")
            appendEscapeStringWithComma(connectionId)
            // These five values come from the nested segment info and are appended unescaped,
            // followed by the pushed flag and then the size.
            appendWithComma(hasSegmentAnswer.getSegmentInfo().track)
            appendWithComma(hasSegmentAnswer.getSegmentInfo().segment)
            appendWithComma(hasSegmentAnswer.getSegmentInfo().size)
            appendWithComma(hasSegmentAnswer.getSegmentInfo().hash)
            appendWithComma(hasSegmentAnswer.getSegmentInfo().isTrusted)
            appendWithComma(hasSegmentAnswer.getIsPushed())
            append(serializedSize).append(");")
        })
    }

    fun onHeartbeatMessage(connectionId: String, heartbeat: P2PProtocolMessages.Heartbeat, serializedSize: Int) {
        callExecutor.execute(buildString {
            append("Panama.onHeartbeatMessage(")
            appendEscapeStringWithComma(connectionId)
            appendWithComma(heartbeat.getTrack())
            append(serializedSize).append(");")
        })
    }

    /**
     * Only ids and lengths are passed, and the chunk bytes are not part of the script call.
     * binaryDataId is escaped like the connection id.
     */
    fun onChunk(connectionId: String, binaryDataId: String, requestId: Short, chunkIndex: Short, metaDataLength: Int, dataLength: Int) {
        callExecutor.execute(buildString {
            append("Panama.onChunk(")
            appendEscapeStringWithComma(connectionId)
            appendEscapeStringWithComma(binaryDataId)
            appendWithComma(requestId)
            appendWithComma(chunkIndex)
            appendWithComma(metaDataLength)
            append(dataLength).append(");")
        })
    }

    /**
     * Unlike the message handlers above, this call sends no serialized size.
     */
    fun onChunkMissed(connectionId: String, requestId: Short, chunkIndex: Short) {
        callExecutor.execute(buildString {
            append("Panama.onChunkMissed(")
            appendEscapeStringWithComma(connectionId)
            appendWithComma(requestId)
            appendWithComma(chunkIndex)
            append(");")
        })
    }

    fun onDisconnect(connectionId: String) {
        callExecutor.execute(buildString {
            append("Panama.onDisconnect(")
            appendEscapeString(connectionId)
            append(");")
        })
    }

    /**
     * String.toBoolean is true only for "true" in any letter case. A reply of "TRUE" accepts the
     * offer, while "1", any other text or a null reply declines it.
     */
    suspend fun onOfferReceived(remotePeerId: String): Boolean {
        val offerResponse = callExecutor.executeString(buildString {
            append("Panama.offerReceived(")
            appendEscapeString(remotePeerId)
            append(");")
        })
        return offerResponse?.toBoolean() ?: false
    }

    /**
     * The argument order in the script differs from the parameter order: establishmentDuration
     * comes before offeredByMe, which is last.
     */
    fun onConnectionOpen(connectionId: String, remotePeerId: String, protocolVersion: Version, offeredByMe: Boolean, establishmentDuration: Long) {
        callExecutor.execute(buildString {
            append("Panama.connectionOpened(")
            appendEscapeStringWithComma(connectionId)
            appendEscapeStringWithComma(remotePeerId)
            appendEscapeStringWithComma(protocolVersion.toString())
            appendWithComma(establishmentDuration)
            append(offeredByMe).append(");")
        })
    }

    fun onGatheredStats(connectionId: String, details: String) {
        callExecutor.execute(buildString {
            append("Panama.onGatheredStats(")
            appendEscapeStringWithComma(connectionId)
            // details is written by encodeAndAppend instead of the escape helper used for the id,
            // so its form in the script follows that helper.
            encodeAndAppend(details)
            append(");")
        })
    }

    /**
     * The last three handlers are keyed by remote peer id rather than connection id, and each
     * sends it as its only argument, escaped.
     */
    fun onConnectionTimeout(remotePeerId: String) {
        callExecutor.execute(buildString {
            append("Panama.connectionTimeout(")
            appendEscapeString(remotePeerId)
            append(");")
        })
    }

    fun onConnectionDeclined(remotePeerId: String) {
        callExecutor.execute(buildString {
            append("Panama.connectionDeclined(")
            appendEscapeString(remotePeerId)
            append(");")
        })
    }

    fun onConnectionFailed(remotePeerId: String) {
        callExecutor.execute(buildString {
            append("Panama.connectionFailed(")
            appendEscapeString(remotePeerId)
            append(");")
        })
    }
}
