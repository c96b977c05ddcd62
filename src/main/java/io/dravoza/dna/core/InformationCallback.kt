/*
 * Listener with one method; the byte counts are Longs and the peer count is an Int.
 */
package io.dravoza.dna.core

/**
 * Public statistics of a session: state, bytes from the CDN and from peers, bytes uploaded and
 * the number of connected peers.
 */
interface InformationCallback {
    fun onInformation(state: State, cdn: Long, dna: Long, upload: Long, peers: Int)
}
