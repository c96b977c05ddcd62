/*
 * Splits long log messages into numbered pieces before handing them to another sink, and can parse
 * such pieces back. write compares the length with LOG_MAX_SIZE: shorter messages pass through
 * unchanged, while longer ones go through Coder.encode and each chunk is written to downSink in
 * order. All chunks of one message share an identifier and carry their 1-based part number and the
 * total.
 */
package io.dravoza.dna.core.log

import java.util.UUID

class ChunkedSink(
        private val downSink: LogSink = ConsoleLogSink()
) : LogSink {
    companion object {
        const val LOG_MAX_SIZE = 3900
    }

    object Coder {
        fun shouldBeChunked(message: String): Boolean {
            return message.length >= LOG_MAX_SIZE
        }

        fun isChunked(rawChunk: String): Boolean {
            return rawChunk.startsWith("$PREFIX$SEPARATOR")
        }

        fun decode(rawChunk: String): Chunk {
            // limit = 4 keeps any underscores inside the data in the last field; the identifier is
            // millis, a dash and a UUID, so it has no underscores.
            rawChunk.split(SEPARATOR, limit = 4).let {
                val parts = it[2].split(PART_SEPARATOR)
                return Chunk(it[1], parts[0].toInt(), parts[1].toInt(), it[3])
            }
        }

        fun encode(message: String): List<String> {
            val identifier = "${System.currentTimeMillis()}-${UUID.randomUUID()}"
            // A message of exactly 3900 characters still takes this path and yields one chunk
            // marked 1/1, while 7800 characters give 1/2 and 2/2.
            return message.chunked(LOG_MAX_SIZE).mapIndexed { index, part -> "$PREFIX$SEPARATOR${identifier}$SEPARATOR${index + 1}$PART_SEPARATOR${message.chunked(LOG_MAX_SIZE).size}$SEPARATOR$part" }
        }

        private const val PREFIX = "CHUNKED"
        private const val SEPARATOR = "_"
        private const val PART_SEPARATOR = "/"

    }
    data class Chunk(
            val identifier: String,
            val partNumber: Int,
            val totalParts: Int,
            val data: String
    )

    private fun realWrite(logLevel: LogLevel, tag: String, message: String) {
        downSink.write(logLevel, tag, message)
    }

    override fun write(logLevel: LogLevel, tag: String, message: String) {
        if (Coder.shouldBeChunked(message))
            Coder.encode(message).forEach { realWrite(logLevel, tag, it) }
        else
            realWrite(logLevel, tag, message)

    }
}
