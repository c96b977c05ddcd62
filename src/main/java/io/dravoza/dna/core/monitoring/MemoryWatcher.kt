/*
 * Maps the free-memory percentage to a ThreatLevel and keeps free-memory statistics for analytics.
 * Each watch() samples MemoryService, updates the max, min and average trackers, and classifies
 * the sample. It uses a GarbageCollectorObserver to avoid repeating HIGH when no collection has
 * happened. appendStatsAnalytics reads those trackers and resets the min and max so the next
 * report starts a new window.
 */
package io.dravoza.dna.core.monitoring

import io.dravoza.dna.core.analytics.AtomicStaircaseLong
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.system.GarbageCollectorObserver
import io.dravoza.dna.core.system.MemoryService
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import io.dravoza.dna.core.utils.percentageOf
import io.dravoza.dna.core.utils.setAndGet
import io.dravoza.dna.core.utils.setIfBigger
import io.dravoza.dna.core.utils.setIfSmaller
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

@DnaBean
class MemoryWatcher(private val memoryService: MemoryService,
                    private val adaptiveResourceHandler: AdaptiveResourceHandler,
                    private val actionThreshold: Double,
                    private val killThreshold: Double,
                    private val garbageCollectorObserver: GarbageCollectorObserver? = null) : Watcher {

    private val currentThreatLevel = AtomicReference(ThreatLevel.LOW)

    /**
     * The extreme starting values make the first sample replace them in setIfBigger and
     * setIfSmaller.
     */
    private val maxUsableMemory = AtomicLong(Long.MIN_VALUE)
    private val minUsableMemory = AtomicLong(Long.MAX_VALUE)
    private val averageUsableMemory = AtomicStaircaseLong(0L)

    init {
        Logger.d(tag = LogScope.WATCHDOG) { "MemoryWatcher started" }
    }


    override fun watch(): ThreatLevel {

        val newThreatLevel = determineThreatLevelFromMemoryState()
        // Triggers the P2P cache event only for HIGH; CRITICAL does not trigger it.
        if (newThreatLevel == ThreatLevel.HIGH) {
            adaptiveResourceHandler.p2pCacheHigh()
        }

        return currentThreatLevel.setAndGet(newThreatLevel)
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.getOrInsertJSONObject("native", "watchdog", "memoryWatcher")
                .run {
                    put("threatLevel", currentThreatLevel.get())
                    // getAndSet returns the window's value and puts the starting value back. The
                    // average tracker is read without being reset.
                    put("maxFreeMemory", maxUsableMemory.getAndSet(Long.MIN_VALUE))
                    put("minFreeMemory", minUsableMemory.getAndSet(Long.MAX_VALUE))
                    put("avgFreeMemory", averageUsableMemory.get())
                }
    }


    private fun determineThreatLevelFromMemoryState(): ThreatLevel {
        try {

            // The total used for the percentage is maxMemory, not the currently allocated size.
            val totalMemory = memoryService.maxMemory
            val totalFreeMemory = memoryService.freeMemory

            maxUsableMemory.setIfBigger(totalFreeMemory)
            minUsableMemory.setIfSmaller(totalFreeMemory)
            averageUsableMemory.add(totalFreeMemory)

            // With no observer, a collection is assumed, so HIGH is never suppressed.
            val gcOccurred = garbageCollectorObserver?.didGcOccurred() ?: true
            val freeMemoryPercentage = totalFreeMemory.percentageOf(totalMemory)

            val threatLevel: ThreatLevel
            // Here more free memory means less threat, the reverse of the CPU check. With
            // actionThreshold 20 and killThreshold 10, 25% is LOW, 15% is HIGH and 5% is CRITICAL.
            if (freeMemoryPercentage in actionThreshold..Double.MAX_VALUE) {
                threatLevel = ThreatLevel.LOW
            } else if (freeMemoryPercentage in killThreshold..actionThreshold) {
                // Already reported HIGH and no GC since: don't report HIGH again
                if (currentThreatLevel.get() == ThreatLevel.HIGH && !gcOccurred) {
                    // The returned LOW is stored by watch(). Because of that, the next sample in
                    // this band without a collection is reported as HIGH again, so the reports
                    // alternate between HIGH and LOW.
                    threatLevel = ThreatLevel.LOW
                } else {
                    threatLevel = ThreatLevel.HIGH
                }
            } else {
                threatLevel = ThreatLevel.CRITICAL
            }

            Logger.d(tag = LogScope.WATCHDOG) { "Memory -> freeMemoryPercentage:$freeMemoryPercentage gcOccurred:$gcOccurred threatLevel:$threatLevel" }

            return threatLevel
        } catch (e: Exception) {
            return ThreatLevel.CRITICAL
        }
    }
}
