package io.dravoza.dna.core.peer

import io.dravoza.dna.schemas.P2PProtocolMessages
import java.nio.ByteBuffer

/**
 * Type of a data-channel frame, read from its first byte (see ByteBuffer.messageType).
 */
internal fun getMessageType(data: ByteBuffer): P2PProtocolMessages.MessageType = data.messageType
