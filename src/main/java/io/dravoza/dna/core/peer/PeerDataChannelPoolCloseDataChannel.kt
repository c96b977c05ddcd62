/*
 * Pool helper that writes a DEBUG log line about a closed peer connection and then closes its
 * channel.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger

// Logs the closing of the connection, then closes the data channel.
internal fun logConnectionClosed(dataChannel: PeerDataChannel, connectionId: String) {
    val level = LogLevel.DEBUG
    // The message is built only when DEBUG is enabled, but the close at the end runs either way.
    if (Logger.shouldLog(level)) {
        val message = Logger.logBuilder.makeFullLog(
            level, "[CONNECTION] PeerConnection closed -> remotePeerId:${dataChannel.remotePeerId} connectionId:$connectionId", null, arrayOf(LogScope.P2P)
        )
        Logger.sink.write(level, "[DNA]", message)
    }
    dataChannel.close()
}
