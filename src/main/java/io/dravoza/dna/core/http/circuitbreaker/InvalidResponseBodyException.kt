/*
 * Backend request failure for a malformed response body, which ExecutionResult retries.
 */
package io.dravoza.dna.core.http.circuitbreaker

class InvalidResponseBodyException(
    title: String = "Invalid response body",
    details: String? = null,
    cause: Exception? = null
) : BackendRequestException(title, details, cause)
