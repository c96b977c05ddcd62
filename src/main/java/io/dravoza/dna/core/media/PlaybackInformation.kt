/*
 * A position paired with time ranges, which the dispatcher destructures into these two values.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.TimeRange

data class PlaybackInformation(val playbackPosition: Long, val timeRanges: List<TimeRange>)
