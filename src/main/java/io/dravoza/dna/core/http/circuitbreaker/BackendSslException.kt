package io.dravoza.dna.core.http.circuitbreaker

import io.dravoza.dna.core.error.DnaException

/**
 * The TLS handshake with the backend failed; not retried, as another attempt would fail the same.
 */
class BackendSslException(
    title: String = "SSL error while contacting Dravoza backend",
    details: String? = null
) : DnaException(title, details)
