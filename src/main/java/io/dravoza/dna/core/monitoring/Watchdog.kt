/*
 * Runs a background coroutine that polls every watcher at a fixed interval and takes the highest
 * threat level each round. Polling stops for good when that level is critical, when a watcher
 * throws, or when close cancels the job. start launches the loop and close cancels it. Each
 * round's level is counted in a shared JSON object, which the analytics hook hands out and
 * replaces with an empty one.
 */
package io.dravoza.dna.core.monitoring

import io.dravoza.dna.core.State
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import io.dravoza.dna.core.utils.increment
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

@DnaBean
internal class Watchdog(
    private val stateManager: StateManager,
    private val watchers: List<Watcher>,
    private val context: CoroutineContext,
    private val refreshDelayInMs: Long,
    private val dispatcher: CoroutineContext = Dispatchers.Default
) : AutoCloseable, AutoStartable, AnalyticsReporter {

    /**
     * Holds the job launched by start so that close can cancel it; it is null before start.
     */
    private var watchdogJob: Job? = null

    /**
     * Counts polling rounds, keyed by each level's prettyName, since the last analytics report.
     */
    private var threatLevelCountReference: AtomicReference<JSONObject> = AtomicReference(JSONObject())

    override fun start() {
        watchdogJob = watchdog()
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        // The counts are swapped for a fresh empty object, so each report carries only the rounds
        // since the previous one; for example, three LOW rounds are reported once and then start
        // again from zero.
        statsPayload.getOrInsertJSONObject("native", "watchdog")
            .put("threatLevels", threatLevelCountReference.getAndSet(JSONObject()))
    }

    @Synchronized
    override fun close() {
        watchdogJob?.cancel()
    }

    /**
     * The job is launched in GlobalScope, so it is tied to no caller's lifetime and ends only
     * through close, a critical level or a failure.
     */
    internal fun watchdog() = GlobalScope.launch(context + dispatcher) {
        if (Logger.shouldLog(LogLevel.DEBUG)) {
            Logger.sink.write(
                LogLevel.DEBUG,
                "[DNA]",
                Logger.logBuilder.makeFullLog(
                    LogLevel.DEBUG,
                    "Watchdog started with ${watchers.size} watchers",
                    null,
                    arrayOf(LogScope.WATCHDOG)
                )
            )
        }

        // The first round also waits a full delay, so watchers are not read at the moment of
        // start.
        delay(refreshDelayInMs)

        // Keeps polling until cancelled or a watcher reports a critical threat
        while (isActive && watchAll()) {
            delay(refreshDelayInMs)
        }

        if (Logger.shouldLog(LogLevel.DEBUG)) {
            Logger.sink.write(
                LogLevel.DEBUG,
                "[DNA]",
                Logger.logBuilder.makeFullLog(
                    LogLevel.DEBUG,
                    "Shutdown Peer-Agent",
                    null,
                    arrayOf(LogScope.WATCHDOG)
                )
            )
        }
        // This line is reached after a critical level or a caught exception; a cancellation thrown
        // from delay skips it.
        stateManager.updateState(State.DEFINITELY_DISABLED)

    }

    /**
     * Returns true to keep polling. The round's level is the maximum of all watcher results by
     * ThreatLevel's ordering, or LOW when there are no watchers; for example, LOW and CRITICAL
     * give CRITICAL, so it returns false.
     */
    internal suspend fun watchAll(): Boolean {

        try {
            (watchers.map { it.watch() }.maxOrNull() ?: ThreatLevel.LOW)
                .run {
                    if (Logger.shouldLog(LogLevel.DEBUG)) {
                        Logger.sink.write(
                            LogLevel.DEBUG,
                            "[DNA]",
                            Logger.logBuilder.makeFullLog(
                                LogLevel.DEBUG,
                                "Global ThreatLevel:$this",
                                null,
                                arrayOf(LogScope.WATCHDOG)
                            )
                        )
                    }
                    threatLevelCountReference.get().increment(prettyName)
                    return this != ThreatLevel.CRITICAL
                }

        } catch (exception: Exception) {
            // The failure goes to the context's exception handler if one is installed, and the
            // false below then ends the loop.
            coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, exception)
        }
        return false
    }
}
