/*
 * Reads text lines from the start of a RandomAccessFile. firstLine returns one line, and
 * lineSequence yields all the lines lazily. Both seek to offset zero, which moves the file's
 * shared pointer.
 */
package io.dravoza.dna.core.utils

import java.io.RandomAccessFile

internal fun RandomAccessFile.firstLine(): String {
    seek(0)
    return readLine()
}

internal fun RandomAccessFile.lineSequence(): Sequence<String> {
    return Sequence {
        object : Iterator<String> {
            var nextLine: String?

            init {
                // The seek runs each time iteration starts, so every new iterator begins again at
                // the top of the file.
                seek(0)
                nextLine = readLine()
            }

            override fun hasNext(): Boolean {
                return nextLine != null
            }

            override fun next(): String {
                val line = nextLine
                nextLine = readLine()
                return line!!
            }
        }
    }
}
