/*
 * Collects heap and device memory figures and writes them into analytics payloads. Heap figures
 * come from the Memory source and are read fresh on each access, except maxMemory, which is read
 * once and cached. Device figures come from a single MemoryInfo object that updateMemoryInfo
 * refills through the activity manager. Fields of memoryInfo are only current after freeMemory or
 * updateMemoryInfo has run, so each report refreshes it before reading them.
 */
package io.dravoza.dna.core.system

import android.app.ActivityManager
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import io.dravoza.dna.core.utils.insert
import io.dravoza.dna.core.utils.percentageOf
import java.lang.ref.WeakReference
import kotlin.math.min
import org.json.JSONObject

@DnaBean
class MemoryService(val isLowRam: Boolean, activityManager: ActivityManager, private val runtimeMemory: Memory = RuntimeMemory()) : AnalyticsReporter {

    private val weakActivityManager = WeakReference(activityManager)
    /**
     * Reused and filled in place; if the activity manager has been collected, it keeps its last
     * values.
     */
    private val memoryInfo = ActivityManager.MemoryInfo()
    val maxMemory by lazy { runtimeMemory.maxMemory() }
    val gcCount
        get() = runtimeMemory.gcCount()
    val allocatedMemory
        get() = runtimeMemory.totalMemory()
    val freeAllocatedMemory
        get() = runtimeMemory.freeMemory()
    val usedMemory
        get() = allocatedMemory - freeAllocatedMemory
    /**
     * Room the heap can still grow into: maxMemory 256 MB with usedMemory 80 MB gives 176 MB.
     */
    val maxFreeMemory
        get() = maxMemory - usedMemory
    val freeMemory: Long
        get() {
            updateMemoryInfo()
            // The smaller of heap room and device-wide available memory, so 176 MB of heap room
            // with 150 MB available gives 150 MB.
            return min(maxFreeMemory, memoryInfo.availMem)
        }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.getOrInsertJSONObject("native", "system", "memory").run {
            // Read once so freeMemory and its percentage agree; the read also refreshes memoryInfo
            // for lowMemory and globalAvailableMemory below.
            val freeMemory = freeMemory
            put("maxMemory", maxMemory)
            put("allocatedMemory", allocatedMemory)
            put("freeMemory", freeMemory)
            put("freeMemoryPercentage", freeMemory.percentageOf(maxMemory))
            put("maxFreeMemory", maxFreeMemory)
            put("freeAllocatedMemory", freeAllocatedMemory)
            put("usedMemory", usedMemory)
            put("nativeHeapSize", runtimeMemory.nativeHeap())
            put("nativeHeapAllocatedSize", runtimeMemory.nativeAllocatedHeap())
            put("lowMemory", memoryInfo.lowMemory)
            put("globalAvailableMemory", memoryInfo.availMem)
        }
    }

    override fun appendSupportAnalytics(supportPayload: JSONObject) {
        updateMemoryInfo()
        supportPayload.insert(arrayOf("native")) {
            insert(arrayOf("device")) {
                put("lowMemory", isLowRam)
                put("memoryThreshold", memoryInfo.threshold)
                put("memoryTotal", memoryInfo.totalMem)
            }
        }
    }

    private fun updateMemoryInfo() {
        weakActivityManager.get()?.getMemoryInfo(memoryInfo)
    }

}
