/*
 * Keeps a pool of WebRTC peer data channels keyed by connection id and connects them to a
 * signaling connection and to PeerConnectionHandler. Outgoing connections start in
 * openDataChannel. Their offer goes out through signaling in onOfferReady and completes in
 * onAnswerReceived. Incoming offers are screened in onOfferReceived before an answering channel is
 * pooled, and its answer is sent from onAnswerReady. The send methods serialize protocol messages
 * or raw chunk frames to one connection or to every pooled one, while onDataReceived decodes
 * incoming buffers and passes each message type to the handler. Timeouts, late answers and
 * received offers are counted, drained into analytics, and close tears everything down.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.binary.store.BinaryData
import io.dravoza.dna.core.binary.store.BinaryDataStore
import io.dravoza.dna.core.binary.store.ChunkPool
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.peer.signaling.SignalingConnection
import io.dravoza.dna.core.peer.signaling.SignalingConnectionFactory
import io.dravoza.dna.core.peer.signaling.SignalingListener
import io.dravoza.dna.core.utils.getAndReset
import io.dravoza.dna.core.utils.handleException
import io.dravoza.dna.core.utils.insert
import io.dravoza.dna.schemas.P2PProtocolMessages.ChunksRequest
import io.dravoza.dna.schemas.P2PProtocolMessages.HasSegmentAnswer
import io.dravoza.dna.schemas.P2PProtocolMessages.HasSegmentRequest
import io.dravoza.dna.schemas.P2PProtocolMessages.Heartbeat
import io.dravoza.dna.schemas.P2PProtocolMessages.Info
import io.dravoza.dna.schemas.P2PProtocolMessages.MessageType
import io.dravoza.dna.schemas.P2PProtocolMessages.SegmentInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.webrtc.DataChannel
import org.webrtc.PeerConnection
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

/**
 * Acts as the listener of every PeerDataChannel it creates and of the signaling connection, so all
 * connection lifecycle events arrive here. Coroutines it starts run in the given context under one
 * shared supervisor job. registerToSignaling has to run before any offer or answer is processed,
 * because p2PProtocol is lateinit and those callbacks read it.
 */
@DnaBean
class PeerDataChannelPool(
        private val peerConnectionHandler: PeerConnectionHandler,
        private val signalingConnectionFactory: SignalingConnectionFactory,
        private val binaryDataStore: BinaryDataStore,
        private val errorAggregator: ErrorAggregator,
        private val peerConnectionFactory: PeerConnectionFactory,
        private val context: CoroutineContext,
        private val chunkPool: ChunkPool,
        private val peerConnectionDetails: Boolean,
        private val peerConnectionDetailsDelay: Long,
        private val peerConnectionDetailsTimeout: Long
) : PeerDataChannelListener, SignalingListener, AnalyticsReporter, AutoCloseable {

    //Signaling
    private var peerId: String? = null
    /**
     * Per-connection timeout passed to each new channel; it stays 0 until registerToSignaling sets
     * it.
     */
    private var timeout: Long = 0
    private lateinit var p2PProtocol: P2PProtocol
    /**
     * Null until registration. Every use is a safe call, so sending through it beforehand yields
     * null, which onOfferReady and onAnswerReady treat as a failure.
     */
    private var signalingConnection: SignalingConnection? = null

    //Pools
    private val supervisor = SupervisorJob()
    /**
     * Holds both offering and answering channels, keyed by connection id. Lookups by remotePeerId
     * scan the values to refuse a second channel to a peer that is already present.
     */
    private val dataChannelPool = ConcurrentHashMap<String, PeerDataChannel>()
    /**
     * Source of the connection number given to each new channel through next(); constructed with
     * 1.
     */
    private val connectionNumberDispenser = IntDispenser(1)

    /**
     * Counts answers whose connection id is no longer pooled; read and reset in
     * appendStatsAnalytics.
     */
    private var lateMessage: AtomicInteger = AtomicInteger(0)
    /**
     * Counts every offer received, including refused ones.
     */
    private var offer: AtomicInteger = AtomicInteger(0)

    /**
     * Each of these timeout counters is incremented only inside the synchronized onTimeout and
     * zeroed only inside the synchronized appendStatsAnalytics, so increments and resets share one
     * lock.
     */
    @Volatile private var offerTimeout: Int = 0
    @Volatile private var answerTimeout: Int = 0
    @Volatile private var timeoutLocalSdp: Int = 0
    @Volatile private var timeoutRemoteSdp: Int = 0
    @Volatile private var timeoutLocalSdpWithStun: Int = 0
    @Volatile private var timeoutRemoteSdpWithStun: Int = 0
    @Volatile private var timeoutNewConnection: Int = 0
    @Volatile private var timeoutCheckingConnection: Int = 0
    @Volatile private var timeoutFailedConnection: Int = 0
    @Volatile private var timeoutNewIce: Int = 0
    @Volatile private var timeoutGatheringIce: Int = 0
    @Volatile private var timeoutCompleteIce: Int = 0
    @Volatile private var unansweredOffer: Int = 0

    /**
     * One reusable outgoing buffer for chunk frames, sized to the chunk plus Int.SIZE_BYTES (4)
     * and Byte.SIZE_BYTES (1). With a 16384-byte chunk size the capacity is 16389. It is
     * little-endian, as onDataReceived reads frame headers. Every sendChunk and sendChunkMissed
     * call writes into this same instance.
     */
    private val binaryBuffer = DataChannel.Buffer(ByteBuffer.allocate(chunkPool.chunkSize + Int.SIZE_BYTES + Byte.SIZE_BYTES).order(ByteOrder.LITTLE_ENDIAN), true)

    fun registerToSignaling(peerId: String, p2pProtocolVersion: String, p2pProtocolCompatibilityVersion: String, timeout: Int) {
        // The protocol is rebuilt on every call, even when the peer id is unchanged and the rest
        // of the method is skipped.
        p2PProtocol = P2PProtocol(p2pProtocolVersion, p2pProtocolCompatibilityVersion)

        // Re-registering with the same peer id keeps the existing signaling connection and leaves
        // timeout at its earlier value.
        if (this.peerId == peerId) {
            return
        } else {
            logDebug(LogScope.SIGNALING) { "registerToSignaling -> peerId:$peerId protocolVersion:$p2pProtocolVersion compatibilityVersion:$p2pProtocolCompatibilityVersion timeout:$timeout" }
            // The previous connection is closed before a new one is opened for the new peer id, so
            // the single signalingConnection field never points at two connections.
            signalingConnection?.close()
            signalingConnection = signalingConnectionFactory.openConnection(this, peerId)

            this.peerId = peerId
            this.timeout = timeout.toLong()
        }
    }

    fun openDataChannel(remotePeerId: String): Boolean {
        // Returns false without creating anything when a channel to this remote peer is already
        // pooled, whether that channel was offered or answered.
        if (dataChannelPool.values.firstOrNull { it.remotePeerId == remotePeerId } == null) {
            logDebug(LogScope.P2P) { "[CONNECTION] OfferPeerDataChannel creating -> remotePeerId:$remotePeerId" }

            // The connection id is the current System.nanoTime() as a decimal string. This pool is
            // passed as the channel's listener, so its lifecycle events come back to the callbacks
            // below.
            val peerDataChannel = OfferPeerDataChannel(peerConnectionFactory, context, timeout, this, remotePeerId, System.nanoTime().toString(), connectionNumberDispenser.next())
            logDebug(LogScope.P2P) { "[CONNECTION] OfferPeerDataChannel created -> remotePeerId:$remotePeerId connectionId:${peerDataChannel.connectionId}" }
            // Pooled under its connection id, which is how onAnswerReceived, the send methods and
            // closeDataChannel find it.
            dataChannelPool.put(peerDataChannel.connectionId, peerDataChannel)
            return true
        } else {
            return false
        }
    }

    //Public Methods
    fun sendChunk(connectionId: String, requestId: Short, chunkIndex: Short, binaryDataId: String): Boolean {
        // Returns false when the binary data id is unknown, when the chunk slot at chunkIndex is
        // null, or when the send fails. For chunkIndex 3 it frames chunks[3] with requestId and
        // chunkIndex into binaryBuffer.
        logDebug(LogScope.P2P) { "[DATA][UP] Send Chunk -> connectionId:$connectionId requestId:$requestId chunkIndex:$chunkIndex binaryDataId:$binaryDataId" }
        return binaryDataStore.get(binaryDataId)?.let { binaryData ->
            binaryData.chunks[chunkIndex.toInt()]?.let { data ->
                sendData(connectionId, binaryBuffer.put(requestId, chunkIndex, data))
            }
        } ?: false
    }

    fun sendChunkMissed(connectionId: String, requestId: Short, chunkIndex: Short): Boolean {
        logDebug(LogScope.P2P) { "[DATA][UP] Send ChunkMissed -> connectionId:$connectionId requestId:$requestId chunkIndex:$chunkIndex" }
        // Goes through the shared binaryBuffer like sendChunk. The result is false when the
        // connection is not pooled or the send throws.
        return sendData(connectionId, binaryBuffer.putChunkMissed(requestId, chunkIndex))
    }

    fun sendInfo(connectionId: String, platform: String, property: String, uaName: String, uaOs: String, analyticsToken: String, p2pProtocolVersion: Version) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Send INFO -> connectionId:$connectionId platform:android property:$property uaName:native uaOs:android analyticsToken:$analyticsToken p2pProtocolVersion:$p2pProtocolVersion" }
        // The result of sendData is dropped, so callers cannot tell whether INFO left. The version
        // is sent in its serialized form.
        sendData(connectionId, Info.newBuilder()
                .setPlatform(platform)
                .setProperty(property)
                .setUaName(uaName)
                .setUaOs(uaOs)
                .setAnalyticsToken(analyticsToken)
                .setP2PProtocolVersion(p2pProtocolVersion.serialized)
                .toBuffer())
    }

    fun sendHasSegmentRequestAnswer(connectionId: String, track: Long, segment: Long, size: Int, hash: Int, isTrusted: Boolean, isPushed: Boolean) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Send HAS_SEGMENT_ANSWER -> connectionId:$connectionId track:$track segment:$segment size:$size hash:$hash isTrusted:$isTrusted isPushed:$isPushed" }
        // Track, segment, size, hash and trust flag are nested in a SegmentInfo, with isPushed on
        // the outer message.
        sendData(connectionId, HasSegmentAnswer.newBuilder()
                .setIsPushed(isPushed)
                .setSegmentInfo(SegmentInfo.newBuilder()
                        .setTrack(track)
                        .setSegment(segment)
                        .setSize(size)
                        .setHash(hash)
                        .setIsTrusted(isTrusted).build())
                .toBuffer())
    }

    fun sendChunkRequest(connectionId: String, track: Long, segment: Long, requestId: Int, chunkBatch: String, isSafe: Boolean) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Send CHUNKS_REQUEST -> connectionId:$connectionId track:$track segment:$segment requestId:$requestId chunkBatch:$chunkBatch isSafe:$isSafe" }
        // The result of sendData is dropped. A send exception reaches only errorAggregator, and a
        // connection that is not pooled is skipped silently.
        sendData(connectionId, ChunksRequest.newBuilder()
                .setTrack(track)
                .setSegment(segment)
                .setRequestId(requestId)
                .setChunkBatch(chunkBatch)
                .setIsSafe(isSafe)
                .toBuffer())
    }

    fun sendHeartbeat(connectionId: String, track: Long) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Send HEARTBEAT -> track:$track" }
        // Sent only to the given connection; broadcastHeartBeat covers every pooled channel.
        sendData(connectionId, Heartbeat.newBuilder()
                .setTrack(track)
                .toBuffer())
    }

    fun sendHasSegmentRequest(connectionId: String, track: Long, segment: Long) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Send HAS_SEGMENT_REQUEST -> track:$track" }
        sendData(connectionId, HasSegmentRequest.newBuilder()
                .setTrack(track)
                .setSegment(segment)
                .toBuffer())
    }

    /**
     * Broadcasts reach every pooled channel, including ones still connecting, because channels are
     * pooled as soon as they are created.
     */
    fun broadcastHasSegmentRequest(track: Long, segment: Long) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Broadcast HAS_SEGMENT_REQUEST -> track:$track segment:$segment" }
        sendData(HasSegmentRequest.newBuilder()
                .setTrack(track)
                .setSegment(segment)
                .toBuffer())
    }

    fun broadcastHasRequestAnswer(track: Long, segment: Long, size: Int, hash: Int, isTrusted: Boolean, isPushed: Boolean) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Broadcast HAS_SEGMENT_ANSWER -> track:$track segment:$segment size:$size hash:$hash isTrusted:$isTrusted isPushed:$isPushed" }
        // Same message layout as sendHasSegmentRequestAnswer, sent once per pooled channel.
        sendData(HasSegmentAnswer.newBuilder()
                .setIsPushed(isPushed)
                .setSegmentInfo(SegmentInfo.newBuilder()
                        .setTrack(track)
                        .setSegment(segment)
                        .setSize(size)
                        .setHash(hash)
                        .setIsTrusted(isTrusted).build())
                .toBuffer())
    }

    fun broadcastHeartBeat(track: Long) {
        logDebug(LogScope.P2P) { "[MESSAGE][UP] Broadcast HEARTBEAT -> track:$track" }
        // Per-channel send errors are reported without stopping the broadcast.
        sendData(Heartbeat.newBuilder()
                .setTrack(track)
                .toBuffer())
    }

    /**
     * Reports 0 for a connection that is not pooled.
     */
    fun getBufferedAmount(connectionId: String) = dataChannelPool[connectionId]?.bufferedAmount ?: 0L

    override fun onBufferAmountLow(connectionId: String) {
        // Forwards the low-buffer signal with the same connection id, so the handler can resume
        // sending on that connection.
        peerConnectionHandler.onBufferAmountLow(connectionId)
    }

    //WebRTC DataChannel & Protocol Methods
    override fun onDataReceived(connectionId: String, isBinary: Boolean, byteBuffer: ByteBuffer) {
        try {
            // Each branch has its own try, so a malformed message is reported under its own type.
            // This outer catch covers failures while reading the type itself.
            when (byteBuffer.messageType) {
                MessageType.CHUNK -> {
                    try {
                        // Chunk frame headers are read little-endian, matching binaryBuffer on the
                        // sending side.
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        val requestId = byteBuffer.short
                        val chunkIndex = byteBuffer.short
                        val chunkStart = 4
                        // The bytes left after the two shorts are copied into a buffer borrowed
                        // from chunkPool. flip sets the limit to the copied length and the
                        // position to 0, so a 1000-byte payload gives limit 1000 and chunkSize
                        // 1000.
                        val chunkBuffer = chunkPool.borrow().apply {
                            put(byteBuffer)
                            flip()
                        }
                        val chunkSize = chunkBuffer.limit()
                        // The chunk is stored as single-chunk BinaryData, and the handler receives
                        // its store id rather than the buffer.
                        val binaryData = BinaryData(chunks = arrayOf(chunkBuffer), size = chunkSize)
                        val id = binaryDataStore.add(binaryData)
                        logDebug(LogScope.P2P) { "[DATA][DOWN] Chunk -> connectionId:$connectionId requestId:$requestId chunkIndex:$chunkIndex $binaryData" }
                        peerConnectionHandler.onChunk(connectionId, id, requestId, chunkIndex, chunkStart, chunkSize)
                    } catch (e: Exception) {
                        // Capacity, position and remaining at the moment of failure are included,
                        // which shows how far parsing got.
                        errorAggregator.error(ChunkDeserializationException("WebRTC Buffer => capacity:${byteBuffer.capacity()} position:${byteBuffer.position()} remaining:${byteBuffer.remaining()} \n", e))
                    }
                }
                MessageType.INFO -> {
                    try {
                        val info = byteBuffer.asInfo()
                        logDebug(LogScope.P2P) { "[MESSAGE][DOWN] INFO connectionId:$connectionId platform:${info.platform} property:${info.property} uaName:${info.uaName} uaOs:${info.uaOs} analyticsToken:${info.analyticsToken} p2PProtocolVersion:${Version.from(info.p2PProtocolVersion)}" }
                        // Each decoded message handler receives the raw buffer capacity as the
                        // message size.
                        peerConnectionHandler.onInfoMessage(connectionId, info, byteBuffer.capacity())
                    } catch (e: Exception) {
                        errorAggregator.error(P2PMessageDeserializationException("Impossible to deserialize INFO message", cause = e))
                    }
                }
                MessageType.HAS_SEGMENT_REQUEST -> {
                    try {
                        val hasSegmentRequest = byteBuffer.asHasSegmentRequest()
                        logDebug(LogScope.P2P) { "[MESSAGE][DOWN] HAS_SEGMENT_REQUEST connectionId:$connectionId track:${hasSegmentRequest.track} segment:${hasSegmentRequest.segment}" }
                        peerConnectionHandler.onHasSegmentRequestMessage(connectionId, hasSegmentRequest, byteBuffer.capacity())
                    } catch (e: Exception) {
                        errorAggregator.error(P2PMessageDeserializationException("Impossible to deserialize HAS_SEGMENT_REQUEST message", cause = e))
                    }
                }
                MessageType.HAS_SEGMENT_ANSWER -> {
                    try {
                        val hasSegmentAnswer = byteBuffer.asHasSegmentAnswer()
                        logDebug(LogScope.P2P) { "[MESSAGE][DOWN] HAS_SEGMENT_ANSWER connectionId:$connectionId track:${hasSegmentAnswer.segmentInfo.track} segment:${hasSegmentAnswer.segmentInfo.segment} size:${hasSegmentAnswer.segmentInfo.size} hash:${hasSegmentAnswer.segmentInfo.hash} isTrusted:${hasSegmentAnswer.segmentInfo.isTrusted} isPushed:${hasSegmentAnswer.isPushed}" }
                        peerConnectionHandler.onHasSegmentRequestAnswerMessage(connectionId, hasSegmentAnswer, byteBuffer.capacity())
                    } catch (e: Exception) {
                        errorAggregator.error(P2PMessageDeserializationException("Impossible to deserialize HAS_SEGMENT_ANSWER message", cause = e))
                    }
                }
                MessageType.CHUNKS_REQUEST -> {
                    try {
                        val chunksRequest = byteBuffer.asChunksRequest()
                        logDebug(LogScope.P2P) { "[MESSAGE][DOWN] CHUNKS_REQUEST connectionId:$connectionId track:${chunksRequest.track} segment:${chunksRequest.segment} requestId:${chunksRequest.requestId} chunkBatch:${chunksRequest.chunkBatch} isSafe:${chunksRequest.isSafe}" }
                        peerConnectionHandler.onChunkRequestMessage(connectionId, chunksRequest, byteBuffer.capacity())
                    } catch (e: Exception) {
                        errorAggregator.error(P2PMessageDeserializationException("Impossible to deserialize CHUNKS_REQUEST message", cause = e))
                    }
                }
                MessageType.HEARTBEAT -> {
                    try {
                        val heartbeat = byteBuffer.asHeartbeat()
                        logDebug(LogScope.P2P) { "[MESSAGE][DOWN] HEARTBEAT connectionId:$connectionId track:${heartbeat.track}" }
                        peerConnectionHandler.onHeartbeatMessage(connectionId, heartbeat, byteBuffer.capacity())
                    } catch (e: Exception) {
                        errorAggregator.error(P2PMessageDeserializationException("Impossible to deserialize HEARTBEAT message", cause = e))
                    }
                }
                MessageType.CHUNK_MISSED -> {
                    try {
                        // Same header layout as CHUNK, but nothing after the two shorts is read.
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
                        val requestId = byteBuffer.short
                        val chunkIndex = byteBuffer.short
                        logDebug(LogScope.P2P) { "[DATA][DOWN] CHUNK_MISSED -> connectionId:$connectionId requestId:$requestId chunkIndex:$chunkIndex" }
                        peerConnectionHandler.onChunkMissed(connectionId, requestId, chunkIndex)
                    } catch (e: Exception) {
                        errorAggregator.error(ChunkDeserializationException("WebRTC Buffer => capacity:${byteBuffer.capacity()} position:${byteBuffer.position()} remaining:${byteBuffer.remaining()} \n", e))
                    }
                }
                else -> {
                    // Unknown or unset types are logged and reported but never passed to the
                    // handler.
                    logDebug(LogScope.P2P) { "[MESSAGE][DOWN] UNRECOGNIZED" }
                    errorAggregator.error(P2PMessageDeserializationException("Impossible to deserialize UNRECOGNIZED message"))
                }
            }
        } catch (e: Exception) {
            errorAggregator.error(P2PMessageDeserializationException("Impossible to deserialize message", cause = e))
        }
    }

    override fun onChannelOpen(connectionId: String, remotePeerId: String, protocolVersion: Version, offeredByMe: Boolean, establishmentDuration: Long) {
        logDebug(LogScope.P2P) { "[CONNECTION] PeerConnection opened -> remotePeerId:$remotePeerId connectionId:$connectionId protocolVersion:$protocolVersion details:disabled" }
        // The handler learns about the open connection immediately; the stats gathering below is
        // optional and comes later.
        peerConnectionHandler.onConnectionOpen(connectionId, remotePeerId, protocolVersion, offeredByMe, establishmentDuration)
        if(peerConnectionDetails) {
            // When enabled, stats are gathered after peerConnectionDetailsDelay in a supervised
            // coroutine, which close can cancel.
            GlobalScope.launch(context + supervisor) {
                delay(peerConnectionDetailsDelay)
                try {
                    // The channel may have been closed during the delay, in which case nothing is
                    // gathered.
                    val peerDataChannel = dataChannelPool[connectionId] ?: return@launch
                    // withTimeout throws when details takes longer than
                    // peerConnectionDetailsTimeout, and that exception is caught below. A null
                    // result is logged and reported as "{}".
                    val details = withTimeout(peerConnectionDetailsTimeout) { peerDataChannel.details() } ?: "{}"
                    logDebug(LogScope.P2P) { "[CONNECTION] PeerConnection stats gathered -> remotePeerId:$remotePeerId connectionId:$connectionId protocolVersion:$protocolVersion details:$details" }
                    peerConnectionHandler.onGatheredStats(connectionId, details)
                } catch (e: Exception) {
                    logGatheringFailure(remotePeerId, connectionId, protocolVersion, e)
                    // Any failure here, a timeout included, removes and closes the whole
                    // connection, not just the stats.
                    dataChannelPool.remove(connectionId)?.close()
                    handleException(e)
                }
            }
        }
    }

    private fun logGatheringFailure(remotePeerId: String, connectionId: String, protocolVersion: Version, exception: Exception?) = log(LogLevel.ERROR, LogScope.P2P, exception) { "[CONNECTION] PeerConnection stats gathering failed -> remotePeerId:$remotePeerId connectionId:$connectionId protocolVersion:$protocolVersion" }

    override fun onOfferReady(remotePeerId: String, connectionId: String, sessionDescription: String) {
        try {
            logDebug(LogScope.P2P) { "[CONNECTION] Offer ready -> remotePeerId:$remotePeerId connectionId:$connectionId" }
            logDebug(LogScope.P2P) { "[CONNECTION] Local SDP -> $sessionDescription" }
            // sendOffer gives null when there is no signaling connection. Both null and false
            // count as failure.
            val hasSendOffer = signalingConnection?.sendOffer(remotePeerId, connectionId, p2PProtocol.version, sessionDescription)
            if (hasSendOffer != true) {
                logDebug(LogScope.P2P) { "[CONNECTION] Offer sent -> remotePeerId:$remotePeerId connectionId:$connectionId" }
                // Failing to hand the offer over closes the channel and reports onConnectionFailed
                // through onChannelFailure.
                onChannelFailure(connectionId, remotePeerId)
            }
        } catch (e: Exception) {
            errorAggregator.error(e)
            onChannelFailure(connectionId, remotePeerId)
        }
    }

    override fun onOfferReceived(remotePeerId: String, connectionId: String, protocolVersion: Version, sessionDescription: String?) {
        // Counted before any check, so refused offers are included.
        offer.incrementAndGet()
        logDebug(LogScope.P2P) { "[CONNECTION] Offer received -> remotePeerId:$remotePeerId connectionId:$connectionId protocolVersion:$protocolVersion" }
        logDebug(LogScope.P2P) { "[CONNECTION] Remote SDK -> $sessionDescription" }

        // Four refusals are checked in order: missing SDP, incompatible protocol version,
        // connection id already pooled, remote peer already pooled. Each one sends a declining
        // answer carrying the local protocol version and returns.
        if (sessionDescription == null) {
            logDebug(LogScope.P2P) { "[CONNECTION] Offer refused no remote SDP -> remotePeerId:$remotePeerId connectionId:$connectionId" }
            signalingConnection?.sendAnswer(remotePeerId, connectionId, accepted = false, protocolVersion = p2PProtocol.version, sessionDescription = null)
            return
        }

        if (p2PProtocol.isNotCompatible(protocolVersion)) {
            logDebug(LogScope.P2P) { "[CONNECTION] Offer refused incompatible protocol version -> remotePeerId:$remotePeerId connectionId:$connectionId localProtocolVersion:${p2PProtocol.version} remoteProtocolVersion:$protocolVersion" }
            signalingConnection?.sendAnswer(remotePeerId, connectionId, accepted = false, protocolVersion = p2PProtocol.version, sessionDescription = null)
            return
        }

        if (dataChannelPool.containsKey(connectionId)) {
            logDebug(LogScope.P2P) { "[CONNECTION] Offer refused, duplicate connectionId -> remotePeerId:$remotePeerId connectionId:$connectionId" }
            signalingConnection?.sendAnswer(remotePeerId, connectionId, accepted = false, protocolVersion = p2PProtocol.version, sessionDescription = null)
            return
        }

        if (dataChannelPool.values.firstOrNull { it.remotePeerId == remotePeerId } != null) {
            logDebug(LogScope.P2P) { "[CONNECTION] Offer refused, duplicate remotePeerId -> remotePeerId:$remotePeerId connectionId:$connectionId" }
            signalingConnection?.sendAnswer(remotePeerId, connectionId, accepted = false, protocolVersion = p2PProtocol.version, sessionDescription = null)
            return
        }

        // The handler is asked whether to accept inside a supervised coroutine. Acceptance builds
        // an AnswerPeerDataChannel on the version matched by p2PProtocol and pools it. A refusal
        // or any exception sends the declining answer instead.
        GlobalScope.launch(context + supervisor) {
            try {
                if (peerConnectionHandler.onOfferReceived(remotePeerId)) {
                    logDebug(LogScope.P2P) { "[CONNECTION] AnswerPeerConnection created -> remotePeerId:$remotePeerId connectionId:$connectionId" }
                    val protocolMatching = p2PProtocol.matchingVersion(protocolVersion)
                    val peerDataChannel = AnswerPeerDataChannel(protocolMatching, peerConnectionFactory, sessionDescription, context, timeout,
                            this@PeerDataChannelPool, remotePeerId, connectionId, connectionNumberDispenser.next())
                    // Pooled under the offer's connection id, so later callbacks and sends reach
                    // it.
                    dataChannelPool.put(connectionId, peerDataChannel)
                } else {
                    logDebug(LogScope.P2P) { "[CONNECTION] Offer refused by the Peer-Agent -> remotePeerId:$remotePeerId connectionId:$connectionId" }
                    signalingConnection?.sendAnswer(remotePeerId, connectionId, accepted = false, protocolVersion = p2PProtocol.version, sessionDescription = null)
                }
            } catch (e: Exception) {
                errorAggregator.error(e)
                signalingConnection?.sendAnswer(remotePeerId, connectionId, accepted = false, protocolVersion = p2PProtocol.version, sessionDescription = null)
            }
        }
    }

    override fun onAnswerReady(remotePeerId: String, connectionId: String, accepted: Boolean, protocolVersion: Version, sessionDescription: String) {
        try {
            logDebug(LogScope.P2P) { "[CONNECTION] Answer ready -> remotePeerId:$remotePeerId connectionId:$connectionId accepted:$accepted" }
            logDebug(LogScope.P2P) { "[CONNECTION] Local SDP -> $sessionDescription" }
            // Same rule as onOfferReady: a null or false result from signaling fails the channel.
            if(signalingConnection?.sendAnswer(remotePeerId, connectionId, accepted, protocolVersion, sessionDescription) != true) {
                logDebug(LogScope.P2P) { "[CONNECTION] Answer sent -> remotePeerId:$remotePeerId connectionId:$connectionId accepted:$accepted" }
                onChannelFailure(connectionId, remotePeerId)
            }
        } catch (e: Exception) {
            errorAggregator.error(e)
            onChannelFailure(connectionId, remotePeerId)
        }
    }

    override fun onAnswerReceived(remotePeerId: String, connectionId: String, accepted: Boolean, protocolVersion: Version, sessionDescription: String?) {
        try {
            logDebug(LogScope.P2P) { "[CONNECTION] Answer received -> remotePeerId:$remotePeerId connectionId:$connectionId protocolVersion:$protocolVersion accepted:$accepted" }
            logDebug(LogScope.P2P) { "[CONNECTION] Remote SDP -> $sessionDescription" }

            // Only a pooled OfferPeerDataChannel with an accepted answer and an SDP continues.
            // Anything else closes the channel and reports onConnectionDeclined. For example,
            // accepted=true with sessionDescription=null is treated as declined.
            val peerDataChannel = dataChannelPool[connectionId]
            if (peerDataChannel != null) {
                if (accepted && sessionDescription != null && peerDataChannel is OfferPeerDataChannel) {
                    peerDataChannel.onAnswer(sessionDescription, protocolVersion)
                } else {
                    closeDataChannel(connectionId)
                    peerConnectionHandler.onConnectionDeclined(remotePeerId)
                }
            } else {
                // No pooled channel for this id means it closed earlier, so the answer is only
                // counted.
                logDebug(LogScope.P2P) { "[CONNECTION] Late Answer received -> remotePeerId:$remotePeerId connectionId:$connectionId accepted:$accepted" }
                lateMessage.getAndIncrement()
            }
        } catch (e: Exception) {
            errorAggregator.error(e)
            onChannelFailure(connectionId, remotePeerId)
        }
    }

    //P2P Utils Methods
    override fun onChannelTimeout(connectionId: String, remotePeerId: String) {
        try {
            logDebug(LogScope.P2P) { "[CONNECTION][TIMEOUT] PeerConnection timeout -> remotePeerId:$remotePeerId connectionId:$connectionId" }
            // Stats are taken before closeDataChannel removes the channel, because onTimeout reads
            // its states.
            dataChannelPool[connectionId]?.let { onTimeout(it) }
            closeDataChannel(connectionId)
        } catch (e: Exception) {
            errorAggregator.error(e)
        } finally {
            // The finally block makes sure the handler hears about the timeout even if recording
            // stats or closing threw.
            peerConnectionHandler.onConnectionTimeout(remotePeerId)
        }
    }

    override fun onChannelDisconnect(connectionId: String, remotePeerId: String) {
        try {
            logDebug(LogScope.P2P) { "[CONNECTION] PeerConnection disconnected -> remotePeerId:$remotePeerId connectionId:$connectionId" }
            closeDataChannel(connectionId)
        } catch (e: Exception) {
            errorAggregator.error(e)
        } finally {
            // Unlike the timeout path, the handler receives the connection id here rather than the
            // remote peer id.
            peerConnectionHandler.onDisconnect(connectionId)
        }
    }

    fun closeDataChannel(connectionId: String) {
        // Removal happens on the caller's thread, so sends and lookups stop seeing the channel at
        // once, while close runs in a supervised coroutine. An id that is not pooled does nothing,
        // so a repeated call has no further effect.
        dataChannelPool.remove(connectionId)?.let {
            GlobalScope.launch(context + supervisor) {
                it.close()
                dataChannelPool.remove(connectionId)
            }
        }
    }

    /**
     * Shares the lock with onTimeout, so no increment can land between reading a counter and
     * zeroing it.
     */
    @Synchronized override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.insert("peers") {
            put("offerTimeout", offerTimeout)
            put("answerTimeout", answerTimeout)
            put("timeoutLocalSdp", timeoutLocalSdp)
            put("timeoutRemoteSdp", timeoutRemoteSdp)
            put("timeoutLocalSdpWithStun", timeoutLocalSdpWithStun)
            put("timeoutRemoteSdpWithStun", timeoutRemoteSdpWithStun)
            put("timeoutNewConnection", timeoutNewConnection)
            put("timeoutCheckingConnection", timeoutCheckingConnection)
            put("timeoutFailedConnection", timeoutFailedConnection)
            put("timeoutNewIce", timeoutNewIce)
            put("timeoutGatheringIce", timeoutGatheringIce)
            put("timeoutCompleteIce", timeoutCompleteIce)
            // lateMessage and offer are AtomicIntegers changed outside the lock, so each is taken
            // through getAndReset instead of being zeroed below.
            put("lateMessage", lateMessage.getAndReset())
            put("offer", offer.getAndReset())
        }
        // Zeroing after the snapshot makes each report cover only the time since the previous one.
        offerTimeout = 0
        answerTimeout = 0
        timeoutLocalSdp = 0
        timeoutRemoteSdp = 0
        timeoutLocalSdpWithStun = 0
        timeoutRemoteSdpWithStun = 0
        timeoutNewConnection = 0
        timeoutCheckingConnection = 0
        timeoutFailedConnection = 0
        timeoutNewIce = 0
        timeoutGatheringIce = 0
        timeoutCompleteIce = 0
    }

    override fun close() {
        // Pending coroutines are cancelled first. Signaling is closed next, so no new offers
        // arrive. Then every pooled channel is closed and forgotten, and the factory the channels
        // were created from is disposed last.
        supervisor.cancel()
        signalingConnection?.close()
        dataChannelPool.values.forEach { it.close() }
        dataChannelPool.clear()
        peerConnectionFactory.dispose()
    }

    //Private Utils Methods
    // Builds the message only when the level is enabled, then writes it to the logger sink
    private inline fun log(level: LogLevel, scope: LogScope, throwable: Throwable?, message: () -> String) {
        // Being inline, the message lambda is evaluated only when the level is enabled.
        if (Logger.shouldLog(level)) {
            val fullLog = Logger.logBuilder.makeFullLog(level, message(), throwable, arrayOf(scope))
            Logger.sink.write(level, "[DNA]", fullLog)
        }
    }

    private inline fun logDebug(scope: LogScope, message: () -> String) = log(LogLevel.DEBUG, scope, null, message)

    /**
     * Rewinds to position 0, so each broadcast send starts at the first byte of the same message,
     * whatever position the previous send left behind.
     */
    private fun DataChannel.Buffer.reset(): DataChannel.Buffer {
        data.position(0)
        return this
    }

    /**
     * Closes the channel, then always reports onConnectionFailed for the remote peer, even when
     * closing threw.
     */
    private fun onChannelFailure(connectionId: String, remotePeerId: String) {
        try {
            closeDataChannel(connectionId)
        } catch (e: Exception) {
            errorAggregator.error(e)
        } finally {
            peerConnectionHandler.onConnectionFailed(remotePeerId)
        }
    }

    /**
     * Sorts a timed-out channel into the counters that appendStatsAnalytics reports. One channel
     * can raise several counters.
     */
    @Synchronized
    private fun onTimeout(peerDataChannel: PeerDataChannel) {
        logDebug(LogScope.P2P) { "[CONNECTION][TIMEOUT] type:${peerDataChannel::class.java.simpleName} connectionId:${peerDataChannel.connectionId} remotePeerId:${peerDataChannel.remotePeerId}" }
        // Example: an offering channel that timed out with a local SDP, ICE state CHECKING and
        // gathering state COMPLETE adds one each to offerTimeout, timeoutLocalSdp,
        // timeoutCheckingConnection and timeoutCompleteIce.
        if (peerDataChannel is OfferPeerDataChannel) {
            offerTimeout++
        } else {
            answerTimeout++
        }

        // These four checks are independent, so a channel holding both a local and a remote SDP
        // counts in both.
        if (peerDataChannel.hasLocalDescription) timeoutLocalSdp++
        if (peerDataChannel.hasRemoteDescription) timeoutRemoteSdp++
        if (peerDataChannel.hasLocalDescriptionWithStun) timeoutLocalSdpWithStun++
        if (peerDataChannel.hasRemoteDescriptionWithStun) timeoutRemoteSdpWithStun++

        when (peerDataChannel.signalingState) {
            PeerConnection.SignalingState.HAVE_LOCAL_OFFER -> unansweredOffer++
            else -> Unit
        }

        when (peerDataChannel.iceConnectionState) {
            // ICE states other than the three listed, such as CONNECTED, add to no counter.
            PeerConnection.IceConnectionState.NEW -> timeoutNewConnection++
            PeerConnection.IceConnectionState.CHECKING -> timeoutCheckingConnection++
            PeerConnection.IceConnectionState.FAILED -> timeoutFailedConnection++
            else -> Unit
        }

        when (peerDataChannel.iceGatheringState) {
            PeerConnection.IceGatheringState.NEW -> timeoutNewIce++
            PeerConnection.IceGatheringState.GATHERING -> timeoutGatheringIce++
            PeerConnection.IceGatheringState.COMPLETE -> timeoutCompleteIce++
            else -> Unit
        }
    }

    /**
     * Returns false when the connection is not pooled, when send returns false, or when send
     * throws. Exceptions are wrapped in WebRTCSendingException and reported.
     */
    private fun sendData(connectionId: String, serializedMessage: DataChannel.Buffer): Boolean {
        var isChunkSent = false
        try {
            dataChannelPool[connectionId]?.let { peerDataChannel ->
                isChunkSent = peerDataChannel.send(serializedMessage)
            }
        } catch (e: Exception) {
            errorAggregator.error(WebRTCSendingException(e))
        }
        return isChunkSent
    }

    /**
     * Send results are ignored here. An exception from one channel is reported, and the loop moves
     * on to the next.
     */
    private fun sendData(serializedMessage: DataChannel.Buffer) {
        dataChannelPool.values.forEach { peerDataChannel ->
            try {
                peerDataChannel.send(serializedMessage.reset())
            } catch (e: Exception) {
                errorAggregator.error(WebRTCSendingException(e))
            }
        }
    }
}
