/*
 * Suspending access to the player's position, time ranges and buffer target;
 * getPlaybackInformation returns position and ranges together.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.TimeRange

interface PlayerWrapper {

    suspend fun getPlaybackPosition(): Long

    suspend fun getTimeRanges(): List<TimeRange>

    suspend fun getPlaybackInformation(): PlaybackInformation

    suspend fun setBufferTarget(bufferTarget: Double)

    suspend fun getBufferTarget(): Double
}
