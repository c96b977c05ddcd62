/*
 * Passes a message, an optional body and an optional cause straight to DnaException.
 */
package io.dravoza.dna.core.http

import io.dravoza.dna.core.error.DnaException

class CdnRequestException(message: String, body: String?=null, throwable: Exception?=null) : DnaException(message, body, throwable)
