/*
 * Turns playback state changes and event calls into QoS metrics that are read back through summary
 * and details. Each call to playbackStateChange charges the time since the previous change to the
 * state being left, then records the new state and timestamp. Both readers first call
 * playbackStateChange with the current state, which counts the time up to now without changing the
 * state. Each reader then resets only its own counters: summary clears the two summary totals, and
 * details clears the per-period values. Every mutator and both getters are synchronized on the
 * instance, so their updates do not interleave.
 */
package io.dravoza.dna.core

import io.dravoza.dna.core.log.QALogging
import io.dravoza.dna.core.utils.Clock
import io.dravoza.dna.core.utils.SystemClock

import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

abstract class QosModule {
    /**
     * Only one listener is held; setPlaybackListener replaces any earlier one.
     */
    private var playbackListener: QosModulePlaybackListener? = null
    private val clock: Clock = SystemClock

    @Volatile
    private var currentPlaybackState = PlaybackState.IDLE
    @Volatile
    private var lastAnalytics = clock.currentTimeMillis()
    /**
     * Holds the wall-clock time of the last transition or flush, not the player position.
     */
    @Volatile
    private var playbackTime = clock.currentTimeMillis()
    /**
     * Becomes true the first time PLAYING is left; until then, buffering time counts as startup
     * time.
     */
    @Volatile
    private var firstPlayed = false

    /**
     * These totals are separate from the per-period fields, so summary and details can reset at
     * different times.
     */
    @Volatile
    private var summaryTimePlaying = 0L
    @Volatile
    private var summaryTimeBuffering = 0L
    @Volatile
    private var startupTime = 0L
    @Volatile
    private var timePlaying = 0L
    @Volatile
    private var timeSeeking = 0L
    @Volatile
    private var timeBuffering = 0L
    @Volatile
    private var timePausing = 0L
    @Volatile
    private var timeEnding = 0L
    @Volatile
    private var trackSwitchCount = 0
    @Volatile
    private var playbackErrorCount = 0
    @Volatile
    private var totalPlaybackErrorCount = 0
    @Volatile
    private var bufferingCount = 0
    @Volatile
    private var dropFrameEventCount = 0
    @Volatile
    private var dropFrameCount = 0
    @Volatile
    private var timeDropFraming = 0L

    @Synchronized
    protected fun playbackStateChange(playbackState: PlaybackState) {
        QALogging.Media.logPlaybackState(playbackState)

        if (currentPlaybackState == PlaybackState.SEEKING
            && playbackState == PlaybackState.BUFFERING) {
            // Buffering reported during a seek keeps being counted as seeking time
            return
        }
        val time = clock.currentTimeMillis()
        val elapsedTime = time - playbackTime
        // Elapsed time is charged to the state being left. For example, PLAYING at 1000 ms
        // followed by PAUSING at 4000 ms adds 3000 to both playing totals.
        when (currentPlaybackState) {
            PlaybackState.PLAYING -> {
                firstPlayed = true
                summaryTimePlaying += elapsedTime
                timePlaying += elapsedTime
            }
            PlaybackState.PAUSING -> timePausing += elapsedTime
            PlaybackState.BUFFERING -> {
                if (firstPlayed) {
                    // A BUFFERING-to-BUFFERING call, such as a flush from a reader, adds time but
                    // does not count a new buffering event.
                    if (playbackState != PlaybackState.BUFFERING) bufferingCount++
                    summaryTimeBuffering += elapsedTime
                    timeBuffering += elapsedTime
                } else {
                    startupTime += elapsedTime
                    // The listener fires whenever startup buffering ends, which can happen more
                    // than once if buffering resumes before any playing time is charged.
                    if (playbackState != PlaybackState.BUFFERING) playbackListener?.onPlaybackStarted()
                }
            }
            PlaybackState.SEEKING -> timeSeeking += elapsedTime
            PlaybackState.ENDED -> timeEnding += elapsedTime
            else -> {}
        }
        // The start time is reset even when the state stays the same, so that repeated flushes
        // split the time without counting it twice.
        playbackTime = time
        currentPlaybackState = playbackState
    }

    @Synchronized
    fun trackSwitchOccurred() {
        trackSwitchCount++
    }

    @Synchronized
    fun playbackErrorOccurred() {
        totalPlaybackErrorCount++
        playbackErrorCount++
    }

    @Synchronized
    fun droppedFrameOccurred(count: Int = 1, elapsedMs: Long = 0L) {
        // Each call counts as one event, while count adds the number of frames dropped in it.
        dropFrameEventCount++
        dropFrameCount += count
        timeDropFraming += elapsedMs
    }

    @get:Synchronized
    internal val summary: QosSummary
        get() {
            // Flushes the current state so that time spent in it up to now is included.
            playbackStateChange(currentPlaybackState)
            return QosSummary(summaryTimeBuffering, summaryTimePlaying).also {
                summaryTimePlaying = 0
                summaryTimeBuffering = 0
            }
        }

    @get:Synchronized
    internal val details: QosDetails?
        get() {
            playbackStateChange(currentPlaybackState)
            val currentAnalyticsTime = clock.currentTimeMillis()
            // Gives the minutes since the last details read, rounded to three significant digits.
            // For example, 100000 ms gives 1.67. The result is zero only if no millisecond has
            // passed. In that case null is returned and nothing is reset.
            val elapsedPeriod = BigDecimal(currentAnalyticsTime - lastAnalytics)
                .divide(MILLIS_IN_ONE_MINUTE, MILLIS_TO_SECOND_ROUNDING)
            return if (elapsedPeriod.compareTo(BigDecimal.ZERO) == 0) {
                null
            } else {
                // For example, 3 buffering events over 1.5 minutes gives 2.0.
                val bufferingCountPerMinute = toCountPerMinute(bufferingCount, elapsedPeriod)
                val trackSwitchPerMinute = toCountPerMinute(trackSwitchCount, elapsedPeriod)
                val dropFrameCountPerMinute = toCountPerMinute(dropFrameCount, elapsedPeriod)
                val dropFrameEventCountPerMinute = toCountPerMinute(dropFrameEventCount, elapsedPeriod)
                QosDetails(millisToSeconds(startupTime),
                    millisToSeconds(timePlaying),
                    millisToSeconds(timeSeeking),
                    millisToSeconds(timeBuffering),
                    millisToSeconds(timePausing),
                    millisToSeconds(timeEnding),
                    playbackErrorCount,
                    totalPlaybackErrorCount,
                    trackSwitchPerMinute,
                    bufferingCountPerMinute,
                    dropFrameEventCountPerMinute,
                    dropFrameCountPerMinute,
                    timeDropFraming).also {
                    // The next period is measured from this read.
                    lastAnalytics = currentAnalyticsTime
                    startupTime = 0
                    timePlaying = 0
                    timeSeeking = 0
                    timeBuffering = 0
                    timePausing = 0
                    timeEnding = 0
                    trackSwitchCount = 0
                    playbackErrorCount = 0
                    bufferingCount = 0
                    dropFrameEventCount = 0
                    dropFrameCount = 0
                    timeDropFraming = 0
                }
            }
        }

    internal fun setPlaybackListener(listener: QosModulePlaybackListener) {
        playbackListener = listener
    }

    private fun toCountPerMinute(count: Int, divider: BigDecimal): Float {
        val bDivided = BigDecimal.valueOf(count.toLong())
        // Rounds to six significant digits. For example, 1 event over 1.67 minutes gives 0.598802.
        return bDivided.divide(divider, COUNT_PER_MINUTE_ROUNDING)
            .toFloat()
    }

    private fun millisToSeconds(value: Long): Float {
        val bDivided = BigDecimal.valueOf(value)
        // Dividing by 1000 always terminates, so the exact divide cannot throw. For example, 2500
        // ms gives 2.5.
        return bDivided.divide(MILLIS_IN_ONE_SECOND).toFloat()
    }

    companion object {
        private val MILLIS_IN_ONE_MINUTE = BigDecimal(60 * 1000)
        /**
         * This setting rounds the elapsed minutes in details, and it is also used to build the
         * divisor of 1000.
         */
        private val MILLIS_TO_SECOND_ROUNDING = MathContext(3, RoundingMode.HALF_DOWN)
        private val MILLIS_IN_ONE_SECOND = BigDecimal(1000, MILLIS_TO_SECOND_ROUNDING)
        // Count-per-minute values are kept to six significant digits
        private val COUNT_PER_MINUTE_ROUNDING = MathContext(6, RoundingMode.HALF_DOWN)
    }
}
