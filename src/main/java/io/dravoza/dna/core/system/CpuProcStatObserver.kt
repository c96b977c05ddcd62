/*
 * Samples per-core CPU usage from /proc/stat on a coroutine and publishes the latest gauge reading
 * through usage. start launches a loop that first reads a baseline of per-core counters, then on
 * each polling delay rereads the file, diffs every core against its stored counters, averages the
 * per-core percentages and feeds that value into a CpuGauge sized by slidingWindowSize. The gauge
 * result goes into an atomic reference so usage can be read from any thread, and close cancels the
 * loop.
 */
package io.dravoza.dna.core.system

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.utils.lineSequence
import io.dravoza.dna.core.utils.percentageOf
import io.dravoza.dna.core.utils.setAndGet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

@DnaBean
internal class CpuProcStatObserver(
    private val context: CoroutineContext,
    private val slidingWindowSize: Int,
    private val pollingDelay: Long,
    private val availableProcessors: Int = Runtime.getRuntime().availableProcessors()
) : CpuObserver {
    private val splitRegex = Regex(" +")
    private var cpuObserverJob: Job? = null

    override val usage: Double
        get() = _usage.get()
    private val _usage = AtomicReference(0.0)

    override fun start() {
        cpuObserverJob = observer()
    }

    override fun isDeviceCompatible(): Boolean {
        return try {
            // The device counts as compatible only if the file opens and yields a first line; any
            // exception means not compatible.
            RandomAccessFile(PROC_STAT_PATH, "r").readLine() != null
        } catch (e: Exception) {
            false
        }
    }

    override fun close() {
        cpuObserverJob?.cancel()
    }

    private fun observer() = GlobalScope.launch(context) {
        val gauge = CpuGauge(slidingWindowSize)
        val file = RandomAccessFile(
            PROC_STAT_PATH,
            "r"
        )
        // Baseline counters; a core with no matching line starts from a default CoreMetrics().
        val previousCoreMetrics = parseProcStatContent(file.lineSequence()).toMutableList()

        while (isActive) {
            val cpuUsage = try {
                measureCpu(file.lineSequence(), previousCoreMetrics)
            } catch (e: Exception) {
                coroutineContext[CoroutineExceptionHandler]?.handleException(
                    coroutineContext,
                    e
                )

                // A failed sample is still passed to the gauge, as NaN.
                Double.NaN
            }

            _usage.setAndGet(gauge.update(cpuUsage))

            delay(pollingDelay)
        }
    }

    internal fun measureCpu(
        lines: Sequence<String>,
        previousCoreMetrics: MutableList<CoreMetrics>
    ): Double {
        // A core missing from this read falls back to its stored counters, so it is compared with
        // itself.
        return parseProcStatContent(lines) {
            previousCoreMetrics[it]
        }.mapIndexed { i, latestCoreMetric ->
            val timeDiff = latestCoreMetric.minus(previousCoreMetrics.set(i, latestCoreMetric))

            timeDiff.used.percentageOf(timeDiff.total)
        }.filter { !it.isNaN() }
            .average()
    }

    internal fun parseProcStatContent(
        lines: Sequence<String>,
        block: (index: Int) -> CoreMetrics = { CoreMetrics() }
    ): Sequence<CoreMetrics> {
        // Skips the first line, kept for the aggregate entry, and for each core index uses the
        // first line naming it, else block.
        return (lines
            .drop(1)
            .take(availableProcessors)
            .filter { it.startsWith(CORE_STARTSWITH_TAG) })
            .let { coreLines ->
                (0 until availableProcessors).asSequence().map { coreIndex ->
                    coreLines.mapNotNull { parseCoreLine(coreIndex, it) }.firstOrNull() ?: block(
                        coreIndex
                    )
                }
            }
    }

    internal fun parseCoreLine(coreIndex: Int, line: String): CoreMetrics? {
        // Lines that don't start with this core's tag are not parsed.
        if (!line.startsWith("$CORE_STARTSWITH_TAG$coreIndex")) return null

        val coreValues = line
            .split(splitRegex)
            .asSequence()
            .drop(1) // drop cpu0, cpu1, cpu2 ...
            .map { value -> value.toLongOrNull() ?: 0L }
            .toMutableList()
            .apply {
                // Missing columns and non-numeric fields both read as zero, so indices 0 to 9
                // always exist.
                while (size < 10) {
                    add(0L)
                }
            }

        return CoreMetrics(
            coreValues[0],
            coreValues[1],
            coreValues[2],
            coreValues[3],
            coreValues[4],
            coreValues[5],
            coreValues[6],
            coreValues[7],
            coreValues[8],
            coreValues[9]
        )
    }

    private companion object {
        private const val CORE_STARTSWITH_TAG = "cpu"
        private const val PROC_STAT_PATH = "/proc/stat"
    }
}
