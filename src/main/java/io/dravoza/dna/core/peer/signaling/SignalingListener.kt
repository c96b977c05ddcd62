/*
 * Callbacks through which a signaling connection hands decoded offers and answers, with the
 * sender's id, to a consumer.
 */
package io.dravoza.dna.core.peer.signaling

import io.dravoza.dna.core.peer.Version

interface SignalingListener {
    fun onOfferReceived(remotePeerId: String, connectionId: String, protocolVersion: Version, sessionDescription: String?)
    fun onAnswerReceived(remotePeerId: String, connectionId: String, accepted: Boolean, protocolVersion: Version, sessionDescription: String?)
}
