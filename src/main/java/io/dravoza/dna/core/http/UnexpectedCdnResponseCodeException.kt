/*
 * Signals an unexpected CDN status code, keeping the code and body and putting both, plus the
 * request, in its details.
 */
package io.dravoza.dna.core.http

import io.dravoza.dna.core.error.DnaException
import okhttp3.Request

class UnexpectedCdnResponseCodeException(request: Request, val code: Int, val body: String) :
    DnaException(title = "Unexpected cdn response code", details = "Code:$code request:$request body:$body")
