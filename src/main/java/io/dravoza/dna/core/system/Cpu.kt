/*
 * Contract reporting the device's core count and the name of its CPU architecture.
 */
package io.dravoza.dna.core.system

interface Cpu {
    val coreCount: Int
    val architectureType: String
}
