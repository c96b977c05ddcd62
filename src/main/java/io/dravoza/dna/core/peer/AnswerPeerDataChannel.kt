/*
 * Runs the answering side of a WebRTC data channel connection. The constructor applies the remote
 * offer and asks for an answer. onCreateSuccess then sets that answer as the local description.
 * When ICE gathering reaches COMPLETE, the full local SDP goes to the listener through
 * onAnswerReady. A timer job reports a timeout unless one of three things cancels it first:
 * onDataChannel, a closing channel state, or close. The data channel reference is written from
 * callbacks and read by send and close, while isOpen reads only the atomic state snapshot.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.log.QALogging
import io.dravoza.dna.core.utils.serializeDetails

import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.webrtc.DataChannel
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

internal class AnswerPeerDataChannel(
    protocolVersion: Version,
    peerConnectionFactory: PeerConnectionFactory,
    remoteSessionDescription: String,
    context: CoroutineContext,
    timeout: Long,
    peerDataChannelListener: PeerDataChannelListener,
    remotePeerId: String,
    connectionId: String,
    connectionNumber: Int)
    : SimplePeerDataChannel(
    peerDataChannelListener,
    remotePeerId,
    connectionId,
    connectionNumber) {

    private var dataChannel: DataChannel? = null
    private val protocolVersion: Version = protocolVersion
    /**
     * The connection is created with this object as its observer, so the WebRTC callbacks below
     * arrive here.
     */
    private var peerConnection: PeerConnection = peerConnectionFactory.createPeerConnection(this)
    /**
     * Held atomically so isOpen can read the latest state without the lock; it is written by
     * onDataChannel and onStateChange.
     */
    private val dataChannelStateRef = AtomicReference<DataChannel.State?>()
    private val timeoutJob: Job

    init {
        QALogging.P2P.logSDP(this, QALogging.P2P.SDPType.REMOTE, remoteSessionDescription)
        _hasRemoteDescription.set(true)
        _hasLocalDescriptionWithStun.set(remoteSessionDescription.contains("typ srflx"))
        // The remote offer must be set before createAnswer runs; the answer comes back
        // asynchronously in onCreateSuccess.
        peerConnection.setRemoteDescription(this, SessionDescription(SessionDescription.Type.OFFER, remoteSessionDescription))
        peerConnection.createAnswer(this, mediaConstraint())
        // Launched in GlobalScope on the given context; after timeout milliseconds it calls
        // onChannelTimeout unless it was cancelled first.
        timeoutJob = GlobalScope.launch(context) {
            delay(timeout)
            peerDataChannelListener.onChannelTimeout(connectionId, remotePeerId)
        }
    }


    /**
     * Suspends until getStats calls back; if serializing the report throws, the exception resumes
     * the caller instead.
     */
    override suspend fun details(): String = suspendCoroutine { continuation ->
        peerConnection.getStats { report ->
            try {
                continuation.resume(report.serializeDetails())
            } catch (e: Exception) {
                continuation.resumeWithException(e)
            }
        }
    }

    override fun isOpen(): Boolean {
        return DataChannel.State.OPEN == dataChannelStateRef.get()
    }

    /**
     * Returns false when the state is not OPEN or no channel has arrived yet.
     */
    @Synchronized override fun send(data: DataChannel.Buffer): Boolean {
        if (isOpen()) {
            QALogging.P2P.logP2PMessageSend(this, data)
            return dataChannel?.send(data) ?: false
        }
        return false
    }

    /**
     * Unregisters the observer before closing the channel, so the close produces no further
     * onStateChange callbacks here.
     */
    @Synchronized override fun close() {
        timeoutJob.cancel()
        dataChannel?.unregisterObserver()
        dataChannel?.close()
        dataChannel?.dispose()
        dataChannel = null
        peerConnection.close()
        peerConnection.dispose()
    }

    override fun onStateChange() {
        // The state is null until onDataChannel supplies a channel, and it is stored as null in
        // that case.
        val dataChannelState = dataChannel?.state()
        dataChannelState?.let { QALogging.P2P.logState(this, it) }
        dataChannelStateRef.set(dataChannelState)
        if (DataChannel.State.CLOSED == dataChannelState ||
            DataChannel.State.CLOSING == dataChannelState) {
            timeoutJob.cancel()
            peerDataChannelListener.onChannelDisconnect(connectionId, remotePeerId)
        }
    }

    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        // This answer does not yet hold the gathered ICE candidates; the full SDP is sent later
        // from onIceGatheringChange.
        QALogging.P2P.logSDP(this, QALogging.P2P.SDPType.LOCAL_NAKED, sessionDescription.description)
        peerConnection.setLocalDescription(this, sessionDescription)
    }

    override fun onDataChannel(dataChannel: DataChannel) {
        timeoutJob.cancel()
        this.dataChannel = dataChannel
        dataChannel.registerObserver(this)
        dataChannelStateRef.set(dataChannel.state())
        // The last argument is the elapsed time, e.g. 1500 when the channel arrives 1500 ms after
        // creationTimestamp.
        peerDataChannelListener.onChannelOpen(connectionId, remotePeerId, protocolVersion, false,
            System.currentTimeMillis() - creationTimestamp)
    }

    override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
        QALogging.P2P.logState(this, iceGatheringState)
        _iceGatheringState.set(iceGatheringState)
        // Only at COMPLETE does the local description carry every gathered candidate; "typ srflx"
        // marks a server-reflexive candidate obtained through STUN.
        if (PeerConnection.IceGatheringState.COMPLETE == iceGatheringState) {
            val sessionDescription = peerConnection.localDescription
            val localSessionDescription =  sessionDescription.description
            _hasLocalDescription.set(true)
            _hasLocalDescriptionWithStun.set(localSessionDescription.contains("typ srflx"))
            QALogging.P2P.logSDP(this, QALogging.P2P.SDPType.LOCAL_FULL, localSessionDescription)
            peerDataChannelListener.onAnswerReady(remotePeerId, connectionId, true, protocolVersion, localSessionDescription)
        }
    }

    override fun internalBufferAmount(): Long {
        // Reports 0 while no channel exists.
        return dataChannel?.bufferedAmount() ?: 0
    }

}
