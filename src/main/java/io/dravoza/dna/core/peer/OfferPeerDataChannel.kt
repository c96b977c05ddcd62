/*
 * Runs the offering side of a WebRTC data channel to one remote peer. The constructor creates the
 * connection, opens an unordered channel, starts offer creation and starts a timeout. The offer
 * flows from onCreateSuccess, which sets the local description, to onIceGatheringChange, which
 * hands the full SDP to the listener once gathering is COMPLETE. The peer's reply comes back
 * through onAnswer. onStateChange then reports the channel as open or disconnected and cancels the
 * timeout. send and isOpen depend on the state stored by onStateChange, and send and close lock
 * the same monitor.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.log.QALogging
import io.dravoza.dna.core.log.QALogging.P2P.SDPType
import io.dravoza.dna.core.log.QALogging.P2P.SDPType.LOCAL_FULL
import io.dravoza.dna.core.log.QALogging.P2P.SDPType.REMOTE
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

internal class OfferPeerDataChannel(peerConnectionFactory: PeerConnectionFactory,
                                     context: CoroutineContext,
                                     timeout: Long,
                                     peerDataChannelListener: PeerDataChannelListener,
                                     remotePeerId: String,
                                     connectionId: String,
                                     connectionNumber: Int): SimplePeerDataChannel(peerDataChannelListener, remotePeerId, connectionId, connectionNumber) {
    private val peerConnection: PeerConnection
    private val dataChannel: DataChannel
    private val timeoutJob: Job
    /**
     * Holds the last state seen by onStateChange. It is null until the first callback, so isOpen
     * returns false until then.
     */
    private val dataChannelStateRef = AtomicReference<DataChannel.State>()
    /**
     * Stays UNKNOWN until onAnswer runs, and is passed to onChannelOpen.
     */
    private var protocolVersion = Version.UNKNOWN

    init {
        peerConnection = peerConnectionFactory.createPeerConnection(this)
        val dataChannelInit = DataChannel.Init().apply {
            // Messages arrive in any order and a lost one is retried once, then dropped, so one
            // loss does not hold back later messages.
            ordered = false
            maxRetransmits = 1
        }
        // The connectionId doubles as the channel label; a null result fails construction with a
        // NullPointerException.
        dataChannel = peerConnection.createDataChannel(connectionId, dataChannelInit)!!
        dataChannel.registerObserver(this)
        // Offer creation is asynchronous; with this as SdpObserver the result arrives in
        // onCreateSuccess.
        peerConnection.createOffer(this, mediaConstraint())
        // Reports onChannelTimeout after timeout milliseconds unless onStateChange or close
        // cancels the job first.
        timeoutJob = GlobalScope.launch(context){
            delay(timeout)
            peerDataChannelListener.onChannelTimeout(connectionId, remotePeerId)
        }
    }

    /**
     * Turns the callback-based getStats into a suspend call; an exception while serializing the
     * report resumes the caller with it.
     */
    override suspend fun details(): String = suspendCoroutine { cont ->
        peerConnection.getStats { rtcStatsReport ->
            try {
                cont.resume(rtcStatsReport.serializeDetails())
            } catch (e: Exception) {
                cont.resumeWithException(e)
            }
        }
    }

    override fun isOpen(): Boolean {
        return DataChannel.State.OPEN == dataChannelStateRef.get()
    }

    /**
     * Shares the lock on this with close, so a send never overlaps teardown; returns false without
     * sending unless the last known state is OPEN.
     */
    override fun send(data: DataChannel.Buffer): Boolean = synchronized(this) {
        if (isOpen()) {
            QALogging.P2P.logP2PMessageSend(this, data)
            return dataChannel.send(data)
        } else {
            return false
        }
    }


    /**
     * Cancels the timeout first so a channel being torn down is never reported as timed out, then
     * releases the channel before the connection that created it.
     */
    override fun close() = synchronized(this) {
        timeoutJob.cancel()
        dataChannel.unregisterObserver()
        dataChannel.close()
        dataChannel.dispose()
        peerConnection.close()
        peerConnection.dispose()
    }

    // DataChannel.Observer
    override fun onStateChange() = dataChannel.state().let { dataChannelState ->
        QALogging.P2P.logState(this, dataChannelState)
        // Stored before the listener runs so isOpen and send already see the new state inside the
        // callbacks.
        dataChannelStateRef.set(dataChannelState)

        // CLOSING and CLOSED each trigger onChannelDisconnect, and CONNECTING triggers nothing.
        if (DataChannel.State.CLOSED == dataChannelState || DataChannel.State.CLOSING == dataChannelState) {
            timeoutJob.cancel()
            peerDataChannelListener.onChannelDisconnect(connectionId, remotePeerId)
        } else if (DataChannel.State.OPEN == dataChannelState) {
            timeoutJob.cancel()
            // The last argument is the setup time in milliseconds, e.g. created at 1000 and opened
            // at 1750 reports 750.
            peerDataChannelListener.onChannelOpen(connectionId, remotePeerId, protocolVersion, true, System.currentTimeMillis() - creationTimestamp)
        }
    }

    // SdpObserver
    override fun onCreateSuccess(sessionDescription: SessionDescription) {
        QALogging.P2P.logSDP(this, SDPType.LOCAL_NAKED, sessionDescription.description)

        // Setting the local description starts ICE gathering; the offer is not sent from here.
        peerConnection.setLocalDescription(this, sessionDescription)
    }


    // PeerConnection.Observer
    override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState) {
        QALogging.P2P.logState(this, iceGatheringState)
        _iceGatheringState.set(iceGatheringState)

        // Only COMPLETE forwards the offer, so the SDP sent carries every gathered candidate.
        if (PeerConnection.IceGatheringState.COMPLETE == iceGatheringState) {
            peerConnection.localDescription.description.also { description ->
                QALogging.P2P.logSDP(this, LOCAL_FULL, description)

                _hasLocalDescription.set(true)
                // A srflx candidate means a STUN server returned a public address for this side.
                _hasLocalDescriptionWithStun.set(description.contains("typ srflx"))
                peerDataChannelListener.onOfferReady(remotePeerId, connectionId, description)
            }
        }
    }

    //API
    fun onAnswer(remoteSessionDescription: String, protocolVersion: Version) {
        QALogging.P2P.logSDP(this, REMOTE, remoteSessionDescription)

        _hasRemoteDescription.set(true)
        _hasLocalDescriptionWithStun.set(remoteSessionDescription.contains("typ srflx"))
        // Applying the peer's SDP as an ANSWER lets ICE connect and the channel move to OPEN.
        peerConnection.setRemoteDescription(this, SessionDescription(SessionDescription.Type.ANSWER, remoteSessionDescription))
        this.protocolVersion = protocolVersion
    }

    /**
     * Bytes queued on the channel and not yet sent.
     */
    override fun internalBufferAmount(): Long {
        return dataChannel.bufferedAmount()
    }
}
