/*
 * Adds battery state to analytics payloads: whether a battery is present, its level, the
 * low-battery flag, power saving mode, and plugged and unplugged time. Presence, level and plug
 * state come from the sticky ACTION_BATTERY_CHANGED broadcast, which is read by registering a null
 * receiver. The low-battery flag and the time buckets come from a BatteryObserver that the
 * constructor registers on the context and close unregisters. Context and PowerManager are held
 * weakly, so once they are collected the queries fall back to 0 or false.
 */
package io.dravoza.dna.core.system

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import java.lang.ref.WeakReference
import org.json.JSONObject

class BatteryService(context: Context, powerManager: PowerManager) : AnalyticsReporter,
    AutoCloseable {

    private val weakContext: WeakReference<Context> = WeakReference(context)
    private val weakPowerManager: WeakReference<PowerManager> = WeakReference(powerManager)

    /**
     * Evaluated once, on first access. A collected context or a missing intent gives false.
     */
    val hasBattery: Boolean by lazy {
        weakContext.get()?.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )?.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)
            ?: false
    }

    /**
     * isPlugged reads weakContext, so weakContext must be declared above this property for it to
     * be initialized in time.
     */
    private val batteryObserver: BatteryObserver =
        BatteryObserver(if (isPlugged()) PowerStatus.PLUGGED else PowerStatus.UNPLUGGED)

    init {
        // Uses the constructor parameter rather than the weak reference, so registration does not
        // depend on whether the context has been collected.
        context.registerReceiver(batteryObserver, batteryObserver.intentFilter())
    }

    fun getBatteryLevel(): Int {
        val batteryIntent = weakContext.get()?.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        ) ?: return 0
        val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Missing extras give 0. Otherwise, for example, level 45 with scale 50 gives 45 / 50 *
        // 100 = 90.
        return if (level == -1 || scale == -1) {
            0
        } else {
            (level.toFloat() / scale.toFloat() * 100.0f).toInt()
        }
    }

    fun isPlugged(): Boolean {
        val batteryIntent = weakContext.get()?.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        // A null intent gives a null value, which matches none of the plug constants, so the
        // result is false.
        val plugged = batteryIntent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        return plugged == BatteryManager.BATTERY_PLUGGED_AC
                || plugged == BatteryManager.BATTERY_PLUGGED_USB
                || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS
    }

    fun isPowerSaveModeOn(): Boolean {
        // isPowerSaveMode is only called from Lollipop on. Earlier versions report false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            weakPowerManager.get()?.isPowerSaveMode ?: false
        } else {
            false
        }
    }

    fun isLowBattery(): Boolean = batteryObserver.isLowBattery

    override fun appendSupportAnalytics(supportPayload: JSONObject) {
        supportPayload.getOrInsertJSONObject("native", "device")
            .put("hasBattery", hasBattery)
    }

    /**
     * getPowerMetrics resets the observer's buckets, so each stats payload carries only the time
     * since the previous stats call.
     */
    @Synchronized
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        val powerMetrics = batteryObserver.getPowerMetrics()
        statsPayload.getOrInsertJSONObject("native", "system", "battery")
            .apply {
                put("level", getBatteryLevel())
                put("lowBattery", isLowBattery())
                put("powerSaveMode", isPowerSaveModeOn())
                put("timeSpentPlugged", powerMetrics.timeSpentPlugged)
                put("timeSpentUnplugged", powerMetrics.timeSpentUnplugged)
            }
    }

    override fun close() {
        // Works only while the context is still reachable through the weak reference.
        weakContext.get()?.unregisterReceiver(batteryObserver)
    }
}
