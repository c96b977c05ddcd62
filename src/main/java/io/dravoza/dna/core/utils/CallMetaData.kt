/*
 * Holds timing data about an HTTP call and is passed to response handlers.
 */
package io.dravoza.dna.core.utils

data class CallMetaData(val durationMs: Long)
