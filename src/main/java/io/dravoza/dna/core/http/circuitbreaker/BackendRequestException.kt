package io.dravoza.dna.core.http.circuitbreaker

import io.dravoza.dna.core.error.DnaException

/**
 * A failed exchange with the backend; the retry loops of CircuitBreakers try such a request again.
 */
open class BackendRequestException(
    title: String,
    details: String? = null,
    cause: Throwable? = null
) : DnaException(title, details, cause)
