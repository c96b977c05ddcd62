package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.handleException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * This class is responsible for:
 * - periodically submitting the collected traffic analytics, following the delays of the sending sequence
 * - handling submission failures without stopping the submission loop
 */

@DnaBean
class TrafficAnalyticsModule(
    private val context: CoroutineContext,
    private val trafficAnalytics: TrafficAnalytics,
    trafficSendingSequence: Sequence<Long>
) : AutoCloseable, AutoStartable {

    init {
        Logger.d(LogScope.ANALYTICS, "TrafficAnalyticsModule started")
    }

    private val trafficSendingSequence: Sequence<Long> = trafficSendingSequence

    /**
     * Stays null until start(), so calling close() before start() does nothing.
     */
    private var trafficAnalyticsJob: Job? = null

    override fun start() {
        // The first send happens only after the first tick, not as soon as start() is called.
        trafficAnalyticsJob = GlobalScope.launch(context) {
            val sendingTicker = Ticker(trafficSendingSequence)
            sendingTicker.tick()
            // Because this is a do-while, one send always follows the first tick, even when the
            // sequence has no further values.
            do {
                try {
                    trafficAnalytics.send()
                } catch (exception: Exception) {
                    handleException(exception)
                }
                // Ends once the sequence is exhausted, otherwise waits for the next tick before sending again
            } while (isActive && sendingTicker.hasNext().also { if (!it) return@launch }.apply { sendingTicker.tick() })
        }
    }

    override fun close() {
        trafficAnalyticsJob?.cancel()
    }
}
