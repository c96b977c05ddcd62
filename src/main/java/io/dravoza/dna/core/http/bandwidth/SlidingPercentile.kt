/*
 * getPercentile sorts a copy by value and returns the first value whose cumulative weight reaches
 * the target; addSample trims the oldest weight until the total is back within maxWeight.
 */
package io.dravoza.dna.core.http.bandwidth

/**
 * Weighted percentile over the most recent samples: once the total weight passes maxWeight the
 * oldest samples are dropped (or reduced) first. getPercentile(0.5f) gives the weighted median;
 * with no sample it gives NaN.
 */
internal class SlidingPercentile(private val maxWeight: Int = DEFAULT_MAX_WEIGHT) {

    private class Sample(val index: Int, var weight: Int, val value: Float)

    private val samples = ArrayList<Sample>()
    private var nextSampleIndex = 0
    private var totalWeight = 0

    fun addSample(weight: Int, value: Float) {
        samples.add(Sample(nextSampleIndex++, weight, value))
        totalWeight += weight

        while (totalWeight > maxWeight && samples.isNotEmpty()) {
            val excessWeight = totalWeight - maxWeight
            val oldest = samples.minByOrNull { it.index }!!
            // For example, with maxWeight 2000 and a total of 2300, the excess is 300: an oldest
            // sample of weight 200 is removed, then 100 is cut from the next one.
            if (oldest.weight <= excessWeight) {
                totalWeight -= oldest.weight
                samples.remove(oldest)
            } else {
                oldest.weight -= excessWeight
                totalWeight -= excessWeight
            }
        }
    }

    fun getPercentile(percentile: Float): Float {
        val sorted = samples.sortedBy { it.value }
        // For example, values 5, 9 and 3 weighted 1, 1 and 2 at 0.5 give a target of 2, which
        // value 3 reaches first, so 3 is returned.
        val desiredWeight = percentile * totalWeight
        var accumulatedWeight = 0
        for (sample in sorted) {
            accumulatedWeight += sample.weight
            if (accumulatedWeight >= desiredWeight) {
                return sample.value
            }
        }
        // With no samples this gives NaN; a percentile above 1 falls through to the largest value.
        return sorted.lastOrNull()?.value ?: Float.NaN
    }

    companion object {
        const val DEFAULT_MAX_WEIGHT = 2000
    }
}
