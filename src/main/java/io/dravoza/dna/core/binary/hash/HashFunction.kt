/*
 * Returns one CRC-32 over the chunks as a signed Int, so a result with the top bit set comes out
 * negative.
 */
package io.dravoza.dna.core.binary.hash

import java.nio.ByteBuffer
import java.util.zip.CRC32

/**
 * Hash of a segment held in chunks: CRC-32 of its first size bytes, taken chunk after chunk from
 * each chunk's start. Peers compare it to trust a segment received from another peer.
 */
internal object HashFunction {
    fun computeHash(chunks: Array<ByteBuffer?>, size: Int): Int {
        val crc = CRC32()
        var remaining = size
        for (chunk in chunks) {
            if (remaining <= 0 || chunk == null) break
            // duplicate shares the bytes but not the position or limit, so the caller's buffer is
            // left unchanged.
            val view = chunk.duplicate().apply { rewind() }
            // For example, size 10 over chunk limits 4 and 8 hashes 4 bytes, then 6.
            val length = minOf(remaining, view.limit())
            view.limit(length)
            crc.update(view)
            remaining -= length
        }
        return crc.value.toInt()
    }
}
