/*
 * Holds the local protocol version and the oldest peer version it accepts, and compares a peer's
 * version against both.
 */
package io.dravoza.dna.core.peer

internal class P2PProtocol(p2pProtocolVersion: String, p2pProtocolCompatibilityVersion: String) {

    val version: Version = Version.from(p2pProtocolVersion)
    private val compatibilityVersion: Version = Version.from(p2pProtocolCompatibilityVersion)

    fun matchingVersion(protocolVersion: Version): Version {
        // Gives the lower of the two; equal versions return the peer's.
        return if(version < protocolVersion) version else protocolVersion
    }

    fun isCompatible(protocolVersion: Version): Boolean {
        return protocolVersion >= compatibilityVersion
    }

    fun isNotCompatible(protocolVersion: Version): Boolean{
        return !isCompatible(protocolVersion)
    }
}
