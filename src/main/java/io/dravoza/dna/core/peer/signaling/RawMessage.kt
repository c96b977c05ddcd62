/*
 * Carries the fields of one decoded signaling message as MessageSerializer.deserialize builds it,
 * and sdp may be null, unlike the other fields.
 */
package io.dravoza.dna.core.peer.signaling

import io.dravoza.dna.core.peer.Version
import io.dravoza.dna.schemas.SignalingMessages.ConnectionMessage

data class RawMessage(val type: ConnectionMessage.Type,
                               val senderId: String,
                               val connectionId: String,
                               val protocolVersion: Version,
                               val sdp: String?,
                               val accepted: Boolean)
