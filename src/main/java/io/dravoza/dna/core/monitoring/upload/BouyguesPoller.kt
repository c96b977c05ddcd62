/*
 * Fetches each configured upload-throttling URL with a GET and collects the response bodies into a
 * map keyed by UTUrlType. The request list is built once, and its index matches UTUrlType
 * declaration order when the results are read back. If any response is rejected, the poll logs at
 * debug level and returns null.
 */
package io.dravoza.dna.core.monitoring.upload

import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.LoadedStringResponse
import io.dravoza.dna.core.utils.loadStringCancellably
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.Call
import okhttp3.Request

class BouyguesPoller(
        private val callFactory: Call.Factory,
        uploadThrottlingStrategy: UploadThrottlingStrategy
) : Poller {

    /**
     * Built once; list order decides which UTUrlType each response is stored under. URLs beyond
     * one per type are not polled.
     */
    private val requests = uploadThrottlingStrategy.urls.take(UTUrlType.values().size).map { Request.Builder().get().url(it).build() }

    /**
     * Accepts a response only if its status is below 400 and its body is present and not blank, so
     * code 200 with a body of "  " or a null body is rejected.
     */
    private val loadResponseOkCheck = { response: LoadedStringResponse ->
        response.code < 400 && response.body?.isNotBlank() ?: false
    }

    override suspend fun poll(): Map<UTUrlType, String>? {

        val deferredReqRespPairs = requests.map { request ->
            coroutineScope {
                async {
                    request to callFactory.newCall(request).loadStringCancellably()
                }
            }
        }

        val responses = mutableMapOf<UTUrlType, String>()

        // Results are checked in request order, so the first rejected index ends the poll even if
        // later requests succeeded.
        deferredReqRespPairs.forEachIndexed { index, deferredReqRespPair ->
            val (request, response) = deferredReqRespPair.await()
            // Position maps to UTUrlType declaration order.
            val urlType = UTUrlType.values()[index]

            if (!loadResponseOkCheck(response)) {
                val level = LogLevel.DEBUG
                if (Logger.shouldLog(level)) {
                    val message = Logger.logBuilder.makeFullLog(
                            level,
                            "[UPLOAD-TROT] UploadThrottler call failed for url -> ${request.url()}",
                            null,
                            arrayOf(LogScope.HTTP)
                    )
                    Logger.sink.write(level, "[DNA]", message)
                }
                return null
            }
            response.body?.let { responses[urlType] = it }
        }

        // Only a complete set of responses is reported
        return if (responses.size == requests.size) {
            responses
        } else {
            null
        }
    }
}
