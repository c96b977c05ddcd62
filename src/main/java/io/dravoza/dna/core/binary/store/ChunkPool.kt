/*
 * Pools ByteBuffer chunks without locks: a freed buffer is parked in an atomic array slot, and
 * that slot's index is pushed onto a linked stack whose head index and version are packed into one
 * AtomicLong. borrow pops an index and takes that slot's buffer, or creates a new one through
 * produceInstance when none is free.
 */
package io.dravoza.dna.core.binary.store

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import java.nio.Buffer
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.math.ceil
import org.json.JSONObject

/**
 * Treiber stack based chunk pool
 */
abstract class ChunkPool(val capacity: Int,
                         val chunkSize: Int) : AnalyticsReporter{

    private val reclaimedCount = AtomicInteger(0)
    private val failedReclaimedCount = AtomicInteger(0)

    @Volatile
    private var top = AtomicLong(0L)
    /**
     * E.g. capacity 100: 399 gives 256, so maxIndex is 512 and shift is 23; hash then yields
     * 0..511, slots 1..512 are used, and 0 marks an empty stack.
     */
    private val maxIndex = (Integer.highestOneBit(capacity * 4 - 1)) * 2
    private val shift = Integer.numberOfLeadingZeros(maxIndex) + 1
    private val instances = AtomicReferenceArray<ByteBuffer?>(maxIndex + 1)
    private val next = IntArray(maxIndex + 1)

    fun allocate(size: Int): Array<ByteBuffer?> {
        // Only sizes the array: size 4097 with chunkSize 4096 gives 2 null slots, and size 0 gives
        // none.
        val chunkCount = ceil(size.toDouble() / chunkSize.toDouble()).toInt()
        return Array(chunkCount) { null }
    }

    fun borrow(): ByteBuffer {
        // clear resets the position and limit of a reused buffer but not its bytes.
        return (tryPop()?.clearInstance() ?: produceInstance())
    }

    fun recycle(chunk: ByteBuffer) {
        tryPush(chunk)
    }

    fun recycle(chunks: Array<ByteBuffer?>) {
        chunks.apply {
            val size = this.size
            if (size > 0) {
                forEachIndexed { i, chunk ->
                    chunk?.apply { recycle(this) }
                    this[i] = null
                }
            }
        }
    }

    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        statsPayload.getOrInsertJSONObject("native", "binaryData")
                .put("chunkFailedRecycledCount", failedReclaimedCount.getAndSet(0))
                .put("chunkRecycledCount", reclaimedCount.getAndSet(0))
    }

    protected abstract fun produceInstance(): ByteBuffer

    private fun ByteBuffer.clearInstance(): ByteBuffer {
        (this as Buffer).clear()
        return this
    }

    private fun tryPush(instance: ByteBuffer): Boolean {
        // Probes from the hashed slot down through 8 slots, wrapping from 1 to maxIndex.
        var i = (hash(System.identityHashCode(instance))) + 1
        for (pass in 0 until 8) {
            if (instances.compareAndSet(i, null, instance)) {
                reclaimedCount.getAndIncrement()
                pushTop(i)
                return true
            } else {
                i--
                if (i == 0) {
                    i = maxIndex
                }
            }
        }
        // With all 8 probed slots taken, the buffer is not kept, and the miss is counted.
        failedReclaimedCount.getAndIncrement()
        return false
    }

    private fun tryPop(): ByteBuffer? {
        val u = popTop()
        // getAndSet takes the buffer and frees the slot in one step.
        return if (u != 0) instances.getAndSet(u, null) else null
    }

    /**
     * Fibonacci hashing
     * */
    private fun hash(h: Int): Int {
        return -0x61c88647 * h ushr shift
    }

    private fun pushTop(u: Int) {
        require(u > 0) { "index should be positive" }

        var oldTop: Long
        var newTop: Long
        do {
            oldTop = top.get()
            // The pushed index links to the old head; the high 32 bits hold a version raised on
            // each push and pop so that stale compareAndSets fail, e.g. top (5<<32)|7 pushing 3
            // becomes (6<<32)|3 with next[3] = 7.
            next[u] = (0xFFFFFFFF and oldTop).toInt()
            newTop = (oldTop.fetchIncrementVersion() shl 32) or u.toLong()
        } while (!top.compareAndSet(oldTop, newTop))
    }

    private fun popTop(): Int {
        var oldTop: Long
        var newTop = 0L
        var u: Int

        do {
            oldTop = top.get()
            if (oldTop == 0L)
                return 0

            u = (0xFFFFFFFF and oldTop).toInt()
            // A nonzero top with index 0 is still empty, since the version outlives the last pop.
            if (u == 0)
                return 0

            newTop = (oldTop.fetchIncrementVersion() shl 32) or next[u].toLong()
        } while (!top.compareAndSet(oldTop, newTop))
        return u
    }

    private fun Long.fetchIncrementVersion() = ((this shr 32 and 0xFFFFFFFF) + 1)
}
