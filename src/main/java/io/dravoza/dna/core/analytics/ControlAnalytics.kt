/*
 * Builds the periodic body posted to rootPath/stats/control. The handler's control JSON is the
 * base, and every reporter appends to it in list order.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.utils.handleException
import okhttp3.Call
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

class ControlAnalytics(
    private val analyticsHandler: AnalyticsHandler,
    private val analyticsReporters: List<AnalyticsReporter>,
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
    "$rootPath/stats/control",
    authHeader
) {
    override suspend fun buildRequestBody(): JSONObject {
        return analyticsHandler.getControlAnalytics().apply {
            analyticsReporters.forEach {
                // A throwing reporter is passed to handleException instead of aborting the build,
                // so the others still contribute.
                try {
                    it.appendControlAnalytics(this)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }
}
