/*
 * Fills pool misses with new heap-backed ByteBuffers of chunkSize bytes each.
 */
package io.dravoza.dna.core.binary.store

import io.dravoza.dna.core.context.bean.DnaBean
import java.nio.ByteBuffer

@DnaBean
class HeapChunkPool(capacity: Int, chunkSize: Int) : ChunkPool(capacity, chunkSize) {

    override fun produceInstance(): ByteBuffer {
        return ByteBuffer.allocate(chunkSize)
    }
}
