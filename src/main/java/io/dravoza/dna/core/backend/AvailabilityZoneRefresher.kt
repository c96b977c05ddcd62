/*
 * Periodically refreshes the availability zone: start launches a coroutine in the given context
 * that alternates ticker ticks with refreshAvailabilityZone. Each refresh posts a request through
 * executeHttpRequest with the delay sequence and turns a 200 response body into a zone. A non-null
 * result is handed to the DnaCoroutineContext of the running coroutine.
 */
package io.dravoza.dna.core.backend

import io.dravoza.dna.core.analytics.Ticker
import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.loader.parseAvailabilityZone
import io.dravoza.dna.core.http.circuitbreaker.InvalidResponseBodyException
import io.dravoza.dna.core.http.circuitbreaker.UnexpectedResponseCodeException
import io.dravoza.dna.core.http.circuitbreaker.executeHttpRequest
import io.dravoza.dna.core.utils.loadBodyString
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.sequences.Sequence
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.Call
import org.json.JSONObject

@DnaBean
class AvailabilityZoneRefresher(
    private val callFactory: Call.Factory,
    private val ticker: Ticker,
    private val delaySequence: Sequence<Long>,
    private val dravozaKey: String,
    private val contentId: String,
    private val context: CoroutineContext
) : AutoCloseable, AutoStartable {
    /**
     * Stays null until start runs, so close before start does nothing.
     */
    private var refresherJob: Job? = null

    override fun start() {
        refresherJob = refreshJob()
    }

    override fun close() {
        refresherJob?.cancel()
    }

    internal fun refreshJob() = GlobalScope.launch(context) {
        // The first refresh always follows one tick. Later refreshes run only while the job is
        // active and the ticker has a next tick, so an exhausted ticker ends the job.
        ticker.tick()
        refreshAvailabilityZone()
        while (isActive && ticker.hasNext()) {
            ticker.tick()
            refreshAvailabilityZone()
        }
    }

    internal suspend fun refreshAvailabilityZone() {
        val request = buildAvailabilityZoneRequest(dravozaKey, contentId)
        val execution = callFactory.executeHttpRequest(delaySequence, request) {
            // The status check comes before the body is read, so a non-200 response throws without
            // loading it.
            if (it.code() != HTTP_SUCCESS_CODE) {
                throw UnexpectedResponseCodeException(details = it.toString())
            }
            val bodyStr = it.loadBodyString()
            try {
                val json = JSONObject(bodyStr)
                parseAvailabilityZone(json)
            } catch (exception: Exception) {
                // Any JSON or parse failure is rethrown with the response and raw body, and the
                // original error is kept as the cause.
                throw InvalidResponseBodyException(details = "${it.toString()}, body=${bodyStr}", cause = exception)
            }
        }
        // When orNull is null, or no DnaCoroutineContext element is present, the zone is dropped.
        execution.orNull?.let {
            val dnaContext = coroutineContext[DnaCoroutineContext]
            dnaContext?.updateAvailabilityZone(it)
        }
    }

    companion object {
        private const val HTTP_SUCCESS_CODE = 200
    }
}
