/*
 * Describes one WebRTC data channel to a remote peer. It covers the org.webrtc signaling and ICE
 * states, which session descriptions exist, ids, the send buffer, and send and close.
 */
package io.dravoza.dna.core.peer

import org.webrtc.DataChannel
import org.webrtc.PeerConnection

interface PeerDataChannel {
    val signalingState: PeerConnection.SignalingState
    val iceConnectionState: PeerConnection.IceConnectionState
    val iceGatheringState: PeerConnection.IceGatheringState
    val hasRemoteDescription: Boolean
    val hasLocalDescription: Boolean
    val hasLocalDescriptionWithStun: Boolean
    val hasRemoteDescriptionWithStun: Boolean
    val connectionId: String
    val remotePeerId: String
    val bufferedAmount: Long
    val connectionNumber: Int
    fun isOpen(): Boolean
    fun send(data: DataChannel.Buffer): Boolean
    fun close()

    /**
     * This is a suspend function, so it must be called from a coroutine. The result may be null.
     */
    suspend fun details(): String?
}
