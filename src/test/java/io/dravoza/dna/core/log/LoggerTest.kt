/*
 * Checks Logger's level filter through a sink that records each level it receives. restore() puts
 * back ERROR and a ChunkedSink because both are global settings.
 */
package io.dravoza.dna.core.log

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class LoggerTest {

    private val written = mutableListOf<LogLevel>()

    @After
    fun restore() {
        Logger.LOG_LEVEL = LogLevel.ERROR
        Logger.sink = ChunkedSink()
    }

    @Test
    fun aLevelLetsThroughItsOwnAndMoreSevereMessagesAndOffNone() {
        Logger.sink = object : LogSink {
            override fun write(logLevel: LogLevel, tag: String, message: String) {
                written.add(logLevel)
            }
        }
        Logger.LOG_LEVEL = LogLevel.WARNING
        // Every level except OFF is logged once. With WARNING set, only ERROR and WARNING reach
        // the sink, in declaration order.
        LogLevel.values().filter { it != LogLevel.OFF }.forEach { Logger.log(it, { "m" }, null, arrayOf()) }
        assertEquals(listOf(LogLevel.ERROR, LogLevel.WARNING), written)

        written.clear()
        Logger.LOG_LEVEL = LogLevel.OFF
        LogLevel.values().filter { it != LogLevel.OFF }.forEach { Logger.log(it, { "m" }, null, arrayOf()) }
        assertEquals(emptyList<LogLevel>(), written)
    }
}
