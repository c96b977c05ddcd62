/*
 * Backend request failure for an absent response body, also retried.
 */
package io.dravoza.dna.core.http.circuitbreaker

class MissingResponseBodyException(
        title: String = "Missing response body",
        details: String? = null
) : BackendRequestException(title, details)
