/*
 * Builds the JSON body for the support analytics endpoint under the root path. It starts from an
 * empty object and lets each reporter add its fields, leaving sending and retries to the Analytics
 * base class.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.utils.handleException
import okhttp3.Call
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

internal class SupportAnalytics(private val analyticsReporters: List<AnalyticsReporter>,
                                context: CoroutineContext,
                                callFactory: Call.Factory,
                                retryDelaySequence: Sequence<Long>,
                                rootPath: String,
                                authHeader: Pair<String, String>) :
        Analytics(context, callFactory, retryDelaySequence, "${rootPath}/support", authHeader) {

    override suspend fun buildRequestBody(): JSONObject {
        val analyticsJsonObject = JSONObject()

        analyticsReporters.forEach {
            // A reporter that throws is passed to handleException and skipped, so the rest still
            // add their fields and the body is still returned.
            try {
                it.appendSupportAnalytics(analyticsJsonObject)
            } catch (e: Exception) {
                handleException(e)
            }
        }

        return analyticsJsonObject
    }
}
