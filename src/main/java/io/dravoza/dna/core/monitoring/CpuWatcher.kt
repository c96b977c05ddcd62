/*
 * Maps CPU usage from CpuService to a ThreatLevel on each watch() call and stores it for the stats
 * payload. A HIGH reading makes AdaptiveResourceHandler send a peer-pool-high event.
 */
package io.dravoza.dna.core.monitoring

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.system.CpuService
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import io.dravoza.dna.core.utils.setAndGet
import java.util.concurrent.atomic.AtomicReference
import org.json.JSONObject

@DnaBean
class CpuWatcher(private val cpuService: CpuService,
                 private val adaptiveResourceHandler: AdaptiveResourceHandler,
                 private val actionThreshold: Double,
                 private val killThreshold: Double) : Watcher {

    /**
     * Holds the level from the last watch(); it starts at LOW.
     */
    private val currentThreatLevel = AtomicReference(ThreatLevel.LOW)

    init {
        Logger.d(tag = LogScope.WATCHDOG) { "CpuWatcher(${cpuService.measurementType}) started" }
    }

    override fun watch(): ThreatLevel {
        val newThreatLevel = determineThreatLevelFromCpuState()
        // Unlike the battery watcher, this sends the event again on every watch() that returns
        // HIGH.
        if (newThreatLevel == ThreatLevel.HIGH) {
            adaptiveResourceHandler.peerPoolHigh()
        }

        // Stores the new level through setAndGet and returns that call's result.
        return currentThreatLevel.setAndGet(newThreatLevel)
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.getOrInsertJSONObject("native", "watchdog", "cpuWatcher")
                .put("threatLevel", currentThreatLevel.get())
    }

    internal fun determineThreatLevelFromCpuState(): ThreatLevel {
        val cpuUsage = cpuService.usage
        val threatLevel: ThreatLevel
        // A NaN usage gets its own check because NaN fails every range test and would otherwise
        // fall through to CRITICAL.
        if (cpuUsage.isNaN()) {
            threatLevel = ThreatLevel.UNKNOWN
        } else if (cpuUsage in Double.NEGATIVE_INFINITY..actionThreshold) {
            threatLevel = ThreatLevel.LOW
        } else if (cpuUsage in actionThreshold..killThreshold) {
            threatLevel = ThreatLevel.HIGH
        } else {
            threatLevel = ThreatLevel.CRITICAL
        }

        Logger.d(tag = LogScope.WATCHDOG) { "Cpu -> usage:$cpuUsage threatLevel:$threatLevel" }

        return threatLevel
    }
}
