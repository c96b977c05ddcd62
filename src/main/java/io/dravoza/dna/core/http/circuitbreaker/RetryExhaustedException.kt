package io.dravoza.dna.core.http.circuitbreaker

import io.dravoza.dna.core.error.DnaException

/**
 * Raised when the retry policy gives up on contacting the backend
 */
class RetryExhaustedException(
  title: String = "Impossible to contact Dravoza backend",
  details: String? = null,
  cause: Throwable? = null
) : DnaException(title, details, cause) {
  constructor(request: String, cause: Throwable? = null) : this(details = "Request: $request", cause = cause)
}
