package io.dravoza.dna.core.utils

import java.nio.ByteBuffer

/**
 * Return the first non null [ByteBuffer] capacity. This function assumes the capacity is always
 * the same for all [ByteBuffer] in the array
 *
 * @return the value of such a capacity, or 0 if there is no non null buffer
 */
internal fun Array<ByteBuffer?>.chunkCapacity(): Int =
        firstOrNull { it != null }?.capacity() ?: 0

/**
 * Copy each non null chunk into a shared byte array.
 *
 * @param block the block to execute on each chunk. It receives the bytes array and the number
 *              of bytes in it which contain actually useful data
 */
internal inline fun Array<ByteBuffer?>.copy(block: (ByteArray, Int) -> Unit) {
    // One array is reused for every chunk, so block must consume it before returning, and bytes
    // past the given count may be stale.
    val array = ByteArray(this.chunkCapacity())
    this.forEach {
        // A read-only duplicate is used so that rewinding leaves the original buffer's position
        // unchanged.
        val readOnly = it?.asReadOnlyBuffer()
        if (readOnly != null) {
            readOnly.rewind()
            readOnly.get(array, 0, readOnly.limit())
            block(array, readOnly.limit())
        }
    }
}

/**
 * Move the non null chunks into another chunk array, shifted by the given offset.
 *
 * @param chunkArray the chunk array to move into
 * @param offset the offset from the old position to the new one
 * @param block the block to execute to signal when something has been overwritten
 *
 */
internal inline fun Array<ByteBuffer?>.moveInto(chunkArray: Array<ByteBuffer?>,
                                                offset: Int,
                                                block: (ByteBuffer) -> Unit) {
    // Only whole chunks shift: an offset of 2500 with a capacity of 1024 moves each chunk by 2
    // slots.
    val excessOffset = offset / this.chunkCapacity()
    this.forEachIndexed { oldIndex, oldByteBuffer ->
        // Get the new representation index and move
        val newIndex = oldIndex + excessOffset
        if (oldByteBuffer != null) {
            // A buffer already in the target slot is handed to block before it is replaced, while
            // null source chunks leave their target slot untouched.
            val overwrittenByteBuffer = chunkArray[newIndex]
            if (overwrittenByteBuffer != null) {
                block(overwrittenByteBuffer)
            }
            chunkArray[newIndex] = oldByteBuffer
        }
    }
}
