/*
 * Maps battery readings to a ThreatLevel and switches P2P on or off to match. A caller polls
 * watch(), which asks BatteryService for the plug, power-save, low-battery and charge-level state
 * through determineThreatLevelFromBatteryState. watch() then stores the result and calls
 * AdaptiveResourceHandler only when the P2P state has to change. The stored level is what
 * appendStatsAnalytics reports.
 */
package io.dravoza.dna.core.monitoring

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.system.BatteryService
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import org.json.JSONObject

/**
 * The thresholds are battery percentages, with killThreshold expected below actionThreshold.
 * peerPoolActive is the P2P state this watcher assumes at start.
 */
@DnaBean
class BatteryWatcher(private val batteryService: BatteryService,
                     private val adaptiveResourceHandler: AdaptiveResourceHandler,
                     private val actionThreshold: Int,
                     private val killThreshold: Int,
                     private val ignorePlugged: Boolean,
                     private val killInPowerSaveMode: Boolean,
                     private val killInLowBattery: Boolean,
                     private var peerPoolActive: Boolean = true) : Watcher {

    private var currentThreatLevel: ThreatLevel = ThreatLevel.LOW
        set(value) {
            field = value
        }

    init {
        Logger.d(tag = LogScope.WATCHDOG) { "BatterWatcher started" }
    }

    /**
     * The peerPoolActive flag gives hysteresis: P2P is suspended on HIGH and resumed only on LOW,
     * while CRITICAL and UNKNOWN leave it as it is. For example, the sequence LOW, HIGH, CRITICAL,
     * LOW makes one suspend call at HIGH and one resume call at the final LOW.
     */
    override fun watch(): ThreatLevel {
        currentThreatLevel = determineThreatLevelFromBatteryState()

        if (peerPoolActive && currentThreatLevel == ThreatLevel.HIGH) {
            adaptiveResourceHandler.suspendP2P()
            peerPoolActive = false
        } else if (!peerPoolActive && currentThreatLevel == ThreatLevel.LOW) {
            adaptiveResourceHandler.activeP2P()
            peerPoolActive = true
        }

        return currentThreatLevel
    }

    /**
     * Writes to native.watchdog.batteryWatcher. It reports the level from the last watch(), or LOW
     * if watch() has never run.
     */
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.getOrInsertJSONObject("native", "watchdog", "batteryWatcher")
                .put("threatLevel", currentThreatLevel)
    }

    /*
	 *
	 * Tries to determine the device's state and corresponding ThreatLevel.
	 * This is done according to the following logic :
	 *  - LOW when
	 *     - charging mode && !ignorePlugged
	 *  - CRITICAL when
	 *     - power save mode && killInPowerSaveMode
	 *     - low battery && killInLowBattery
	 *  - LOW when
	 *     - actionThreshold <= percentage <= inf
	 *  - HIGH
	 *     - killThreshold <= percentage <= actionThreshold
	 *  - CRITICAL
	 *     - otherwise
	 *
	 */
    internal fun determineThreatLevelFromBatteryState(): ThreatLevel {
        val isPlugged = batteryService.isPlugged()
        val isPowerSaveModeOn = batteryService.isPowerSaveModeOn()
        val isLowBattery = batteryService.isLowBattery()

        var batteryLevel = batteryService.getBatteryLevel()

        val threatLevel: ThreatLevel
        // The checks run in this order, so being plugged in wins over power-save mode and low
        // battery whenever ignorePlugged is false.
        if (isPlugged && !ignorePlugged) {
            threatLevel = ThreatLevel.LOW
        } else if (isPowerSaveModeOn && killInPowerSaveMode) {
            threatLevel = ThreatLevel.CRITICAL
        } else if (isLowBattery && killInLowBattery) {
            threatLevel = ThreatLevel.CRITICAL
        } else if (batteryLevel in actionThreshold..Int.MAX_VALUE) {
            threatLevel = ThreatLevel.LOW
        } else if (batteryLevel in killThreshold..actionThreshold) {
            threatLevel = ThreatLevel.HIGH
        } else {
            threatLevel = ThreatLevel.CRITICAL
        }

        Logger.d(tag = LogScope.WATCHDOG) { "Battery -> batteryLevel:$batteryLevel isPlugged:$isPlugged isPowerSaveModeOn:$isPowerSaveModeOn isLowBattery:$isLowBattery threatLevel:$threatLevel" }

        return threatLevel
    }
}
