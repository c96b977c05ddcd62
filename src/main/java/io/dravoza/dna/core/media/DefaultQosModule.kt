/*
 * Infers a playback state from successive playback positions and loaded ranges. It reports the
 * state through playbackStateChange only when it differs from the last inferred state. The first
 * callback only records a baseline position. After that, only every tick-th callback is compared
 * with the previously evaluated position.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.PlaybackState
import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.TimeRange

internal class DefaultQosModule(private val tick: Int,
                                private val errorMargin: Long): QosModule(), MediaElementWatcher {

    private var tickCount = 0

    private var previousPlaybackState = PlaybackState.IDLE
    private var previousPlaybackPosition: Long = Long.MIN_VALUE

    override fun onMediaElement(playbackPosition: Long, timeRanges: List<TimeRange>) {
        if (previousPlaybackPosition == Long.MIN_VALUE) {
            previousPlaybackPosition = playbackPosition
            return
        }

        tickCount++
        if (tickCount % tick != 0) return

        val state = when {
            // With errorMargin 500 and a previous position of 1000, 900 or 1600 counts as seeking,
            // while 1300 counts as playing.
            playbackPosition < previousPlaybackPosition || playbackPosition > previousPlaybackPosition + errorMargin -> PlaybackState.SEEKING
            // A position that has not moved and lies inside a loaded range, ends included, means
            // paused; outside every range it means buffering.
            playbackPosition == previousPlaybackPosition -> if (timeRanges.any { playbackPosition <= it.start + it.duration && it.start <= playbackPosition})
                    PlaybackState.PAUSING
                else
                    PlaybackState.BUFFERING
            else -> PlaybackState.PLAYING
        }

        if(state != previousPlaybackState) {
            playbackStateChange(state)
        }

        previousPlaybackState = state
        previousPlaybackPosition = playbackPosition
    }
}
