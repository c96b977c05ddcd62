/*
 * Callbacks raised over a peer connection's life: offer or answer SDP ready to relay, the channel
 * opening with its negotiated version and setup time, incoming data, a low send buffer, and
 * disconnect or timeout.
 */
package io.dravoza.dna.core.peer

import java.nio.ByteBuffer

interface PeerDataChannelListener {
    fun onChannelOpen(connectionId: String, remotePeerId: String, protocolVersion: Version, offeredByMe: Boolean, establishmentDuration: Long)
    fun onOfferReady(remotePeerId: String, connectionId: String, sessionDescription: String)
    fun onAnswerReady(
        remotePeerId: String,
        connectionId: String,
        accepted: Boolean,
        protocolVersion: Version,
        sessionDescription: String
    )

    /**
     * isBinary tells whether the payload in byteBuffer arrived as binary or as text.
     */
    fun onDataReceived(connectionId: String, isBinary: Boolean, byteBuffer: ByteBuffer)
    fun onBufferAmountLow(connectionId: String)
    fun onChannelDisconnect(connectionId: String, remotePeerId: String)
    fun onChannelTimeout(connectionId: String, remotePeerId: String)
}
