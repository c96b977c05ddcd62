/*
 * Builds the periodic body posted to rootPath/stats/connections. The handler supplies the base
 * JSON, and each reporter then appends to that same object in list order.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.utils.handleException
import okhttp3.Call
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

class ConnectionAnalytics(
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
    "$rootPath/stats/connections",
    authHeader
){
    override suspend fun buildRequestBody(): JSONObject {
        return analyticsHandler.getConnectionAnalytics().apply {
            analyticsReporters.forEach {
                // When one reporter throws, the exception goes to handleException and the loop
                // continues, so the remaining reporters still append.
                try {
                    it.appendConnectionAnalytics(this)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }
}
