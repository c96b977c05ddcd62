/*
 * Callback that MediaElementDispatcher invokes with each polled position and its time ranges.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.TimeRange

interface MediaElementWatcher {
    fun onMediaElement(playbackPosition: Long, timeRanges: List<TimeRange>)
}
