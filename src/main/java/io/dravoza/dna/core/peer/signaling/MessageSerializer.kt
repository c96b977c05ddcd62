/*
 * Turns offer and answer data into ConnectionMessage protobufs and back. Both serialize methods
 * fill a builder through buildSignalingMessage, pass the session description through the shared
 * sdpEncoder, and hand the built message to serializeMessage, which puts the remote peer id and a
 * zero byte in front of it. deserialize runs the reverse path for the message part only: it parses
 * the protobuf, decodes the sdp with the same encoder and copies the fields into a RawMessage.
 */
package io.dravoza.dna.core.peer.signaling

import com.google.protobuf.InvalidProtocolBufferException
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.peer.Version
import io.dravoza.dna.schemas.SignalingMessages.ConnectionMessage
import okio.ByteString
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

@DnaBean
class MessageSerializer(
    private val sdpEncoder: SdpEncoder
) {

    /**
     * @param remotePeerId the chosen peer id in case the signaling is done by a server.
     * @param senderId the used peer id.
     */
    fun serializeOffer(remotePeerId: String,
                       senderId: String,
                       connectionId: String,
                       protocolVersion: Version,
                       sessionDescription: String): ByteString {
        val signalingMessage = buildSignalingMessage {
            type = ConnectionMessage.Type.OFFER
            this.senderId = senderId
            this.connectionId = connectionId
            this.protocolVersion = protocolVersion.serialized
            // The session description is stored in encoded form, and deserialize reverses this
            // with sdpEncoder.decode.
            this.sdp = sdpEncoder.encode(sessionDescription)
        }

        return serializeMessage(remotePeerId, signalingMessage)
    }

    /**
     * @param remotePeerId the chosen peer id in case the signaling is done by a server.
     * @param senderId the used peer id.
     */
    fun serializeAnswer(remotePeerId: String,
                        senderId: String,
                        connectionId: String,
                        accepted: Boolean,
                        protocolVersion: Version,
                        sessionDescription: String?): ByteString {
        val signalingMessage = buildSignalingMessage {
            type = ConnectionMessage.Type.ANSWER
            this.accepted = accepted
            this.senderId = senderId
            this.connectionId = connectionId
            this.protocolVersion = protocolVersion.serialized
            // With no description, the sdp field keeps its protobuf default, and the answer still
            // carries the accepted flag, ids and version.
            if (sessionDescription != null) {
                sdp = sdpEncoder.encode(sessionDescription)
            }
        }

        return serializeMessage(remotePeerId, signalingMessage)
    }

    /**
     * @throws InvalidProtocolBufferException
     */
    @Throws(InvalidProtocolBufferException::class)
    fun deserialize(encodedMessage: ByteString): RawMessage {
        // The whole input is parsed as one ConnectionMessage, and nothing here strips a peer-id
        // prefix, so callers pass the protobuf bytes alone. Malformed bytes throw
        // InvalidProtocolBufferException.
        val decodedMessage = ConnectionMessage.parseFrom(encodedMessage.toByteArray())
        val sdp = sdpEncoder.decode(decodedMessage.type, decodedMessage.sdp)
        return RawMessage(decodedMessage.type,
                decodedMessage.senderId,
                decodedMessage.connectionId,
                Version.from(decodedMessage.protocolVersion),
                sdp,
                decodedMessage.accepted)
    }

    private fun serializeMessage(remotePeerId: String, builder: ConnectionMessage): ByteString {
        val encodedMessage = builder.toByteArray()
        val bufferedMessage = ByteBuffer.allocate(remotePeerId.length + encodedMessage.size + 1)

        // The layout is the peer id bytes, one zero separator byte, then the protobuf. For id
        // "abc" and a 10-byte message, the buffer holds 3 + 1 + 10 = 14 bytes.
        bufferedMessage.put(remotePeerId.toByteArray(StandardCharsets.UTF_8))
        bufferedMessage.put(0.toByte()) // separator
        bufferedMessage.put(encodedMessage)
        // This resets the position to 0 so that ByteString.of copies from the start. After the
        // puts, the position sits at the end and nothing would remain to copy.
        bufferedMessage.rewind()

        return ByteString.of(bufferedMessage)
    }

    private fun buildSignalingMessage(block: ConnectionMessage.Builder.() -> Unit): ConnectionMessage =
            ConnectionMessage.newBuilder().apply(block).build()
}
