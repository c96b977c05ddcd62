/*
 * Describes one binary payload as optional ByteBuffer chunks plus a byte size, with a string id
 * defaulting to the next value of a shared counter: "1", "2", and on.
 */
package io.dravoza.dna.core.binary.store

import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong

data class BinaryData(
        val id: String = idCounter.incrementAndGet().toString(),
        val chunks: Array<ByteBuffer?>,
        val size: Int) {

    // Equality ignores the chunk contents: only id and size are compared
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as BinaryData

        if (id != other.id) return false
        return size == other.size
    }

    override fun hashCode(): Int {
        // Built from the fields equals compares, so equal instances hash alike.
        return id.hashCode() * 31 + size
    }

    override fun toString(): String {
        return "BinaryData(id='$id', chunks=${chunks.size}, size=$size)"
    }

    companion object {
        private val idCounter = AtomicLong(0L)
    }
}
