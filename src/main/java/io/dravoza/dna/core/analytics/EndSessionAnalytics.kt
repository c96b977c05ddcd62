/*
 * Assembles the stats request body for the end of a session. It extends Analytics, targets
 * rootPath/stats and passes an empty retry delay sequence. Each reporter in turn adds its stats to
 * one shared JSON object.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.utils.handleException
import kotlin.coroutines.CoroutineContext
import kotlin.sequences.emptySequence
import okhttp3.Call
import org.json.JSONObject

class EndSessionAnalytics(private val analyticsReporters: List<AnalyticsReporter>,
                           context: CoroutineContext,
                           callFactory: Call.Factory,
                           rootPath: String,
                           authHeader: Pair<String, String>)
    : Analytics(context, callFactory, emptySequence(), "$rootPath/stats", authHeader) {

    override suspend fun buildRequestBody(): JSONObject {
        return JSONObject().also { bodyJson ->
            analyticsReporters.forEach {
                // A reporter that throws is passed to handleException and skipped, so later
                // reporters still append. Any fields it wrote before throwing stay in the body.
                try {
                    it.appendStatsAnalytics(bodyJson)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }

    override fun close() {
        //Nothing
    }
}
