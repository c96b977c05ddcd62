/*
 * Contract for reading the process's heap limit and use, its native heap sizes and its
 * garbage-collection count.
 */
package io.dravoza.dna.core.system

/**
 * Heap figures of the running process, in bytes, and its garbage-collection count.
 */
interface Memory {
    fun maxMemory(): Long
    fun gcCount(): Long
    fun totalMemory(): Long
    fun freeMemory(): Long
    fun nativeHeap(): Long
    fun nativeAllocatedHeap(): Long
}
