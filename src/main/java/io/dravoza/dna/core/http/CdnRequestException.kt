package io.dravoza.dna.core.http

import io.dravoza.dna.core.error.DnaException

/**
 * Details and cause are optional and default to null.
 */
class CdnRequestException(title: String, details: String?=null, e: Exception?=null) : DnaException(title, details, e)
