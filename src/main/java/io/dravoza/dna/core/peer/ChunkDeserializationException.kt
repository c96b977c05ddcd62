/*
 * Signals a chunk decoding failure, with a fixed title, caller-supplied details and an optional
 * cause.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.error.DnaException

class ChunkDeserializationException(details: String, cause: Throwable? = null):
    DnaException(title = "Chunk decoding exception.",
                 details = details,
                 cause = cause)
