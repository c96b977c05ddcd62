/*
 * Runs an external command and passes its standard output to a caller's block as a lazy sequence
 * of lines, then returns the block's result. execute starts the process and hands it to useLines.
 */
package io.dravoza.dna.core.utils

import kotlin.io.lineSequence
import kotlin.io.use
import kotlin.sequences.Sequence

inline fun <T> execute(commands: Array<String>, noinline block: (Sequence<String>) -> T) : T {
    val process = Runtime.getRuntime().exec(commands)
    return process.useLines(block)
}

// The process is destroyed once its output has been read, also when reading fails.
fun <T> Process.useLines(block: (Sequence<String>) -> T): T {
    var exception: Throwable? = null
    try {
        // The sequence can only be read inside block, because use closes the reader as soon as
        // block returns.
        return this.inputStream.bufferedReader().use { block(it.lineSequence()) }
    } catch (e: Throwable) {
        exception = e
        throw e
    } finally {
        if (exception == null) {
            this.destroy()
        } else {
            try {
                this.destroy()
            } catch (destroyException: Throwable) {
                // A failure in destroy is attached to the original exception as suppressed, so it
                // never hides that exception.
                exception.addSuppressed(destroyException)
            }
        }
    }
}
