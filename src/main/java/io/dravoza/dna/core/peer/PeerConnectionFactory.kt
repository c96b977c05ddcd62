/*
 * Builds one WebRTC peer connection factory from the constructor flags and hands out peer
 * connections that share its STUN server list and TCP candidate policy. Properties initialize in
 * declaration order, so the ICE server list exists and the settings are logged before the native
 * factory is built.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import org.webrtc.PeerConnection

class PeerConnectionFactory(
        private val enableTcpIceCandidate: Boolean,
        stunServers: Array<String>,
        enableOptions: Boolean,
        networkIgnoreMask: Int,
        enableNetworkMonitor: Boolean,
        enableEncryption: Boolean
) {
    /**
     * Each STUN URL becomes one ICE server with no credentials, and an empty array gives a
     * configuration with no ICE servers.
     */
    private val iceServers: List<PeerConnection.IceServer> = stunServers.map { PeerConnection.IceServer.builder(it).createIceServer() }.toList()

    init {
        Logger.debug({ "[WEBRTC] enableOptions:$enableOptions  networkIgnoreMask:$networkIgnoreMask enableNetworkMonitor:$enableNetworkMonitor enableEncryption:$enableEncryption enableTcpIceCandidate:$enableTcpIceCandidate stunServers:${stunServers.toList()}" }, LogScope.P2P)
    }

    private val peerConnectionFactory: org.webrtc.PeerConnectionFactory =
            org.webrtc.PeerConnectionFactory.builder()
                    .apply {
                        // The mask, monitor and encryption flags take effect only when
                        // enableOptions is true; otherwise they are just logged and the library
                        // defaults apply. Both disable fields are the negation of the matching
                        // enable flag.
                        if (enableOptions) {
                            val options = org.webrtc.PeerConnectionFactory.Options()
                            options.networkIgnoreMask = networkIgnoreMask
                            options.disableNetworkMonitor = !enableNetworkMonitor
                            options.disableEncryption = !enableEncryption
                            setOptions(options)
                            Logger.debug({ "[WEBRTC] networkIgnoreMask:${options.networkIgnoreMask} disableNetworkMonitor:${options.disableNetworkMonitor} disableEncryption:${options.disableEncryption}" }, LogScope.P2P)
                        }
                    }.createPeerConnectionFactory()

    fun createPeerConnection(observer: PeerConnection.Observer): PeerConnection {
        val configuration = PeerConnection.RTCConfiguration(iceServers).apply {
            tcpCandidatePolicy = if (enableTcpIceCandidate) {
                PeerConnection.TcpCandidatePolicy.ENABLED
            } else {
                PeerConnection.TcpCandidatePolicy.DISABLED
            }
        }
        // The non-null assertion turns a null result from the native factory into a
        // NullPointerException here.
        return peerConnectionFactory.createPeerConnection(configuration, observer)!!
    }

    fun dispose() = peerConnectionFactory.dispose()
}
