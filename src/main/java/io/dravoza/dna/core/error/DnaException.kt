/*
 * Base exception that uses its title as the message, with optional details text and an optional
 * cause.
 */
package io.dravoza.dna.core.error

open class DnaException(title: String, val details: String? = null, cause: Throwable? = null) : Exception(title, cause)
