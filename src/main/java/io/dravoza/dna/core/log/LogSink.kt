/*
 * Receives finished log lines; Logger writes through one, and ChunkedSink wraps another.
 */
package io.dravoza.dna.core.log

interface LogSink {
    fun write(logLevel: LogLevel, tag: String, message: String)
}
