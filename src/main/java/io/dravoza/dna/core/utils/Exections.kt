/*
 * Passes IOExceptions through unchanged and wraps every other exception in a 500
 * ResponseException.
 */
package io.dravoza.dna.core.utils

import io.dravoza.dna.core.proxy.server.ResponseException

import java.io.IOException

fun wrapProxyException(e: Exception): Exception {
    return if (e is IOException) {
        e
    } else {
        ResponseException(500, "UNEXPECTED EXCEPTION", e)
    }
}
