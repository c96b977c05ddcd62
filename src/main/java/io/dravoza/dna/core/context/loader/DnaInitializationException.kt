/*
 * Wraps an initialization failure's cause together with a message and details.
 */
package io.dravoza.dna.core.context.loader

import io.dravoza.dna.core.error.DnaException

class DnaInitializationException(message: String, details: String, e: Exception) : DnaException(message, details, e)
