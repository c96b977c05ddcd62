/*
 * Fills pool misses with direct ByteBuffers of chunkSize bytes, allocated outside the Java heap.
 */
package io.dravoza.dna.core.binary.store

import io.dravoza.dna.core.context.bean.DnaBean
import java.nio.ByteBuffer

@DnaBean
class DirectChunkPool(capacity: Int, chunkSize: Int) : ChunkPool(capacity, chunkSize) {

    override fun produceInstance(): ByteBuffer {
        return ByteBuffer.allocateDirect(chunkSize)
    }
}
