package io.dravoza.dna.core.system

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.utils.execute
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

@DnaBean
internal class CpuUpTimeObserver(
    private val context: CoroutineContext,
    private val slidingWindowSize: Int,
    private val pollingDelay: Long,
    private val availableProcessors: Int = Runtime.getRuntime().availableProcessors()
) : CpuObserver {

    private var cpuObserverJob: Job? = null

    private val _usage = AtomicReference<Double>(0.0)
    override val usage: Double get() = _usage.get()

    override fun start() {
        cpuObserverJob = observer()
    }

    /**
     * Compatible only if uptime runs and its first line yields a numeric load.
     */
    override fun isDeviceCompatible(): Boolean {
        return try {
            !measureCpuUsage().isNaN()
        } catch (exception: Exception) {
            false
        }
    }

    override fun close() {
        cpuObserverJob?.cancel()
    }

    private fun observer(): Job = GlobalScope.launch(context) {
        val emaCalculator = CpuGauge(slidingWindowSize)
        while (isActive) {
            val measure = try {
                measureCpuUsage()
            } catch (e: Exception) {
                // The failure goes to the context's handler, and NaN is fed to the gauge so
                // polling keeps going.
                coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, e)
                Double.NaN
            }

            _usage.set(emaCalculator.update(measure))

            delay(pollingDelay)
        }
    }

    private fun measureCpuUsage(): Double = execute(arrayOf("uptime")) { lines ->
        parseUpTimeOutput(lines)
    }.let { load ->
        if (!load.isNaN()) {
            // Load is per-device, so it is scaled to a percentage of all cores. For example, a
            // load of 1.5 on 4 cores gives 37.5.
            load * 100 / availableProcessors
        } else {
            Double.NaN
        }
    }

    internal fun parseUpTimeOutput(lines: Sequence<String>): Double =
        lines.firstOrNull()?.let {
            parseUpTimeLine(it)
        } ?: Double.NaN

    // the uptime output ends with 3 columns of average CPU load, separated with commas.
    // Each column have the Linux load (eg. 1.43), which is the average number of process in the
    // run queue.
    // For this reason, the caller multiplies by 100 and divides by the number of cores.
    //
    // Takes the first of these columns
    internal fun parseUpTimeLine(line: String): Double? =
        line.split(':', ',')
            .asReversed()
            .asSequence()
            .drop(2)
            .firstOrNull()
            ?.toDoubleOrNull()
}
