/*
 * Detects garbage collections between calls by comparing MemoryService's gc count against the last
 * value seen, which each call replaces.
 */
package io.dravoza.dna.core.system

import java.util.concurrent.atomic.AtomicLong

class GarbageCollectorObserver(private val memoryService: MemoryService) {

    private val _gcCount = AtomicLong(0L)

    fun didGcOccurred(): Boolean {
        val memGcCount = memoryService.gcCount
        val gcOccurred = memGcCount > _gcCount.getAndSet(memGcCount)
        return gcOccurred
    }
}
