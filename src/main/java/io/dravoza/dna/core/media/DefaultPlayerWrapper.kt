/*
 * Adapts a PlayerInteractor to the suspending PlayerWrapper interface by forwarding each call to
 * the matching interactor method.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.PlayerInteractor
import io.dravoza.dna.core.TimeRange

internal class DefaultPlayerWrapper(private val playerInteractor: PlayerInteractor) : PlayerWrapper {

    override suspend fun getPlaybackPosition() = playerInteractor.playbackTime()

    override suspend fun getTimeRanges() = playerInteractor.loadedTimeRanges()

    override suspend fun getBufferTarget() = playerInteractor.bufferTarget()

    override suspend fun setBufferTarget(bufferTarget: Double) {
        playerInteractor.setBufferTarget(bufferTarget)
    }

    /**
     * Position and loaded ranges come from two separate interactor calls.
     */
    override suspend fun getPlaybackInformation() = PlaybackInformation(playerInteractor.playbackTime(), playerInteractor.loadedTimeRanges())
}
