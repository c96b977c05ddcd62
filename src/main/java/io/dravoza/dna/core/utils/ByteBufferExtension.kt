/*
 * Relative reads and writes at the buffer's position. Masking turns a stored 0xFF byte into 255
 * rather than -1, and writes keep only the low bits.
 */
package io.dravoza.dna.core.utils

import java.nio.ByteBuffer

fun ByteBuffer.unsignedShort(): Int {
    return this.short.toInt() and 0xFFFF
}

fun ByteBuffer.putUnsignedShort(value: Int): ByteBuffer {
    return this.putShort((value and 0xffff).toShort())
}

fun ByteBuffer.unsignedByte(): Int {
    return this.get().toInt() and 0xFF
}

fun ByteBuffer.putUnsignedByte(value: Int): ByteBuffer {
    return this.put((value and 0xff).toByte())
}
