/*
 * Single-method interface whose onPlaybackStarted takes no arguments and returns nothing.
 */
package io.dravoza.dna.core

/**
 * Told by the QosModule when the player first starts playing.
 */
interface QosModulePlaybackListener {
    fun onPlaybackStarted()
}
