/*
 * Turns the analytics handler's JSON snapshot into the figures passed to an InformationCallback.
 * The cdn, p2p and upload values go through atomic fields, and the reporter's fallback CDN bytes
 * are added to the cdn figure.
 */
package io.dravoza.dna.core.analytics

import android.webkit.ValueCallback
import io.dravoza.dna.core.InformationCallback
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.utils.setIfBigger
import io.dravoza.dna.core.utils.toJsonObject
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.SupervisorJob

class AnalyticsService constructor(
    internal val stateManager: StateManager,
    internal val cdnAnalyticsReporter: CdnAnalyticsReporter,
    private val analyticsHandler: AnalyticsHandler
) : AutoCloseable {

    private val supervisor: CompletableJob = SupervisorJob()

    internal val latestCdn = AtomicLong(0L)
    internal val latestDna = AtomicLong(0L)
    internal val latestUpload = AtomicLong(0L)

    fun getPublicAnalytics(informationCallback: InformationCallback) {
        analyticsHandler.getPublicAnalytics(ValueCallback<String> {
            val raw = it.toJsonObject()
            // optLong yields 0 when a key is missing or not numeric. The value returned by
            // setIfBigger, not the raw one, is what reaches the callback.
            val cdn = latestCdn.setIfBigger(raw.optLong("cdn"))
            val dna = latestDna.setIfBigger(raw.optLong("p2p"))
            val upload = latestUpload.setIfBigger(raw.optLong("upload"))
            val peers = raw.optInt("peers", 0)
            // The reported cdn figure adds the reporter's running fallback total to the handler's
            // count, so 500 plus 120 gives 620.
            informationCallback.onInformation(stateManager.currentState, cdn + cdnAnalyticsReporter.totalFallbackCdn, dna, upload, peers)
        })
    }

    override fun close() {
        supervisor.cancel()
    }
}
