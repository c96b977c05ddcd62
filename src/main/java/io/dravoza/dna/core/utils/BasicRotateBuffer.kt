/*
 * Holds at most maxSize newest elements in insertion order; addAndRotate returns the evicted
 * oldest element, or null when nothing was dropped.
 */
package io.dravoza.dna.core.utils

abstract class BasicRotateBuffer<T>(private val maxSize: Int) {
    protected val buffer = ArrayList<T>()

    fun addAndRotate(newElement: T): T? {
        buffer.add(newElement)
        return if (buffer.size > maxSize) {
            buffer.removeAt(0)
        } else null
    }
}
