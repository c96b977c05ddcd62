/*
 * Builds the request body for the traffic-v2 path. It takes the object the handler returns and
 * lets each reporter add to it, leaving sending and retries to Analytics.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.utils.handleException
import okhttp3.Call
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

class TrafficAnalytics(private val analyticsHandler: AnalyticsHandler,
                                private val analyticsReporters: List<AnalyticsReporter>,
                                context: CoroutineContext,
                                callFactory: Call.Factory,
                                retryDelaySequence: Sequence<Long>,
                                rootPath: String,
                                authHeader: Pair<String, String>) :
    Analytics(context, callFactory, retryDelaySequence, "$rootPath/traffic-v2", authHeader) {

    override suspend fun buildRequestBody(): JSONObject {
        // Reporters append to whatever object the handler returns, and that same object is the
        // body that gets sent.
        val analyticsJsonObject = analyticsHandler.getTrafficAnalytics()

        analyticsReporters.forEach {
            // A reporter that throws is handled and skipped, without stopping the reporters after
            // it.
            try {
                it.appendTrafficAnalytics(analyticsJsonObject)
            } catch (e: Exception) {
                handleException(e)
            }
        }

        return analyticsJsonObject
    }
}
