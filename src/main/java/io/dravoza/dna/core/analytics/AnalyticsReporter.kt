/*
 * Defines hooks that let a reporter add its fields to five kinds of analytics payload, each passed
 * in as a JSONObject.
 */
package io.dravoza.dna.core.analytics

import org.json.JSONException
import org.json.JSONObject

/**
 * Every hook has an empty default body, so an implementation overrides only the payloads it adds
 * to, and a JSONException it throws reaches the caller.
 */
interface AnalyticsReporter {
    @Throws(JSONException::class)
    fun appendSupportAnalytics(supportPayload: JSONObject) {}
    @Throws(JSONException::class)
    fun appendControlAnalytics(controlPayload: JSONObject) {}
    @Throws(JSONException::class)
    fun appendStatsAnalytics(statsPayload: JSONObject) {}
    @Throws(JSONException::class)
    fun appendTrafficAnalytics(trafficPayload: JSONObject) {}
    @Throws(JSONException::class)
    fun appendConnectionAnalytics(connectionPayload: JSONObject) {}
}
