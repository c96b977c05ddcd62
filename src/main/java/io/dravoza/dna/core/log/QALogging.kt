/*
 * Turns SDK events into JSON records wrapped under a "qa" key and tagged with the QA log scope,
 * then passes them to DNALogger, but only while the compile-time switch QA_ENABLED is true. When
 * the switch is false, every entry point returns before any JSON is built. Nested objects cover
 * signaling frames, WebRTC peer states and data-channel traffic, playback state, analytics uploads
 * and HTTP traffic, and all of them go through forQA with a lazily built payload. The P2P helpers
 * decode binary messages from a rewound duplicate of the data-channel buffer. The HTTP part adds
 * an OkHttp interceptor that logs a request, reads and rewraps the response body, and logs the
 * response under the same random id.
 */
package io.dravoza.dna.core.log

import android.util.Base64
import io.dravoza.dna.core.PlaybackState
import io.dravoza.dna.core.analytics.ConnectionAnalytics
import io.dravoza.dna.core.analytics.ControlAnalytics
import io.dravoza.dna.core.analytics.EndSessionAnalytics
import io.dravoza.dna.core.analytics.StatsAnalytics
import io.dravoza.dna.core.analytics.SupportAnalytics
import io.dravoza.dna.core.analytics.TrafficAnalytics
import io.dravoza.dna.core.peer.AnswerPeerDataChannel
import io.dravoza.dna.core.peer.OfferPeerDataChannel
import io.dravoza.dna.core.peer.PeerDataChannel
import io.dravoza.dna.core.peer.asChunksRequest
import io.dravoza.dna.core.peer.asHasSegmentAnswer
import io.dravoza.dna.core.peer.asHasSegmentRequest
import io.dravoza.dna.core.peer.asHeartbeat
import io.dravoza.dna.core.peer.asInfo
import io.dravoza.dna.core.peer.getMessageType
import io.dravoza.dna.core.peer.signaling.MessageSerializer
import io.dravoza.dna.core.peer.signaling.SdpEncoder
import io.dravoza.dna.core.utils.contentType
import io.dravoza.dna.schemas.P2PProtocolMessages.MessageType
import io.dravoza.dna.schemas.SignalingMessages.ConnectionMessage
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.ByteString
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.PeerConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Locale
import java.util.UUID

object QALogging {
    /**
     * This is a compile-time constant, and forQA and registerQAHTTPInterceptorIfRelevant both
     * check it first, so false means no QA JSON is built and no interceptor is added.
     */
    const val QA_ENABLED = false

    /**
     * This is spread in front of the caller's scopes in each forQA call, so every QA record
     * carries LogScope.QA whatever scopes the caller passes.
     */
    val FAST_QA_SCOPE_ARRAY = arrayOf(LogScope.QA)

    // Wrap new QA messages with the QA scope in order to identify them and permit to switch them off.
    // The json is wrapped in an inner layer at the given level and an outer [LogLevel.DEBUG] layer.
    inline fun forQA(logLevel: LogLevel, crossinline jsonable: () -> JSONObject, vararg scopes: LogScope) {
        // jsonable is crossinline and is only called inside the lambda handed to the logger, so
        // with the switch off the caller's JSON code never runs.
        if (QA_ENABLED) {
            // The record sent is {"qa": <caller JSON>} with a null throwable, and the QA scope
            // comes before the caller's scopes.
            DNALogger.log(logLevel, { JSONObject().put("qa", jsonable()) }, null, LogLevel.DEBUG, *FAST_QA_SCOPE_ARRAY, *scopes)
        }
    }

    // Same as above, with a throwable involved.
    inline fun forQA(logLevel: LogLevel, crossinline jsonable: () -> JSONObject, e: Throwable?, vararg scopes: LogScope) {
        // The wrapping is the same, but the throwable, which may be null, is passed through to the
        // logger.
        if (QA_ENABLED) {
            DNALogger.log(logLevel, { JSONObject().put("qa", jsonable()) }, e, LogLevel.DEBUG, *FAST_QA_SCOPE_ARRAY, *scopes)
        }
    }

    object Signaling {

        /**
         * It is created on the first deserialization, and its only use is inside the lazily built
         * signaling JSON, so with QA off it is never constructed.
         */
        private val serializer: MessageSerializer
                by lazy {
                    MessageSerializer(SdpEncoder())
                }

        /**
         * The when is exhaustive over the three enum values, so adding a constant to
         * ConnectionMessage.Type makes this fail to compile until a label is chosen.
         */
        private fun qaValue(type: ConnectionMessage.Type): String {
            return when (type) {
                ConnectionMessage.Type.OFFER -> "offer"
                ConnectionMessage.Type.ANSWER -> "answer"
                ConnectionMessage.Type.UNRECOGNIZED -> "unknown"
            }
        }

        private fun deserializedMessageAsUTF8JsonString(data: ByteString): String {
            // Any exception thrown by deserialize is swallowed here and turns into null.
            val messageRaw = runCatching { serializer.deserialize(data) }.getOrNull()

            // When deserialization failed, the safe call yields null and null.toString() produces
            // the literal text "null", so the caller always gets a string.
            return messageRaw?.let { message ->
                val rootJson = JSONObject()
                rootJson.put("type", qaValue(type = message.type))
                rootJson.put("senderID", message.senderId)
                rootJson.put("connectionID", message.connectionId)
                rootJson.put("accepted", message.accepted)
                rootJson.put("hasSdp", message.sdp != null)
                // JSONObject.put with a null value removes the key, so a message without SDP has
                // no decodedSDPIPV4 field and hasSdp is what shows its absence.
                rootJson.put("decodedSDPIPV4", message.sdp)
                rootJson
            }.toString()
        }

        // with ByteString
        fun logSignalingMessage(type: SignalingMsgType, url: String, data: ByteString?) {
            // The trailing lambda resolves to the inline overload below, so the frame is only
            // deserialized when forQA actually builds the record.
            logSignalingMessage(type, url) {
                type.makeWithUrlNData(
                        url = url,
                        data = when (type) {
                            // SEND and RECV carry the decoded frame and a null frame becomes
                            // "N/A". Every other type gets null, so makeWithUrlNData leaves out
                            // the data key.
                            SignalingMsgType.SEND -> {
                                data?.let { deserializedMessageAsUTF8JsonString(it) } ?: "N/A"
                            }
                            SignalingMsgType.RECV -> {
                                data?.let { deserializedMessageAsUTF8JsonString(it) } ?: "N/A"
                            }
                            else -> null
                        }
                )
            }
        }

        // with data as Response
        fun logSignalingMessage(type: SignalingMsgType, url: String, data: Response?) {
            // In the Response variant, OPEN logs the response headers as one string and ERROR logs
            // the HTTP status message. CLOSE, SEND and RECV log no data here.
            logSignalingMessage(type, url) {
                type.makeWithUrlNData(
                        url = url,
                        data = when (type) {
                            SignalingMsgType.OPEN -> data?.headers()?.toString() ?: "N/A"
                            SignalingMsgType.ERROR -> data?.message() ?: "N/A"
                            else -> null
                        }
                )
            }
        }

        inline fun logSignalingMessage(type: SignalingMsgType, url: String, crossinline data: () -> JSONObject) {
            // type and url are not read in this body because the lambda's JSON already holds them.
            // The record is logged at INFO with the SIGNALING scope.
            forQA(LogLevel.INFO, data, LogScope.SIGNALING)
        }

        /**
         * Each constant's value string becomes the "type" field of the signaling record.
         */
        enum class SignalingMsgType constructor(val value: String) {

            OPEN("open"),
            ERROR("error"),
            SEND("send"),
            RECV("recv"),
            CLOSE("close");

            /**
             * The shape is {"signaling": {"type", "url", "data"?}}. For example, CLOSE with url u
             * and null data gives {"signaling":{"type":"close","url":u}}.
             */
            fun makeWithUrlNData(url: String, data: String?): JSONObject {
                val rootJson = JSONObject()
                val signalingDict = JSONObject()
                rootJson.put("signaling", signalingDict.also {
                    it.put("type", value)
                    it.put("url", url)
                    data?.let { d -> it.put("data", d) }
                })
                return rootJson
            }
        }
    }

    object P2P {

        /**
         * The label returned here serves as the "type" field of message records and as the suffix
         * of their event names.
         */
        fun qaEventType(type: MessageType): String {
            return when (type) {
                MessageType.CHUNK -> "msgChunk"
                MessageType.CHUNK_MISSED -> "msgChunkMissed"
                MessageType.HEARTBEAT -> "msgHeartbeat"
                MessageType.INFO -> "msgInfo"
                MessageType.HAS_SEGMENT_REQUEST -> "msgHasSegmentRequest"
                MessageType.HAS_SEGMENT_ANSWER -> "msgHasSegmentAnswer"
                MessageType.CHUNKS_REQUEST -> "msgChunksRequest"
                MessageType.UNRECOGNIZED -> "msgUnknown"
            }
        }

        /**
         * These overloads map WebRTC state enums to lowercase labels. Each when is exhaustive, so
         * a new enum constant breaks compilation here.
         */
        fun qaEventType(type: PeerConnection.IceConnectionState): String {
            return when (type) {
                PeerConnection.IceConnectionState.CLOSED -> "closed"
                PeerConnection.IceConnectionState.CHECKING -> "checking"
                PeerConnection.IceConnectionState.COMPLETED -> "completed"
                PeerConnection.IceConnectionState.CONNECTED -> "connected"
                PeerConnection.IceConnectionState.DISCONNECTED -> "disconnected"
                PeerConnection.IceConnectionState.FAILED -> "failed"
                PeerConnection.IceConnectionState.NEW -> "new"
            }
        }

        fun qaEventType(type: PeerConnection.SignalingState): String {
            return when (type) {
                PeerConnection.SignalingState.CLOSED -> "closed"
                // Signaling states use hyphenated labels, so HAVE_LOCAL_PRANSWER becomes
                // "have-local-pr-answer".
                PeerConnection.SignalingState.HAVE_LOCAL_OFFER -> "have-local-offer"
                PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER -> "have-local-pr-answer"
                PeerConnection.SignalingState.HAVE_REMOTE_OFFER -> "have-remote-offer"
                PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER -> "have-remote-pr-answer"
                PeerConnection.SignalingState.STABLE -> "stable"
            }
        }

        fun qaEventType(type: PeerConnection.IceGatheringState): String {
            return when (type) {
                PeerConnection.IceGatheringState.NEW -> "new"
                PeerConnection.IceGatheringState.GATHERING -> "gathering"
                PeerConnection.IceGatheringState.COMPLETE -> "complete"
            }
        }

        fun qaEventType(type: DataChannel.State): String {
            return when (type) {
                DataChannel.State.CONNECTING -> "connecting"
                DataChannel.State.OPEN -> "open"
                DataChannel.State.CLOSING -> "closing"
                DataChannel.State.CLOSED -> "closed"
            }
        }

        /**
         * Any PeerDataChannel that is neither an offer nor an answer channel is reported as
         * OFFERER.
         */
        private fun role(pdc: PeerDataChannel): Role

            = when (pdc) {
                                is OfferPeerDataChannel -> Role.OFFERER
                                is AnswerPeerDataChannel -> Role.ANSWERER
                                else -> Role.OFFERER
                            }

        /**
         * Every P2P record has the shape {"p2p": {"role", "type", "value"}}. value is always a
         * string, so structured values arrive as serialized JSON text.
         */
        private inline fun log(pdc: PeerDataChannel, type: String, crossinline value: () -> String) {
            // The role lookup and the value lambda run only when this jsonable is invoked, and
            // forQA only passes it on when QA_ENABLED is true.
            val jsonable = {
                JSONObject().put("p2p", JSONObject()
                        .put("role", role(pdc).value)
                        .put("type", type)
                        .put("value", value()))
            }
            forQA(LogLevel.INFO, jsonable, LogScope.P2P)
        }

        internal fun logState(pdc: PeerDataChannel, state: PeerConnection.IceGatheringState) {
            log(pdc = pdc, type = EventType.ICE_GATHERING_STATE_CHANGE.value) { qaEventType(state) }
        }

        internal fun logState(pdc: PeerDataChannel, state: PeerConnection.IceConnectionState) {
            log(pdc = pdc, type = EventType.ICE_CONNECTION_STATE_CHANGE.value) { qaEventType(state) }
        }

        internal fun logState(pdc: PeerDataChannel, state: DataChannel.State) {
            log(pdc = pdc, type = EventType.DATA_CHANNEL_STATE_CHANGE.value) { qaEventType(state) }
        }

        internal fun logState(pdc: PeerDataChannel, state: PeerConnection.SignalingState) {
            log(pdc = pdc, type = EventType.SIGNALING_STATE_CHANGE.value) { qaEventType(state) }
        }

        internal fun logIceCandidateChange(pdc: PeerDataChannel, generatedElseRemoved: Boolean, candidate: IceCandidate) {
            // generatedElseRemoved true logs a generated candidate and false logs a removed one.
            // The value holds the candidate's server URL under "stun" and its SDP line under
            // "candidate".
            val typeEvent: EventType = if (generatedElseRemoved) {
                EventType.ICE_CANDIDATE_GENERATED
            } else {
                EventType.ICE_CANDIDATE_REMOVED
            }
            val value = {
                JSONObject().apply {
                    put("stun", candidate.serverUrl)
                    put("candidate", candidate.sdp)
                }.toString()
            }
            log(pdc = pdc, type = typeEvent.value, value = value)
        }

        /**
         * The qaValue label tells the naked local, full local and remote descriptions apart inside
         * newSDPSet records.
         */
        enum class SDPType(val qaValue: String) {

            LOCAL_NAKED("local_naked"),
            LOCAL_FULL("local_full"),
            REMOTE("remote")
        }

        internal fun logSDP(pdc: PeerDataChannel, sdpType: SDPType, sdp: String) {
            val value = {
                JSONObject().apply {
                    put("type", sdpType.qaValue)
                    put("sdp", sdp)
                }.toString()
            }
            log(pdc = pdc, type = EventType.NEW_SDP_SET.value, value = value)
        }

        /**
         * data is the rewound duplicate from logP2PMessageIfRelevant, so changing its position or
         * byte order here leaves the DataChannel's own buffer position unchanged.
         */
        private fun logP2PMessage(pdc: PeerDataChannel, sendElseRecv: Boolean, data: ByteBuffer) {
            // The message type is read eagerly, outside the lambda, while all field decoding waits
            // until the record is built.
            val messageType = io.dravoza.dna.core.peer.getMessageType(data)
            val value = {
                runCatching {
                    JSONObject()
                        .put("type", P2P.qaEventType(type = messageType))
                        .also { rootJson ->
                            when (messageType) {
                                MessageType.CHUNK, MessageType.CHUNK_MISSED -> {
                                    // CHUNK and CHUNK_MISSED are decoded by hand as two signed
                                    // little-endian 16-bit values, requestId then index, read from
                                    // the buffer's current position. For example, bytes 05 00 02
                                    // 00 give requestId 5 and index 2, and FF FF would read as -1.
                                    data.order(ByteOrder.LITTLE_ENDIAN)
                                    rootJson.put("requestId", data.short)
                                    rootJson.put("index", data.short)
                                }
                                // The other types are parsed by the peer extension functions and
                                // only the listed fields are copied. Any parse exception reaches
                                // runCatching, and the whole value becomes "serialization failed".
                                MessageType.INFO -> {
                                    data.asInfo().let { info ->
                                        rootJson.put("analyticsToken", info.analyticsToken)
                                            .put("platform", info.platform)
                                            .put("property", info.property)
                                            .put("uaName", info.uaName)
                                            .put("uaOs", info.uaOs)
                                    }
                                }
                                MessageType.HAS_SEGMENT_REQUEST -> {
                                    data.asHasSegmentRequest().let { rq ->
                                        rootJson.put("segment", rq.segment)
                                            .put("track", rq.track)
                                    }
                                }
                                MessageType.HAS_SEGMENT_ANSWER -> {
                                    data.asHasSegmentAnswer().also { answer ->
                                        rootJson.put("hasSegmentInfo", answer.hasSegmentInfo())
                                        // segmentInfo is only read when hasSegmentInfo() is true,
                                        // so an answer without it logs just "hasSegmentInfo":
                                        // false.
                                        if (answer.hasSegmentInfo()) {
                                            answer.segmentInfo.let { segmentInfo ->
                                                rootJson.put("segmentInfo", JSONObject().also { rs ->
                                                    rs.put("isTrusted", segmentInfo.isTrusted)
                                                    rs.put("track", segmentInfo.track)
                                                    rs.put("segment", segmentInfo.segment)
                                                    rs.put("hash", segmentInfo.hash)
                                                    rs.put("size", segmentInfo.size)
                                                })
                                            }
                                        }
                                    }
                                }
                                MessageType.CHUNKS_REQUEST -> {
                                    data.asChunksRequest().also { rq ->
                                        rootJson.put("track", rq.track)
                                        rootJson.put("segment", rq.segment)
                                        rootJson.put("requestID", rq.requestId)
                                        rootJson.put("chunkBatch", rq.chunkBatch)
                                        rootJson.put("isSafe", rq.isSafe)
                                    }
                                }
                                MessageType.HEARTBEAT -> {
                                    data.asHeartbeat().also {
                                        rootJson.put("track", it.track)
                                    }
                                }
                                else -> {
                                    // Skip.
                                }
                            }

                            // In this second pass, every type except CHUNK also gets its bytes as
                            // base64 under "raw". A CHUNK record holds only type, requestId and
                            // index.
                            when (messageType) {
                                MessageType.CHUNK -> {
                                    // Skip for now.
                                }
                                else -> {
                                    // Rewinding makes the dump start at byte 0, whatever the
                                    // decoding above consumed.
                                    data.rewind()
                                    // A heap buffer hands over its whole backing array, while a
                                    // direct buffer copies its remaining bytes into a new array.
                                    // Flag 0 is Base64.DEFAULT, which inserts line breaks into the
                                    // output.
                                    data.let { buf -> if (buf.hasArray()) {
                                        buf.array()
                                    } else {
                                        ByteArray(buf.remaining()).also { buf.get(it) }
                                    } }.let { bytes ->
                                        Base64.encodeToString(bytes, 0)
                                    }.let {
                                        rootJson.put("raw", it)
                                    }
                                }
                            }
                        }.toString()
                }.getOrElse {
                    "serialization failed"
                }
            }
            // The event name joins direction and message type, so a received HEARTBEAT becomes
            // "rtcRecv.msgHeartbeat".
            log(pdc = pdc, type = EventType.makeMessageEventType(sendElseRecv = sendElseRecv, type = messageType), value = value)
        }

        private fun logP2PMessageIfRelevant(pdc: PeerDataChannel, sendElseRecv: Boolean, buffer: DataChannel.Buffer) {
            // Only binary buffers with non-null data are logged, and text messages are ignored.
            buffer.data?.takeIf { buffer.binary }?.also { buf ->
                buf.duplicate().also {
                    // The duplicate shares the bytes but has its own position, so rewinding it
                    // leaves the caller's buffer alone. A buffer that is empty after the rewind is
                    // skipped.
                    it.rewind()
                }.takeIf { it.remaining() != 0 }?.also { buf ->
                    logP2PMessage(pdc = pdc, sendElseRecv = sendElseRecv, data = buf)
                }
            }
        }

        internal fun logP2PMessageReceived(pdc: PeerDataChannel, buffer: DataChannel.Buffer) {
            // This entry point records incoming buffers with the direction set to Recv.
            logP2PMessageIfRelevant(pdc = pdc, sendElseRecv = false, buffer = buffer)
        }

        internal fun logP2PMessageSend(pdc: PeerDataChannel, buffer: DataChannel.Buffer) {
            // This entry point records outgoing buffers with the direction set to Send.
            logP2PMessageIfRelevant(pdc = pdc, sendElseRecv = true, buffer = buffer)
        }

        /**
         * These values only appear as the "type" field of state, candidate and SDP records.
         * Message records use the names from makeMessageEventType instead.
         */
        private enum class EventType(val value: String) {
            ICE_CONNECTION_STATE_CHANGE("iceConnectionStateChange"),
            SIGNALING_STATE_CHANGE("signalingStateChange"),
            DATA_CHANNEL_STATE_CHANGE("dataChannelStateChange"),
            ICE_GATHERING_STATE_CHANGE("iceGatheringStateChange"),
            ICE_CANDIDATE_GENERATED("iceCandidateGenerated"),
            ICE_CANDIDATE_REMOVED("iceCandidateRemoved"),
            NEW_SDP_SET("newSDPSet");

            companion object {

                fun makeMessageEventType(sendElseRecv: Boolean, type: MessageType): String {
                    // For example, sending a CHUNKS_REQUEST gives "rtcSend.msgChunksRequest".
                    return "rtc" + (if (sendElseRecv) "Send" else "Recv") + "." + P2P.qaEventType(type = type)
                }
            }
        }

        /**
         * value becomes the "role" field of each P2P record.
         */
        enum class Role(val value: String) {
            OFFERER("offerer"),
            ANSWERER("answerer")
        }
    }

    object Media {

        private fun qaValue(state: PlaybackState): String {
            return when (state) {
                PlaybackState.IDLE -> "Idle"
                PlaybackState.BUFFERING -> "Buffering"
                PlaybackState.ENDED -> "Ended"
                // PAUSING is labelled "Paused". Media labels are capitalised, unlike the P2P ones.
                PlaybackState.PAUSING -> "Paused"
                PlaybackState.PLAYING -> "Playing"
                PlaybackState.SEEKING -> "Seeking"
            }
        }

        /**
         * The record shape is {"media": {"playbackState": label}} under the MEDIA scope.
         */
        fun logPlaybackState(state: PlaybackState) {
            val jsonable = {
                JSONObject().put("media", JSONObject().put("playbackState", qaValue(state)))
            }
            forQA(LogLevel.INFO, jsonable, LogScope.MEDIA)
        }
    }

    object Analytics {

        private fun toQaValue(analytics: io.dravoza.dna.core.analytics.Analytics): String {
            // The first matching runtime type wins, and any other Analytics subtype is labelled
            // "unknown".
            return when (analytics) {
                is ConnectionAnalytics -> "connection"
                is ControlAnalytics -> "control"
                is EndSessionAnalytics -> "end"
                is StatsAnalytics -> "stats"
                is SupportAnalytics -> "support"
                is TrafficAnalytics -> "traffic"
                else -> "unknown"
            }
        }

        /**
         * Only the analytics kind and the request URL are logged, and the request body is left
         * out.
         */
        fun logAnalytics(type: io.dravoza.dna.core.analytics.Analytics, request: Request) {
            val jsonable = {
                JSONObject().put("analytics", JSONObject()
                        .put("type", toQaValue(type))
                        .put("url", request.url().toString()))
            }
            forQA(LogLevel.INFO, jsonable, LogScope.ANALYTICS)
        }
    }

    object HTTP {

        /**
         * These are lowercase MIME types whose bodies are still logged as base64 when their length
         * reaches MAX_BODY_SIZE or more.
         */
        private val WHITE_LISTED_MTS = listOf(
                "application/json", "application/vnd.apple.mpegurl"
        )
        /**
         * The unit is bytes. A body whose declared length is below this is first tried as direct
         * UTF-8 text.
         */
        private const val MAX_BODY_SIZE = 30_000L

        /**
         * This interface lets fillDicWithBody treat request and response bodies alike.
         * contentLength() may be called several times, and each read returns null on failure.
         */
        interface BodyBridge {
            fun contentLength(): Long
            fun readUTF8(): String?
            fun readBase64(): String?
        }

        /**
         * Instances come only from create, which returns null when the request has no body.
         */
        class RequestBodyBridge private constructor(
                private val body: RequestBody
        ) : BodyBridge {

            override fun contentLength(): Long {
                return body.contentLength()
            }

            /**
             * Each read writes the whole body into a new Buffer, so a readUTF8 followed by
             * readBase64 writes the body twice. Any exception gives null.
             */
            override fun readUTF8(): String? {
                return runCatching {
                    val dst = Buffer()
                    body.writeTo(dst)
                    dst.readUtf8()
                }.getOrNull()
            }

            override fun readBase64(): String? {
                return runCatching {
                    val dst = Buffer()
                    body.writeTo(dst)
                    Base64.encodeToString(dst.readByteArray(), 0)
                }.getOrNull()
            }

            companion object {

                fun create(req: Request): RequestBodyBridge? {
                    return req.body()?.let {
                        RequestBodyBridge(body = it)
                    }
                }
            }
        }

        /**
         * A null bridge or a declared length of 0 adds nothing. OkHttp reports an unknown length
         * as -1, which passes this check and counts as below MAX_BODY_SIZE.
         */
        private fun fillDicWithBody(dic: JSONObject, mime: String, data: BodyBridge?) {
            data?.takeIf {
                it.contentLength() != 0L
            }?.also { body ->
                dic.put("body-length", body.contentLength())

                val strBody = if (body.contentLength() < MAX_BODY_SIZE) {
                    body.readUTF8()
                } else {
                    null
                }

                // This is set only when the UTF-8 read returned a string. It selects the
                // base64-or-deleted fallback below.
                var bodyResolved = false

                strBody?.also { s ->
                    dic.put("body", s)
                    dic.put("body-encoding", "direct")
                    bodyResolved = true
                }

                if (!bodyResolved) {
                    // mime is compared whole after lowercasing, so "application/json;
                    // charset=utf-8" does not match the list. For example, 50000 bytes of
                    // application/json go out as b64, while 50000 bytes of video/mp2t are marked
                    // deleted with no body.
                    if (WHITE_LISTED_MTS.contains(mime.lowercase(Locale.getDefault())) || body.contentLength() < MAX_BODY_SIZE) {
                        val base64Body = body.readBase64()
                        // readBase64 may return null, and put with null removes the key, leaving
                        // body-encoding "b64" with no body field.
                        dic.put("body", base64Body)
                        dic.put("body-encoding", "b64")
                    } else {
                        dic.put("body-encoding", "deleted")
                    }
                }
            }
        }

        /**
         * There is one entry per distinct header name. For a repeated name, Headers.get returns
         * only the last value, so earlier values are not logged.
         */
        private fun headersToJObject(headers: Headers): JSONObject {
            return JSONObject().also { obj ->
                headers.names().forEach {
                    obj.put(it, headers.get(it))
                }
            }
        }

        /**
         * rematchId is the interceptor's per-call UUID, and the matching response record carries
         * the same id.
         */
        private fun requestDicFrom(req: Request, rematchId: String): JSONObject {
            val url = req.url().toString()

            return JSONObject().also {
                it.put("type", "Request")
                it.put("id", rematchId)
                it.put("url", url)
                it.put("method", req.method())
                val headers = headersToJObject(req.headers())
                it.put("headers", headers)
                val body = RequestBodyBridge.create(req = req)
                // The MIME type comes from the request body's content type. It is "N/A" when the
                // body or its type is missing, and that never matches the whitelist.
                fillDicWithBody(it, req.body()?.contentType()?.toString() ?: "N/A", body)
            }
        }

        /**
         * url comes from the request, so that the response record carries the same URL as the
         * request record with the same id.
         */
        internal fun responseDicFrom(rematchId: String, url: String, response: Response): JSONObject {
            return JSONObject().also {
                it.put("type", "Response")
                it.put("id", rematchId)
                it.put("url", url)
                it.put("code", response.code())
                val headers = headersToJObject(response.headers())
                it.put("headers", headers)
                val bridge = runCatching {
                    // peekBody copies up to the given byte count without consuming the body, so
                    // Long.MAX_VALUE buffers it entirely in memory. A zero-length copy or any
                    // failure while peeking leaves the bridge null.
                    response.peekBody(Long.MAX_VALUE)
                            .takeIf { it.contentLength() != 0L }?.let {
                                object : BodyBridge {

                                    override fun contentLength(): Long {
                                        return it.contentLength()
                                    }

                                    override fun readBase64(): String? {
                                        return runCatching { Base64.encodeToString(it.bytes(), 0) }.getOrNull()
                                    }

                                    override fun readUTF8(): String? {
                                        // Kotlin's String(ByteArray) decodes as UTF-8 and replaces
                                        // malformed bytes instead of throwing. A readable body
                                        // below MAX_BODY_SIZE is therefore logged as "direct" even
                                        // when it is binary.
                                        return runCatching { String(it.bytes()) }.getOrNull()
                                    }
                                }
                            }
                }.getOrNull()
                // A null from the project's contentType() helper is replaced by "N/A".
                fillDicWithBody(it, response.contentType() ?: "N/A", bridge)
            }
        }

        /**
         * This reads the whole response body into memory and consumes it, returning null when the
         * response has no body.
         */
        private fun readBody(sourceResponse: Response): ByteArray? {
            return sourceResponse.body()?.bytes()
        }

        /**
         * A consumed body cannot be read again, so the response is rebuilt around the bytes with
         * the original content type. Without a body, the original response is returned.
         */
        private fun cloneResponseIfNeeded(sourceResponse: Response, alreadyReadBody: ByteArray?): Response {
            return alreadyReadBody?.let {
                sourceResponse.newBuilder()
                        .body(ResponseBody.create(sourceResponse.body()?.contentType(), it))
                        .build()
            } ?: sourceResponse
        }

        /**
         * When QA is enabled, this returns the same builder with the interceptor added. Otherwise
         * it returns null without touching the builder, so callers must handle null.
         */
        fun registerQAHTTPInterceptorIfRelevant(clientBuilder: OkHttpClient.Builder): OkHttpClient.Builder? {
            return if (QA_ENABLED) {
                // add the newly defined interceptor that will add QA logic
                return clientBuilder.addInterceptor(Interceptor { chain ->
                    val requestId = UUID.randomUUID().toString()

                    // The request is logged before proceed, so a call whose proceed throws still
                    // leaves a request record but no response record.
                    val request = chain.request()

                    // log the request
                    forQA(LogLevel.INFO, { requestDicFrom(req = request, rematchId = requestId) }, LogScope.HTTP)

                    val response = chain.proceed(request)

                    // read the response body
                    val responseBody = readBody(sourceResponse = response)
                    // readBody has consumed the original body, so from here on only clonedResponse
                    // can be read, both by the log and by the caller.
                    val clonedResponse = cloneResponseIfNeeded(sourceResponse = response, alreadyReadBody = responseBody)

                    // log the response
                    forQA(LogLevel.INFO, { responseDicFrom(rematchId = requestId, url = request.url().toString(), response = clonedResponse) }, LogScope.HTTP)

                    // The caller receives the rebuilt response, whose body is still unread.
                    clonedResponse
                })
            } else {
                null
            }
        }
    }
}
