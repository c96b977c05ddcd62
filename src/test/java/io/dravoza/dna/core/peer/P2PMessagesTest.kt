/*
 * Round-trips peer messages through the data-channel framing and through the signaling serializer.
 * toBuffer turns a protobuf builder into a buffer whose messageType picks the matching asX parser.
 * put and putChunkMissed write chunk frames into a reused DataChannel.Buffer, with the request id
 * and chunk index as shorts after the type. serializeAnswer puts the peer id ahead of the
 * serialized message.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.peer.signaling.MessageSerializer
import io.dravoza.dna.core.peer.signaling.SdpEncoder
import io.dravoza.dna.schemas.P2PProtocolMessages
import io.dravoza.dna.schemas.P2PProtocolMessages.MessageType
import io.dravoza.dna.schemas.SignalingMessages.ConnectionMessage
import java.nio.ByteBuffer
import okio.ByteString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.webrtc.DataChannel

class P2PMessagesTest {

    @Test
    fun protobufMessagesSurviveTheDataChannelFraming() {
        val version = Version.from("1.4.2")
        val info = P2PProtocolMessages.Info.newBuilder()
            .setPlatform("android").setProperty("news").setUaName("native").setUaOs("android")
            .setAnalyticsToken("tok").setP2PProtocolVersion(version.serialized)
            .toBuffer().data

        assertEquals(MessageType.INFO, info.messageType)
        info.asInfo().let {
            assertEquals("news", it.property)
            assertEquals("tok", it.analyticsToken)
            assertEquals(version, Version.from(it.p2PProtocolVersion))
        }

        // The segment value is beyond the Int range and the hash is negative, so both check that
        // the fields keep their full signed values.
        val answer = P2PProtocolMessages.HasSegmentAnswer.newBuilder().setIsPushed(true)
            .setSegmentInfo(P2PProtocolMessages.SegmentInfo.newBuilder()
                .setTrack(3L).setSegment(1_700_000_000_123L).setSize(1024).setHash(-7).setIsTrusted(true))
            .toBuffer().data
        assertEquals(MessageType.HAS_SEGMENT_ANSWER, getMessageType(answer))
        answer.asHasSegmentAnswer().let {
            assertEquals(1_700_000_000_123L, it.segmentInfo.segment)
            assertEquals(-7, it.segmentInfo.hash)
            assertEquals(true, it.isPushed)
        }

        val request = P2PProtocolMessages.ChunksRequest.newBuilder()
            .setTrack(2L).setSegment(9L).setRequestId(5).setChunkBatch("0-3").setIsSafe(true).toBuffer().data
        assertEquals(MessageType.CHUNKS_REQUEST, request.messageType)
        assertEquals("0-3", request.asChunksRequest().chunkBatch)
    }

    @Test
    fun chunkFramesCarryRequestIdIndexAndPayload() {
        val buffer = DataChannel.Buffer(ByteBuffer.allocate(16), true)
        // Position 3 means the three bytes are written but none remain; the frame still ends with
        // three bytes, so put takes the bytes before the position, not the remaining ones.
        val payload = ByteBuffer.wrap(byteArrayOf(1, 2, 3)).apply { position(3) }

        val data = buffer.put(7, 2, payload).data
        assertEquals(MessageType.CHUNK, data.messageType)
        assertEquals(7.toShort(), data.short)
        assertEquals(2.toShort(), data.short)
        assertEquals(3, data.remaining())

        // The reused buffer holds nothing after the two shorts, so the chunk payload written
        // before does not carry over.
        val missed = buffer.putChunkMissed(8, 1).data
        assertEquals(MessageType.CHUNK_MISSED, missed.messageType)
        assertEquals(8.toShort(), missed.short)
        assertEquals(1.toShort(), missed.short)
        assertEquals(0, missed.remaining())

        // A type value with no match maps to UNRECOGNIZED rather than failing.
        assertEquals(MessageType.UNRECOGNIZED, ByteBuffer.wrap(byteArrayOf(99)).messageType)
    }

    @Test
    fun signalingAnswerFrameIsThePeerIdThenTheMessage() {
        val serializer = MessageSerializer(SdpEncoder())
        val frame = serializer.serializeAnswer("remote", "me", "c1", false, Version.from("2.0.1"), null)

        // "remote" is 6 bytes in UTF-8, so bytes 0 to 5 are the peer id, byte 6 is a zero
        // separator and the message starts at byte 7.
        assertEquals("remote", frame.substring(0, 6).utf8())
        assertEquals(0, frame.getByte(6).toInt())

        val message = serializer.deserialize(frame.substring(7))
        assertEquals(ConnectionMessage.Type.ANSWER, message.type)
        assertEquals("me", message.senderId)
        assertEquals("c1", message.connectionId)
        assertEquals(Version.from("2.0.1"), message.protocolVersion)
        assertEquals(false, message.accepted)
        assertNull(message.sdp)
    }
}
