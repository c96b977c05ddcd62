/*
 * Hashes stored binary data when JavaScript asks and gathers hashing statistics for analytics.
 * Each forge call starts a coroutine under the DNA context, a shared supervisor and the
 * dispatcher. The coroutine reads the data by id, hashes its chunks and returns the result through
 * HashHandler. Coroutines update the counters concurrently, so the counters are atomic, and each
 * analytics report reads and resets them. Closing cancels the supervisor, which ends pending hash
 * jobs.
 */
package io.dravoza.dna.core.binary.hash

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.binary.store.BinaryDataStore
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.PanamaInteractor
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

@DnaBean
internal class HashInteractor(
    private val hashHandler: HashHandler,
    private val binaryDataStore: BinaryDataStore,
    private val dnaCoroutineContext: CoroutineContext,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Default
) : PanamaInteractor, AnalyticsReporter, AutoCloseable {

    override fun name(): String = "HashInteractor"

    /**
     * This is the parent job of every forge coroutine. Being a SupervisorJob, one failing hash
     * does not cancel the others, while cancelling it ends them all.
     */
    private val supervisor = SupervisorJob()

    private val hashCheckCounter = AtomicInteger(0)
    private val byteHashed = AtomicLong(0)
    private val timeSpentHashing = AtomicLong(0)

    @JavascriptInterface
    fun forge(binaryDataId: String, size: Int) {
        // The call returns at once, and JavaScript learns the outcome only through the callback.
        GlobalScope.launch(dnaCoroutineContext + supervisor + dispatcher) {
            try {
                // A missing id throws here and takes the failure path below.
                val binaryData = binaryDataStore.get(binaryDataId)!!
                val time = System.currentTimeMillis()
                hashHandler.onHashForged(binaryDataId, size, HashFunction.computeHash(binaryData.chunks, size))
                // The measured span includes the callback dispatch as well as the hash itself.
                val timeSpent = System.currentTimeMillis() - time
                Logger.d(LogScope.BINARY, LogScope.JS) { "[HASH] Hash completed -> binaryData:$binaryData duration:$timeSpent" }

                hashCheckCounter.incrementAndGet()
                // The bytes counted are the requested size, not the length of the stored data.
                byteHashed.addAndGet(size.toLong())
                timeSpentHashing.addAndGet(timeSpent)
            } catch (e: Exception) {
                Logger.d(LogScope.BINARY, LogScope.JS, throwable = e) { "[HASH] Hash failed -> id:$binaryDataId" }
                // Int.MIN_VALUE is sent as the hash on failure, so JavaScript still gets a reply
                // for this id.
                hashHandler.onHashForged(binaryDataId, size, Int.MIN_VALUE)
                // Because the exception is caught, it is forwarded by hand to any
                // CoroutineExceptionHandler in the context.
                coroutineContext[CoroutineExceptionHandler]?.handleException(coroutineContext, e)
            }
        }
    }

    @Throws(JSONException::class)
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        val hashAnalytics = statsPayload.getOrInsertJSONObject("native", "binaryData", "hash")

        // getAndSet(0) makes each report cover only the time since the previous one. The three
        // resets are separate, so a hash finishing mid-report may be split across two reports.
        hashAnalytics.put("timeSpentHashing", timeSpentHashing.getAndSet(0))
        hashAnalytics.put("byteHashed", byteHashed.getAndSet(0))
        hashAnalytics.put("hashCheckCount", hashCheckCounter.getAndSet(0))
    }

    override fun close() {
        supervisor.cancel()
    }
}
