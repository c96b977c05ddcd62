/*
 * Throttles Analytics.send so that the request goes out only on every periodCount-th call. A
 * private counter increments on each call.
 */
package io.dravoza.dna.core.analytics

import kotlin.coroutines.CoroutineContext
import kotlin.sequences.Sequence
import okhttp3.Call

abstract class PeriodicAnalytics(private val periodCount: Int,
                                 context: CoroutineContext,
                                 callFactory: Call.Factory,
                                 retryDelaySequence: Sequence<Long>,
                                 targetPath: String,
                                 authHeader : Pair<String, String>)
    : Analytics(context, callFactory, retryDelaySequence, targetPath, authHeader), AutoCloseable {

    private var periods = 0

    override suspend fun send() {
        // With periodCount 3, calls 3, 6 and 9 send and the rest return at once. periodCount must
        // be nonzero, or the modulo throws.
        if (++periods % periodCount == 0)
            super.send()
    }
}
