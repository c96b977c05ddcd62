/*
 * Wraps a WebRTC peer connection that carries a data channel, and acts as the observer for its
 * connection, SDP and data-channel callbacks. Each state callback writes into an atomic holder
 * that the matching PeerDataChannel getter reads back. Incoming messages and buffer-low
 * transitions go to the listener. Subclasses provide internalBufferAmount() and set the protected
 * ICE-gathering and description flags. ICE candidate additions and removals are only logged, and
 * most other callbacks do nothing.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.log.QALogging
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.MediaConstraints.KeyValuePair
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnection.IceConnectionState
import org.webrtc.PeerConnection.IceGatheringState
import org.webrtc.PeerConnection.SignalingState
import org.webrtc.RtpReceiver
import org.webrtc.SdpObserver

abstract class SimplePeerDataChannel(
    protected val peerDataChannelListener: PeerDataChannelListener,
    override val remotePeerId: String,
    override val connectionId: String,
    override val connectionNumber: Int
) :
    PeerDataChannel,
    PeerConnection.Observer,
    SdpObserver,
    DataChannel.Observer {
    /**
     * Records whether the previous reading was above BUFFER_TRESHOLD, so a low notification fires
     * only on a drop from high.
     */
    private var bufferHigh = AtomicBoolean(false)

    /**
     * Wall-clock milliseconds at construction, exposed only to subclasses.
     */
    protected val creationTimestamp = System.currentTimeMillis()

    companion object {
        // ICE candidate-type marker for server-reflexive candidates, the kind that STUN discovery
        // produces.
        const val STUN_ICE_CANDIDATE = "typ srflx"
        // A reading of exactly 15000 counts as neither high nor low.
        private const val BUFFER_TRESHOLD = 15_000L
    }

    /**
     * Read on every buffered-amount callback in place of the callback's own argument.
     */
    abstract fun internalBufferAmount(): Long

    private var _bufferedAmount = AtomicLong(0)
    override val bufferedAmount get() = _bufferedAmount.get()

    private val _iceConnectionState = AtomicReference(IceConnectionState.NEW)
    override val iceConnectionState get() = _iceConnectionState.get()

    /**
     * Starts at CLOSED rather than STABLE until the first onSignalingChange arrives.
     */
    private val _signalingState = AtomicReference(SignalingState.CLOSED)
    override val signalingState get() = _signalingState.get()

    protected val _iceGatheringState = AtomicReference(IceGatheringState.NEW)
    override val iceGatheringState get() = _iceGatheringState.get()

    protected val _hasLocalDescription = AtomicBoolean(false)
    override val hasLocalDescription get() = _hasLocalDescription.get()

    protected val _hasRemoteDescription = AtomicBoolean(false)
    override val hasRemoteDescription get() = _hasRemoteDescription.get()

    protected val _hasLocalDescriptionWithStun = AtomicBoolean(false)
    override val hasLocalDescriptionWithStun: Boolean get() = _hasLocalDescriptionWithStun.get()

    protected val _hasRemoteDescriptionWithStun = AtomicBoolean(false)
    override val hasRemoteDescriptionWithStun: Boolean get() = _hasRemoteDescriptionWithStun.get()

    override fun onSignalingChange(signalingState: SignalingState) {
        QALogging.P2P.logState(this, signalingState)
        _signalingState.set(signalingState)
    }

    override fun onIceConnectionChange(iceConnectionState: IceConnectionState) {
        QALogging.P2P.logState(this, iceConnectionState)
        _iceConnectionState.set(iceConnectionState)
    }

    override fun onIceCandidate(iceCandidate: IceCandidate) {
        QALogging.P2P.logIceCandidateChange(this, true, iceCandidate)
    }

    override fun onIceCandidatesRemoved(iceCandidates: Array<out IceCandidate>) {
        iceCandidates.forEach {
            QALogging.P2P.logIceCandidateChange(this, false, it)
        }
    }

    /**
     * Example: the flag is true and the new reading is 12000, so getAndSet returns true, the flag
     * becomes false, and 12000 < 15000 notifies. A reading of exactly 15000 clears the flag
     * without notifying, so a later drop is not reported.
     */
    override fun onBufferedAmountChange(bufferAmount: Long) {
        val internalBufferAmount = internalBufferAmount()
        // Notify the listener once the buffer drops back under the threshold
        if (bufferHigh.getAndSet(internalBufferAmount > BUFFER_TRESHOLD)) {
            if (internalBufferAmount < BUFFER_TRESHOLD) {
                peerDataChannelListener.onBufferAmountLow(connectionId)
            }
        }
        // Stores the subclass amount, not bufferAmount, and only after the threshold check.
        _bufferedAmount.set(internalBufferAmount)
    }

    override fun onMessage(buffer: DataChannel.Buffer) {
        QALogging.P2P.logP2PMessageReceived(this, buffer)
        // Passes on the binary flag and the buffer's data unchanged.
        peerDataChannelListener.onDataReceived(connectionId, buffer.binary, buffer.data)
    }

    /**
     * Offer/answer constraints for a data-only session: no audio or video is requested, and
     * DTLS-SRTP key agreement is optional.
     */
    protected fun mediaConstraint() = MediaConstraints().apply {
        mandatory.add(KeyValuePair("OfferToReceiveVideo", "false"))
        mandatory.add(KeyValuePair("OfferToReceiveAudio", "false"))
        optional.add(KeyValuePair("DtlsSrtpKeyAgreement", "true"))
    }

    /**
     * These callbacks are ignored at this level, including SDP create and set failures.
     */
    override fun onStateChange() = Unit
    override fun onRenegotiationNeeded() = Unit
    override fun onAddStream(mediaStream: MediaStream) = Unit
    override fun onRemoveStream(mediaStream: MediaStream) = Unit
    override fun onDataChannel(dataChannel: DataChannel) = Unit
    override fun onAddTrack(rtpReceiver: RtpReceiver, mediaStreams: Array<out MediaStream>) = Unit
    override fun onIceConnectionReceivingChange(b: Boolean) = Unit
    override fun onCreateFailure(s: String) = Unit
    override fun onSetFailure(s: String) = Unit
    override fun onSetSuccess() = Unit
}
