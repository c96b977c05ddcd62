/*
 * Six playback phases, declared in order from IDLE through ENDED.
 */
package io.dravoza.dna.core

enum class PlaybackState {
    IDLE, BUFFERING, PLAYING, PAUSING, SEEKING, ENDED
}
