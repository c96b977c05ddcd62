/*
 * Suspending helper that returns a data channel's details text, which may be null.
 */
package io.dravoza.dna.core.peer

internal suspend fun requestChannelDetails(dataChannel: PeerDataChannel): String? {
    return dataChannel.details()
}
