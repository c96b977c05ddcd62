/*
 * OkHttp interceptor that measures bandwidth on selected responses. A response is wrapped only if
 * it succeeds, has a body, targets a segment URL and arrives while the state manager reports an
 * error. The wrapper reports to both meters when the body is closed. All other responses pass
 * through unchanged.
 */
package io.dravoza.dna.core.http.bandwidth

import io.dravoza.dna.core.context.config.StreamFormat
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.Clock
import io.dravoza.dna.core.utils.SystemClock
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class BandwidthNetworkInterceptor(
    private val stateManager: StateManager,
    private val bandwidthMeterHandler: BandwidthMeterHandler,
    private val streamFormat: StreamFormat,
    private val clock: Clock = SystemClock
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        // Taken before proceed, so the measured duration covers waiting for the response as well
        // as reading the body.
        val startTime = clock.currentTimeMillis()
        val request = chain.request()
        val response = chain.proceed(request)

        try {
            val responseBody = response.body()
            if (response.isSuccessful && responseBody != null && stateManager.isInError() && streamFormat.isSegmentUrl(request.url())) {
                return response.newBuilder()
                    .body(ForwardingResponseBody(responseBody, bandwidthMeterHandler, startTime, clock))
                    .build()
            }

        } catch (ex: Exception) {
            // A failure while deciding or wrapping is only logged, and the unwrapped response is
            // returned.
            Logger.warn(ex, LogScope.HTTP)
        }

        return response
    }

}
