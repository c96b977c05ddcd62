/*
 * Runs analytics in one coroutine launched on the given context: support analytics first, then
 * rounds in which every periodic analytics is sent, paced by a Ticker built from the sending
 * sequence, and finally end-of-session analytics. Each send has its own catch that passes the
 * error to handleException, so one failing sender neither stops the others nor ends the job.
 * Nothing runs until start is called, and close only cancels the job that start created.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.handleException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

@DnaBean
internal class AnalyticsModule(
        private val context: CoroutineContext,
        private val periodicAnalytics: List<PeriodicAnalytics>,
        private val supportAnalytics: SupportAnalytics,
        private val endSessionAnalytics: EndSessionAnalytics,
        private val analyticsSendingSequence: Sequence<Long>
) : AutoStartable, AutoCloseable {

    /**
     * Null until start runs, so close does nothing before that.
     */
    private var analyticsJob: Job? = null

    init {
        Logger.d(LogScope.ANALYTICS, "AnalyticsModule start with ${periodicAnalytics.size} type of periodic analytics")
    }

    override fun start() {
        analyticsJob = GlobalScope.launch(context) {
            try {
                try {
                    supportAnalytics.send()
                } catch (e: Exception) {
                    handleException(e)
                }
                val ticker = Ticker(analyticsSendingSequence)
                // The first round of periodic sends comes after one tick, and each later round
                // after another tick.
                ticker.tick()
                while (true) {
                    periodicAnalytics.forEach {
                        try {
                            it.send()
                        } catch (e: Exception) {
                            handleException(e)
                        }
                    }
                    // Checked only after a whole round, so a cancelled job still finishes its
                    // current round before leaving the loop.
                    if (!isActive || !ticker.hasNext()) break
                    ticker.tick()
                }
            } finally {
                // End-of-session analytics are sent even when the job is cancelled or fails
                try {
                    endSessionAnalytics.send()
                } catch (e: Exception) {
                    handleException(e)
                }
            }
        }
    }

    override fun close() {
        // Cancellation unwinds the coroutine into its finally block, which is where the
        // end-of-session send happens.
        analyticsJob?.cancel()
    }
}
