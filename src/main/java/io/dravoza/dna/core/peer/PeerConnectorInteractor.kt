/*
 * Exposes peer-to-peer connection operations to JavaScript in an Android WebView. Each
 * @JavascriptInterface method passes its arguments to the shared PeerDataChannelPool, and no
 * exception escapes to the caller. Failures go to ErrorAggregator instead. The message-sending
 * methods wrap each failure in a P2PMessageSerializationException that names the message type and
 * lists the field values. The other methods pass the raw exception. Methods that return a value
 * give false or 0 on failure, so JavaScript sees a failed result rather than a thrown error.
 */
package io.dravoza.dna.core.peer

import android.webkit.JavascriptInterface

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.js.PanamaInteractor

@DnaBean
class PeerConnectorInteractor(private val peerDataChannelPool: PeerDataChannelPool, private val errorAggregator: ErrorAggregator, private val sessionInformation: SessionInformation): PanamaInteractor {

    @JavascriptInterface
    fun registerToSignaling(peerId: String, p2pProtocolVersion: String, p2pProtocolCompatibilityVersion: String, timeout: Int) {
        try {
            peerDataChannelPool.registerToSignaling(peerId, p2pProtocolVersion, p2pProtocolCompatibilityVersion, timeout)
        } catch (e: Exception) {
            errorAggregator.error(e)
        }
    }

    @JavascriptInterface
    fun openConnection(remotePeerId: String): Boolean {
        return try {
            // Returns the pool's result as is. A false seen by JavaScript can mean the pool
            // refused, or that an exception was caught below.
            peerDataChannelPool.openDataChannel(remotePeerId)
        } catch (e: Exception) {
            errorAggregator.error(e)
            false
        }
    }

    @JavascriptInterface
    fun sendChunk(connectionId: String, requestId: Short, chunkIndex: Short, segmentId: String): Boolean {
        return try {
            peerDataChannelPool.sendChunk(connectionId, requestId, chunkIndex, segmentId)
        } catch (e: Exception) {
            errorAggregator.error(e)
            false
        }
    }

    @JavascriptInterface
    fun sendChunkMissed(connectionId: String, requestId: Short, chunkIndex: Short): Boolean {
        return try {
            peerDataChannelPool.sendChunkMissed(connectionId, requestId, chunkIndex)
        } catch (e: Exception) {
            errorAggregator.error(e)
            false
        }
    }

    @JavascriptInterface
    fun sendInfoMessage(connectionId: String, p2pProtocolVersion: String) {
        try {
            // A null property is sent as "default", and the peer id is sent as analyticsToken.
            // Version.from runs inside the try, so a version string that cannot be parsed is also
            // reported as a serialization failure.
            peerDataChannelPool.sendInfo(connectionId = connectionId, platform = "android", property = sessionInformation.property
                    ?: "default", uaName = "native", uaOs = "android", analyticsToken = sessionInformation.peerInfos.peerId, p2pProtocolVersion = Version.from(p2pProtocolVersion))
        } catch (e: Exception) {
            // The context string prints sessionInformation.property unchanged, so a missing
            // property shows as null here even though "default" was sent.
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize INFO message", "platform:android property:${sessionInformation.property} uaName:native uaOs:android analyticsToken:${sessionInformation.peerInfos.peerId} p2pProtocolVersion:$p2pProtocolVersion", e
                )
            )
        }
    }

    @JavascriptInterface
    fun sendSegmentRequestMessage(connectionId: String, track: Long, segment: Long) {
        try {
            // Targets the single connection named by connectionId. broadcastSegmentRequestMessage
            // sends the same request through the pool-wide path.
            peerDataChannelPool.sendHasSegmentRequest(connectionId, track, segment)
        } catch (e: Exception) {
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize HAS_SEGMENT_REQUEST message", "track:$track segment:$segment", e
                )
            )
        }
    }

    @JavascriptInterface
    fun sendHeartbeatMessage(connectionId: String, track: Long) {
        try {
            peerDataChannelPool.sendHeartbeat(connectionId, track)
        } catch (e: Exception) {
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize HEARTBEAT message", "track:$track", e
                )
            )
        }
    }

    @JavascriptInterface
    fun sendSegmentRequestAnswerMessage(
        connectionId: String,
        track: Long,
        segment: Long,
        size: Int,
        hash: Int,
        isTrusted: Boolean,
        isPushed: Boolean
    ) {
        try {
            // Passes size, hash and the isTrusted and isPushed flags straight to the pool, which
            // builds the answer to a HAS_SEGMENT_REQUEST.
            peerDataChannelPool.sendHasSegmentRequestAnswer(connectionId, track, segment, size, hash, isTrusted, isPushed)
        } catch (e: Exception) {
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize HAS_SEGMENT_ANSWER message", "track:$track segment:$segment size:$size hash:$hash isTrusted:$isTrusted isPushed:$isPushed", e
                )
            )
        }
    }

    @JavascriptInterface
    fun sendChunkRequestMessage(connectionId: String, track: Long, segment: Long, requestId: Int, chunkBatch: String, isSafe: Boolean) {
        try {
            // chunkBatch is handed over as the raw string from JavaScript, and isSafe is forwarded
            // unchanged.
            peerDataChannelPool.sendChunkRequest(connectionId, track, segment, requestId, chunkBatch, isSafe)
        } catch (e: Exception) {
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize CHUNKS_REQUEST message", "connectionId:$connectionId track:$track segment:$segment requestId:$requestId chunkBatch:$chunkBatch isSafe:$isSafe", e
                )
            )
        }
    }

    @JavascriptInterface
    fun broadcastSegmentRequestMessage(track: Long, segment: Long) {
        try {
            // No connectionId is taken, since the pool sends to its connections itself. Failures
            // use the same HAS_SEGMENT_REQUEST label as sendSegmentRequestMessage, so the label
            // alone does not tell a broadcast from a single send.
            peerDataChannelPool.broadcastHasSegmentRequest(track, segment)
        } catch (e: Exception) {
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize HAS_SEGMENT_REQUEST message", "track:$track segment:$segment", e
                )
            )
        }
    }

    @JavascriptInterface
    fun broadcastRequestAnswerMessage(
        track: Long,
        segment: Long,
        size: Int,
        hash: Int,
        isTrusted: Boolean,
        isPushed: Boolean
    ) {
        try {
            peerDataChannelPool.broadcastHasRequestAnswer(track, segment, size, hash, isTrusted, isPushed)
        } catch (e: Exception) {
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize HAS_SEGMENT_ANSWER message", "track:$track segment:$segment size:$size hash:$hash isTrusted:$isTrusted isPushed:$isPushed", e
                )
            )
        }
    }

    @JavascriptInterface
    fun broadcastHeartbeatMessage(track: Long) {
        try {
            // Uses the pool's broadcastHeartBeat, the broadcast form of sendHeartbeat.
            peerDataChannelPool.broadcastHeartBeat(track)
        } catch (e: Exception) {
            errorAggregator.error(
                P2PMessageSerializationException(
                    "Impossible to serialize HEARTBEAT message", "track:$track", e
                )
            )
        }
    }

    @JavascriptInterface
    fun getBufferedAmount(connectionId: String): Long {
        return try {
            peerDataChannelPool.getBufferedAmount(connectionId)
        } catch (e: Exception) {
            errorAggregator.error(e)
            // A failure reports 0, which JavaScript cannot tell apart from an empty send buffer.
            0L
        }
    }

    @JavascriptInterface
    fun closeConnection(connectionId: String) {
        try {
            // Errors while closing are only reported, so a failed close still looks finished to
            // JavaScript.
            peerDataChannelPool.closeDataChannel(connectionId)
        } catch (e: Exception) {
            errorAggregator.error(e)
        }
    }

    /**
     * Returns a fixed string that identifies this interactor.
     */
    override fun name(): String =
        "PeerConnectorInteractor"
}
