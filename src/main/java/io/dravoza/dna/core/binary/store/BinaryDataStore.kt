/*
 * Keeps BinaryData entries in a map by id and decides when their chunks go back to the ChunkPool:
 * when an entry is replaced under the same id, when it is deleted, or when its chunks are merged
 * into another entry. Every map-changing call is synchronized on the store. getAndRemove instead
 * hands the chunks to the caller unrecycled and counts each call.
 */
package io.dravoza.dna.core.binary.store

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope as LS
import io.dravoza.dna.core.log.logD
import io.dravoza.dna.core.utils.chunkCapacity
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONObject

@DnaBean
class BinaryDataStore(private val chunkPool: ChunkPool) : AnalyticsReporter, AutoCloseable {

    private val store = HashMap<String, BinaryData>()

    private val forceRemoveCounter = AtomicInteger(0)

    val size: Int
        get() = store.size

    @Synchronized
    fun allocate(size: Int): String {
        // The pool only sizes an array of null slots here, one per chunkSize bytes rounded up, so
        // no buffer is borrowed.
        val chunks = chunkPool.allocate(size)
        val binaryData = BinaryData(chunks = chunks, size = size)
        logD(LS.BINARY, LS.JS) {
            "[STORE] BinaryData allocated -> $binaryData"
        }
        // An entry already under this id is replaced, and its chunks are recycled rather than
        // dropped.
        store.put(binaryData.id, binaryData)?.apply { chunkPool.recycle(this.chunks) }
        return binaryData.id
    }

    @Synchronized
    fun add(binaryData: BinaryData): String {
        logD(LS.BINARY, LS.JS) {
            "[STORE] BinaryData added -> $binaryData"
        }
        store.put(binaryData.id, binaryData)?.apply { chunkPool.recycle(this.chunks) }
        return binaryData.id
    }

    @Synchronized
    operator fun get(segmentId: String): BinaryData? {
        return store[segmentId]
    }

    @Synchronized
    fun getAndRemove(segmentId: String): BinaryData? {
        logD(LS.BINARY, LS.JS) {
            "[STORE] BinaryData force remove -> id:$segmentId "
        }
        forceRemoveCounter.incrementAndGet()
        return store.remove(segmentId)
    }

    @Synchronized
    fun merge(binaryDataIdSrc: String,
              binaryDataIdDest: String,
              offset: Int) {
        // Without this, removing the source would make the destination lookup miss, and the shared
        // chunks would be recycled.
        if (binaryDataIdSrc == binaryDataIdDest) return
        val sourceBinaryData: BinaryData? = store.remove(binaryDataIdSrc)
        sourceBinaryData?.run source@{
            val destBinaryData: BinaryData? = store[binaryDataIdDest]
            destBinaryData?.run {
                logD(LS.BINARY, LS.JS) {
                    "[STORE] BinaryData merged -> source:$sourceBinaryData dest:$destBinaryData"
                }
                val chunkCapacity = this@source.chunks.chunkCapacity()
                this@source.chunks.apply {
                    this.forEachIndexed { index, src ->
                        val destIndex = index + (offset / chunkCapacity)
                        src?.apply {
                            // Null source slots are skipped; a destination chunk about to be
                            // overwritten is recycled first.
                            this@run.chunks[destIndex]?.apply { chunkPool.recycle(this) }
                            this@run.chunks[destIndex] = src
                        }
                    }
                }
            }
            // The source is already out of the map, so with no destination its chunks are
            // recycled.
            if (destBinaryData == null) {
                chunkPool.recycle(this.chunks)
            }
        }
    }

    @Synchronized
    fun recycle(binaryDataId: String) {
        logD(LS.BINARY, LS.JS) {
            "[STORE] BinaryData deleted -> id:$binaryDataId"
        }
        store.remove(binaryDataId)?.apply { chunkPool.recycle(this.chunks) }
    }

    @Synchronized
    override fun close() {
        // Only empties the map; no chunk is recycled here.
        store.clear()
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload
                .getOrInsertJSONObject("native", "binaryData")
                .apply {
                    put("storeSizeSampled", store.size)
                    put("forceRemoveCount", forceRemoveCounter.getAndSet(0))
                }
    }
}
