/*
 * Periodically polls the throttling endpoints on a coroutine and forwards the config and stats
 * response bodies to the throttling handler, counting failed polls for analytics. start launches
 * the job and close cancels it. The job waits one poll interval before its first poll, then
 * repeats while poll returns true. After a failure, poll returns false only when stopOnFailure is
 * set. The companion builds a strategy from native configuration and yields null whenever a
 * required value is missing or invalid.
 */
package io.dravoza.dna.core.monitoring.upload

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.loader.NativeConf
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.increment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.HttpUrl
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext

@DnaBean
class UploadThrottler(
    private val context: CoroutineContext,
    private val dispatcher: CoroutineContext = Dispatchers.Default,
    private val callFactory: Call.Factory,
    private val uploadThrottlingHandler: UploadThrottlingHandler,
    private val strat: UploadThrottlingStrategy)
    : AutoCloseable, AutoStartable,
    AnalyticsReporter {

    private var job: Job? = null

    private val poller: Poller = BouyguesPoller(callFactory, strat)

    private val pollFailedCount = AtomicInteger(0)

    @Throws(JSONException::class)
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        // getAndSet(0) reports the failures counted since the previous report and resets the
        // counter in one atomic step, so each payload covers only its own period.
        statsPayload.put(STAT_FIELD_API_CALL_FAILED_COUNT, pollFailedCount.getAndSet(0))
    }

    override fun start() {
        job = buildJob()
    }

    @Synchronized
    override fun close() {
        job?.cancel()
    }

    internal fun buildJob(): Job {
        return GlobalScope.launch(context + dispatcher) {
            Logger.d(LogScope.HTTP) { "[UPLOAD-TROT] UploadThrottler started" }
            delay(strat.pollIntervalMs)

            // The loop ends when the job is cancelled or when poll returns false; a cancelled
            // delay also ends the coroutine by throwing.
            while (isActive && poll()) {
                delay(strat.pollIntervalMs)
            }

            Logger.d(LogScope.HTTP) { "[UPLOAD-TROT] Shutdown with Peer-Agent" }
        }
    }

    internal suspend fun poll() = try {
        Logger.d(LogScope.HTTP) { "[UPLOAD-TROT] Starting poll" }
        // A null response, or a missing CONFIG or STATS entry, makes these assertions throw; the
        // catch below counts that as a failed poll.
        val resp = poller.poll()!!
        Logger.d(LogScope.HTTP) { "[UPLOAD-TROT] Poll successful, forwarding to PA" }
        val configResponseBody = resp[UTUrlType.CONFIG]!!
        val statsResponseBody = resp[UTUrlType.STATS]!!
        uploadThrottlingHandler.pushThrottlingData(configResponseBody, statsResponseBody)
        true
    } catch (e: Exception) {
        // Every failure is counted here, whether or not polling continues.
        pollFailedCount.increment()
        Logger.d(LogScope.HTTP) { "[UPLOAD-TROT] Polling failed with ${e.message}" }
        // Returning true keeps the loop running after a failure; it stops only when the strategy
        // says to.
        !strat.stopOnFailure
    }

    companion object {
        @JvmStatic
        val THROTTLING_API_URLS = "THROTTLING_API_URLS"
        @JvmStatic
        val THROTTLING_API_POLL_INTERVAL = "THROTTLING_API_POLL_INTERVAL"
        @JvmStatic
        val THROTTLING_API_STOP_ON_FAILURE = "THROTTLING_API_STOP_ON_FAILURE"

        @JvmStatic
        val STAT_FIELD_API_CALL_FAILED_COUNT = "routerApiCallFailedCount"

        fun extractUploadThrottlingStrategy(conf: NativeConf): UploadThrottlingStrategy? {
            val urls: Array<String>? =
                    conf.arrayStringConfigurations[THROTTLING_API_URLS]

            // poll interval is floored at 300 ms
            val pollInterval: Long? = (conf.numberConfigurations[THROTTLING_API_POLL_INTERVAL] as Number?)?.let {
                // For example, a configured 120 becomes 300, while 5000 stays 5000; a missing
                // value stays null and rejects the strategy.
                Math.max(300, it.toLong())
            }

            // A missing flag defaults to false, so polling continues after failures.
            val stopOnFailure = (conf.booleanConfigurations[THROTTLING_API_STOP_ON_FAILURE] as Boolean?).let {
                it ?: false
            }

            // At least one URL per UTUrlType is required; extra URLs are allowed.
            return if (pollInterval != null &&
                    urls != null &&
                    urls.size >= UTUrlType.values().size) {
                // If HttpUrl.parse rejects any URL, including an extra one, the whole strategy is
                // null.
                for (url in urls) if (HttpUrl.parse(url) == null) return null

                UploadThrottlingStrategy(
                        urls = urls.toList(),
                        pollIntervalMs = pollInterval,
                        stopOnFailure = stopOnFailure
                )
            } else {
                null
            }
        }
    }
}
