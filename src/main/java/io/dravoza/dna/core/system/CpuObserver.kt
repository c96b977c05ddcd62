/*
 * Contract for a CPU usage meter that starts as an AutoStartable bean, stops through close, and
 * reports whether the device supports it.
 */
package io.dravoza.dna.core.system

import io.dravoza.dna.core.context.bean.AutoStartable

/**
 * Measures the CPU usage, in percent, over a sliding window; started when registered as a bean.
 */
interface CpuObserver : AutoStartable, AutoCloseable {
    val usage: Double
    fun isDeviceCompatible(): Boolean
}
