package io.dravoza.dna.core.system

internal class CpuGauge(private val samplingCount: Int = 6) {
    private var counter = 0L
    private val gauge = Array(samplingCount) { Double.NaN }

    // Stores the sample in a ring buffer and returns the average of the filled slots
    fun update(value: Double): Double {
        if (!value.isNaN()) {
            // NaN samples are skipped without advancing the slot index.
            gauge[(counter++ % samplingCount).toInt()] = value
        }
        // Unfilled slots hold NaN and are excluded; before any sample this returns NaN.
        return gauge.filterNot { it.isNaN() }.average()
    }
}
