/*
 * Describes what a player exposes: playback time and loaded ranges, with an optional looper and
 * buffer target.
 */
package io.dravoza.dna.core

import android.os.Looper

interface PlayerInteractor {
    fun playbackTime(): Long
    fun looper(): Looper? = null
    fun loadedTimeRanges(): List<TimeRange>

    fun bufferTarget(): Double = 0.0
    fun setBufferTarget(bufferTarget: Double) {}
}
