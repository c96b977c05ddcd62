/*
 * Tracks this process's CPU percentage by running top through a shell and picking the row whose
 * first column is its PID. After start, a coroutine in the given context samples repeatedly,
 * smooths each reading (NaN on failure) through a CpuGauge sized by slidingWindowSize, stores the
 * result atomically and waits pollingDelay. close cancels that job, and isDeviceCompatible runs
 * one blocking sample to check that a number can be parsed.
 */
package io.dravoza.dna.core.system

import android.os.Process
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.utils.execute
import io.dravoza.dna.core.utils.setAndGet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

@DnaBean
internal class CpuTopObserver(
    private val context: CoroutineContext,
    private val slidingWindowSize: Int,
    private val pollingDelay: Long,
    processId: Int = Process.myPid()
) : CpuObserver {

    private var cpuObserverJob: Job? = null
    /**
     * Matched with a trailing space so that PID 12 does not match a row for PID 123.
     */
    private val processLinePrefix = "$processId"
    private val splitRegex = " +".toRegex()

    private val _usage = AtomicReference<Double>(0.0)
    override val usage: Double get() = _usage.get()

    override fun start() {
        cpuObserverJob = observer()
    }

    override fun isDeviceCompatible(): Boolean {
        return try {
            // Any exception from running or parsing top counts as incompatible.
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
                // Failures go to any handler in the context and are sampled as NaN rather than
                // ending the loop.
                coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, e)
                Double.NaN
            }

            _usage.setAndGet(emaCalculator.update(measure))

            delay(pollingDelay)
        }
    }

    // Samples top twice, one second apart, listing only the PID and %CPU columns.
    private fun measureCpuUsage(): Double =
        execute(arrayOf("sh", "-c", "top -m 1000 -d 1 -n 2 -o PID,%CPU")) { lines ->
            parseTopOutput(lines)
        }

    /**
     * Only the last matching line counts, as top prints two samples and the second covers the interval.
     */
    internal fun parseTopOutput(lines: Sequence<String>): Double {
        return lines
            .map { it.trim() }
            .mapNotNull { parseProcessLine(it) }
            .lastOrNull() ?: Double.NaN
    }

    internal fun parseProcessLine(line: String): Double? {
        return when {
            line.startsWith("$processLinePrefix ") -> {
                // For example, "1234 7.5" splits into [1234, 7.5], and the second field is the
                // %CPU; a non-numeric value gives null.
                line.split(splitRegex)
                    .asSequence()
                    .drop(1)
                    .firstOrNull()
                    ?.toDoubleOrNull()
            }
            else -> null
        }
    }
}
