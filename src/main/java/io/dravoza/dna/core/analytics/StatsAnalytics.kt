/*
 * Builds the body of the periodic stats request sent by PeriodicAnalytics to "$rootPath/stats".
 * The handler supplies the base stats object, and every reporter in the list then adds its fields
 * to it.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.media.LatencyReporter
import io.dravoza.dna.core.stream.ManifestInfoProvider
import io.dravoza.dna.core.utils.handleException

import kotlin.coroutines.CoroutineContext

import okhttp3.Call

import org.json.JSONObject

class StatsAnalytics(
    private val analyticsHandler: AnalyticsHandler,
    private val analyticsReporters: List<AnalyticsReporter>,
    private val manifestInfoProvider: ManifestInfoProvider,
    context: CoroutineContext,
    callFactory: Call.Factory,
    retryDelaySequence: Sequence<Long>,
    tickInterval: Int,
    rootPath: String,
    authHeader: Pair<String, String>
) : PeriodicAnalytics(
    tickInterval,
    context,
    callFactory,
    retryDelaySequence,
    "$rootPath/stats",
    authHeader
) {
    override suspend fun buildRequestBody(): JSONObject {
        // For live streams, reporters that also implement LatencyReporter refresh their latency
        // before any reporter writes the payload.
        if (manifestInfoProvider.isLive)
            analyticsReporters
                .filterIsInstance<LatencyReporter>()
                .forEach { it.updateLatency() }

        // Reporters write in list order. If one throws, the exception goes to handleException and
        // the remaining reporters still run, so the body may lack that reporter's fields.
        return analyticsHandler.getStatsAnalytics().also { payload ->
            analyticsReporters.forEach {
                try {
                    it.appendStatsAnalytics(payload)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }
}
