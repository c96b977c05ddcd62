/*
 * Error raised when a peer message cannot be encoded; details are required.
 */
package io.dravoza.dna.core.peer

import io.dravoza.dna.core.error.DnaException

internal class P2PMessageSerializationException(title: String, details: String, cause: Throwable? = null) : DnaException(title, details, cause)
