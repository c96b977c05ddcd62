/*
 * Reports CPU facts for analytics: core count and architecture come from a Cpu, which defaults to
 * RuntimeCpu, and live usage comes from an optional CpuObserver. Support payloads get architecture
 * and core count under native/device, and stats payloads get the measurement label plus usage
 * under native/system/cpu.
 */
package io.dravoza.dna.core.system

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.utils.insert
import org.json.JSONObject

class CpuService(
    private val cpuObserver: CpuObserver?,
    private val cpu: Cpu = RuntimeCpu()
) : AnalyticsReporter {

    val coreCount: Int by lazy { cpu.coreCount }

    val measurementType: String by lazy {
        when (cpuObserver) {
            is CpuTopObserver -> "top"
            is CpuUpTimeObserver -> "upTime"
            is CpuProcStatObserver -> "procStat"
            null -> "none"
            else -> "unknown"
        }
    }

    /**
     * NaN when no observer was given, so appendStatsAnalytics leaves usage out.
     */
    val usage: Double get() = cpuObserver?.usage ?: Double.NaN

    val architectureType: String get() = cpu.architectureType

    override fun appendSupportAnalytics(supportPayload: JSONObject) {
        supportPayload.insert("native", "device") {
            put("architecture", architectureType)
            put("coreCount", coreCount)
        }
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.insert("native", "system", "cpu") {
            put("measurementType", measurementType)
            val cpuUsage = usage
            if (!cpuUsage.isNaN()) {
                // toInt truncates, so 37.9 is reported as 37.
                put("usage", cpuUsage.toInt())
            }
        }
    }
}
