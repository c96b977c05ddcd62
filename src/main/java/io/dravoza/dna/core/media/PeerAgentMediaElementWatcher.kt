/*
 * Throttles media updates by forwarding only every tick-th snapshot to MediaElementHandler; with
 * tick 3, calls 3, 6 and 9 are forwarded and the others dropped.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.TimeRange

internal class PeerAgentMediaElementWatcher(
    private val mediaElementHandler: MediaElementHandler,
    private val tick: Int
) : MediaElementWatcher {

    private var tickCount: Int = 0

    override fun onMediaElement(playbackPosition: Long, timeRanges: List<TimeRange>) {
        tickCount++
        if (tickCount % tick != 0) {
            return
        }

        mediaElementHandler.updateMediaElement(playbackPosition, timeRanges)
    }
}
