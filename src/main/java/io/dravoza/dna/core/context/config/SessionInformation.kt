/*
 * Collects per-session settings and media; peer credentials are attached later through
 * setPeerInfos, which returns the same instance so calls can chain.
 */
package io.dravoza.dna.core.context.config

data class SessionInformation(
        val dravozaKey: String,
        val property: String?,
        val bundleId: String,
        val proxyPort: Int,
        val media: Media,
        val qosType: String,
        var peerAgentConfLabel: String = UNDEFINED_CONF_LABEL,
        var sdkConfLabel: String = UNDEFINED_CONF_LABEL
) {
    /**
     * Reading before setPeerInfos throws UninitializedPropertyAccessException; the private setter
     * confines assignment to this class.
     */
    lateinit var peerInfos: PeerIdNToken
        private set

    fun setPeerInfos(peerId: String, peerToken: String): SessionInformation {
        peerInfos = PeerIdNToken(peerId, peerToken)
        return this;
    }
}
