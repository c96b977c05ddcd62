/*
 * Broadcast receiver that follows battery-low and power connection intents and splits time into
 * plugged and unplugged buckets. onReceive sets a low-battery flag for BATTERY_LOW and
 * BATTERY_OKAY. Connect and disconnect go through powerStatusChange, which adds the timer's
 * elapsed milliseconds to the bucket of the previous status before storing the new one.
 * getPowerMetrics flushes the open interval the same way, returns whole seconds and zeroes both
 * buckets, so each report covers only the time since the last. Status changes and reports lock the
 * same instance.
 */
package io.dravoza.dna.core.system

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import io.dravoza.dna.core.analytics.Timer
import io.dravoza.dna.core.context.bean.BroadcastReceiverBean
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

internal class BatteryObserver(initPowerStatus: PowerStatus, private val timer: Timer = Timer()) :
    BroadcastReceiverBean() {

    @Volatile
    private var timeSpentPluggedInMs: Long = 0L

    @Volatile
    private var timeSpentUnpluggedInMs: Long = 0L

    /**
     * Starts false and changes only when a BATTERY_LOW or BATTERY_OKAY broadcast arrives, so a
     * battery that is already low is not flagged at first.
     */
    private val lowBattery = AtomicBoolean()

    @Volatile
    private var currentPowerStatus: PowerStatus = initPowerStatus

    val powerStatus: PowerStatus
        get() = currentPowerStatus

    val isLowBattery: Boolean
        get() = lowBattery.get()

    @Synchronized
    fun getPowerMetrics(): PowerMetrics {
        // Re-applying the current status credits the open interval without changing status.
        powerStatusChange(currentPowerStatus)

        // toSeconds truncates, so 2999 ms reports as 2 seconds, and the 999 ms remainder is lost
        // when the bucket is reset below.
        val durationPlugged = TimeUnit.MILLISECONDS.toSeconds(timeSpentPluggedInMs)
        timeSpentPluggedInMs = 0L

        val durationUnplugged = TimeUnit.MILLISECONDS.toSeconds(timeSpentUnpluggedInMs)
        timeSpentUnpluggedInMs = 0L

        return PowerMetrics(durationPlugged, durationUnplugged)
    }

    override fun intentFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
            addAction(Intent.ACTION_POWER_CONNECTED)
            addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            // Any other action is ignored.
            Intent.ACTION_BATTERY_OKAY -> lowBattery.set(false)
            Intent.ACTION_BATTERY_LOW -> lowBattery.set(true)
            Intent.ACTION_POWER_CONNECTED -> powerStatusChange(PowerStatus.PLUGGED)
            Intent.ACTION_POWER_DISCONNECTED -> powerStatusChange(PowerStatus.UNPLUGGED)
        }
    }

    @Synchronized
    private fun powerStatusChange(powerStatus: PowerStatus) {
        // The elapsed time is credited to the power status that was active until now
        when (currentPowerStatus) {
            // Any status other than PLUGGED is counted as unplugged.
            PowerStatus.PLUGGED -> {
                timeSpentPluggedInMs += timer.elapsedMillis()
            }
            else -> {
                timeSpentUnpluggedInMs += timer.elapsedMillis()
            }
        }
        currentPowerStatus = powerStatus
    }
}
