/*
 * Reports a backend reply with an unexpected HTTP status, with a default title and no details.
 */
package io.dravoza.dna.core.http.circuitbreaker

class UnexpectedResponseCodeException(
  title: String = "Dravoza backend responded with an unexpected http code",
  details: String? = null
) : BackendRequestException(title, details)
