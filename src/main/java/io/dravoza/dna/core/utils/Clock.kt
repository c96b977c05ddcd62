/*
 * Wall-clock reading behind an interface; SystemClock returns System.currentTimeMillis, and other
 * implementations can return fixed times.
 */
package io.dravoza.dna.core.utils

interface Clock {
    fun currentTimeMillis(): Long
}

object SystemClock : Clock {
    override fun currentTimeMillis(): Long = System.currentTimeMillis()
}
