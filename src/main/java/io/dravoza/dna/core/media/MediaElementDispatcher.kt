/*
 * Polls the player on a coroutine and passes each playback snapshot to every watcher in list
 * order. start cancels any earlier loop before launching a new one, and close cancels it. Each
 * round reads position and time ranges once, then waits the next delay from refreshSequence. The
 * loop ends when the sequence runs out or the job is cancelled.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.utils.handleException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@DnaBean
class MediaElementDispatcher(
    private val mediaElementWatchers: List<MediaElementWatcher>,
    private val playerWrapper: PlayerWrapper,
    private val context: CoroutineContext,
    private val refreshSequence: Sequence<Long>
) : AutoCloseable, AutoStartable {

    private var mediaWatcherJob: Job? = null

    override fun start() {
        mediaWatcherJob?.cancel()
        mediaWatcherJob = mediaWatcherJob()
    }

    internal fun mediaWatcherJob() = GlobalScope.launch(context) {
        val sequenceIterator = refreshSequence.iterator()
        // The update comes before each delay, so delays [100, 200] give two updates and stop after
        // the 200 wait.
        while (isActive && sequenceIterator.hasNext()) {
            updateMediaElement()
            delay(sequenceIterator.next())
        }
    }

    internal suspend fun updateMediaElement() {
        try {
            playerWrapper.getPlaybackInformation().let { (playbackPosition, timeRanges) ->

                for (mediaElementWatcher in mediaElementWatchers) {
                    // This catch lets later watchers still run when one throws.
                    try {
                        mediaElementWatcher.onMediaElement(playbackPosition, timeRanges)
                    } catch (e: Exception) {
                        handleException(e)
                    }
                }
            }
        } catch (exception: Exception) {
            // Reached when reading playback information fails, and then no watcher is called that
            // round.
            handleException(MediaWatcherException("Media watcher gathering error", cause = exception))
        }
    }

    override fun close() {
        mediaWatcherJob?.cancel()
    }

}
