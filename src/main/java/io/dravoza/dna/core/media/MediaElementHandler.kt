/*
 * Turns a playback snapshot into a Panama.updateMediaElement JavaScript call and runs it through
 * the CallExecutor; 1500 ms becomes 1.5, followed by the encoded ranges.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.TimeRange
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.appendWithComma
import io.dravoza.dna.core.utils.deleteLastChar
import io.dravoza.dna.core.utils.encodeAndAppend
import io.dravoza.dna.core.utils.encodeAndAppendWithComma

@DnaBean
class MediaElementHandler(private val callExecutor: CallExecutor) {

    /**
     * Used as the argument when no ranges arrive, so the call always carries one range after the
     * time.
     */
    private val defaultTimeRange = StringBuilder().encodeAndAppend(TimeRange(0, 0)).toString()

    fun updateMediaElement(playbackTime: Long, timeRanges: List<TimeRange>) {

        val jsCall = StringBuilder().apply {
            append("Panama.updateMediaElement(")

            // Playback time is given in milliseconds and sent in seconds
            appendWithComma(playbackTime.toDouble() / 1000.0)

            when (timeRanges.size) {
                0 -> append(defaultTimeRange)

                1 -> encodeAndAppend(timeRanges.first())

                else -> {
                    for (timeRange in timeRanges) {
                        encodeAndAppendWithComma(timeRange)
                    }
                    // Removes the comma after the final range, so three ranges end up as three
                    // comma-separated arguments.
                    deleteLastChar()
                }
            }
            append(");")
        }.toString()

        callExecutor.execute(jsCall)
    }
}
