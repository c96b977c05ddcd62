/*
 * Reports the CPU core count and primary ABI, both read once when the instance is created.
 */
package io.dravoza.dna.core.system

import android.os.Build

@Suppress("DEPRECATION")
class RuntimeCpu : Cpu {

    override val coreCount: Int = Runtime.getRuntime().availableProcessors()
    override val architectureType: String = Build.CPU_ABI
}
