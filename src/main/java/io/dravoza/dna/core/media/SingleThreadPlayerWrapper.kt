/*
 * Sends every PlayerInteractor call through one coroutine dispatcher, so suspending callers on any
 * thread reach the player in that context. The dispatcher wraps a Handler on the given looper, or
 * else is the supplied context. Each method suspends until its player call returns on that
 * dispatcher.
 */
package io.dravoza.dna.core.media

import android.os.Handler
import android.os.Looper
import io.dravoza.dna.core.PlayerInteractor
import io.dravoza.dna.core.TimeRange
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext
import kotlinx.coroutines.android.asCoroutineDispatcher

class SingleThreadPlayerWrapper(
                private val playerInteractor: PlayerInteractor,
                looper: Looper? = null,
                context: CoroutineContext? = null
) : PlayerWrapper {
    /**
     * A looper takes precedence over context. If both are null, the !! makes construction fail
     * with a null-pointer exception.
     */
    private val playerContext = looper?.let {
        Handler(it).asCoroutineDispatcher("playerContext")
    } ?: context!! //If looper is null, context must be provided

    override suspend fun getPlaybackPosition() =
            withContext(playerContext) {
                playerInteractor.playbackTime()
            }

    override suspend fun getTimeRanges(): List<TimeRange> =
            withContext(playerContext) {
                playerInteractor.loadedTimeRanges()
            }

    override suspend fun getBufferTarget(): Double =
            withContext(playerContext) {
                playerInteractor.bufferTarget()
            }

    override suspend fun setBufferTarget(bufferTarget: Double) =
            withContext(playerContext) {
                playerInteractor.setBufferTarget(bufferTarget)
            }

    /**
     * Position and loaded ranges are both read inside one withContext block, not through two
     * separate dispatches.
     */
    override suspend fun getPlaybackInformation(): PlaybackInformation =
            withContext(playerContext) {
                PlaybackInformation(playerInteractor.playbackTime(), playerInteractor.loadedTimeRanges())
            }
}
