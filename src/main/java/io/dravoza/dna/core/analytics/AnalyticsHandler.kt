/*
 * Fetches analytics as JSON by sending fixed script calls through the shared CallExecutor. The
 * four suspend getters await a string result, parse it, and return an empty JSONObject after
 * passing any Exception to handleException. getPublicAnalytics instead hands its call and callback
 * to postString and returns at once, with no parsing or error handling.
 */
package io.dravoza.dna.core.analytics

import android.webkit.ValueCallback
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.handleException
import io.dravoza.dna.core.utils.toJsonObject
import org.json.JSONObject

class AnalyticsHandler(private var callExecutor: CallExecutor) {

    suspend fun getStatsAnalytics(): JSONObject {
        // Both a failed call and a reply that toJsonObject cannot parse end in the catch, so
        // callers get an empty object rather than an exception.
        return try {
            callExecutor.executeString("Panama.getStatsAnalytics();")
                .toJsonObject()
        } catch (exception: Exception) {
            handleException(exception)
            JSONObject()
        }
    }

    suspend fun getTrafficAnalytics(): JSONObject {
        return try {
            callExecutor.executeString("Panama.getTrafficAnalytics();")
                .toJsonObject()
        } catch (exception: Exception) {
            handleException(exception)
            JSONObject()
        }
    }

    suspend fun getControlAnalytics(): JSONObject {
        return try {
            callExecutor.executeString("Panama.getControlAnalytics();")
                .toJsonObject()
        } catch (exception: Exception) {
            handleException(exception)
            JSONObject()
        }
    }

    suspend fun getConnectionAnalytics(): JSONObject {
        return try {
            callExecutor.executeString("Panama.getConnectionAnalytics();")
                .toJsonObject()
        } catch (exception: Exception) {
            handleException(exception)
            JSONObject()
        }
    }

    fun getPublicAnalytics(resultCallback: ValueCallback<String>) {
        // Any result reaches resultCallback as a String that this class does not parse.
        callExecutor.postString("Panama.getPublicAnalytics();", resultCallback)
    }
}
