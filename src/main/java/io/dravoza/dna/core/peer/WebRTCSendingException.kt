package io.dravoza.dna.core.peer

/**
 * Capture an exception that occurs while sending data over WebRTC
 */
class WebRTCSendingException(cause: Throwable? = null) :
    Exception("Impossible to send data to remote peer", cause)
