/*
 * Pairs a peer id with its token; the token yields an Authorization Bearer header pair.
 */
package io.dravoza.dna.core.context.config

data class PeerIdNToken(val peerId: String,
                        val peerToken: String) {
    fun authHTTPHeaderFromPeerToken(): Pair<String, String> = Pair("Authorization", "Bearer $peerToken")
}
