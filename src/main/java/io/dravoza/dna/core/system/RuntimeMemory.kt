/*
 * Implements Memory by reading JVM heap figures from Runtime and native heap figures from Debug,
 * fetched fresh on each call.
 */
package io.dravoza.dna.core.system

import android.os.Build
import android.os.Debug

internal class RuntimeMemory : Memory {
    private val runtime: Runtime = Runtime.getRuntime()
    override fun gcCount(): Long {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The ART stat is a string and is read only from API 23 (M); a non-numeric value
            // becomes 0.
            Debug.getRuntimeStat("art.gc.gc-count").toLongOrNull() ?: 0L
        } else {
            0L
        }
    }

    override fun maxMemory(): Long {
        return runtime.maxMemory()
    }

    override fun totalMemory(): Long {
        return runtime.totalMemory()
    }

    override fun freeMemory(): Long {
        return runtime.freeMemory()
    }

    override fun nativeHeap(): Long {
        return Debug.getNativeHeapSize()
    }

    override fun nativeAllocatedHeap(): Long {
        return Debug.getNativeHeapAllocatedSize()
    }
}
