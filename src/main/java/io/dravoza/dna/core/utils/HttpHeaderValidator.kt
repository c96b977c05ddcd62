/*
 * Compares header names case-insensitively against fixed lowercase names, so isNotHost("HOST") is
 * false. The JvmStatic annotations let Java callers use these checks as static methods.
 */
package io.dravoza.dna.core.utils

object HttpHeaderValidator {
    /**
     * This constant is public so callers can use the name itself, unlike the three private ones.
     */
    const val PANAMA_ADDITIONAL_HEADERS = "x-panama-additional-headers"
    private const val HOST = "host"
    private const val SET_COOKIE = "set-cookie"
    private const val ACCEPT_ENCODING = "accept-encoding"

    @JvmStatic
    fun isNotHost(headerName: String): Boolean {
        return !HOST.equals(headerName, ignoreCase = true)
    }

    @JvmStatic
    fun isNotAcceptEncoding(headerName: String): Boolean {
        return !ACCEPT_ENCODING.equals(headerName, ignoreCase = true)
    }

    @JvmStatic
    fun isPanamaAdditionalHeaders(headerName: String): Boolean {
        return PANAMA_ADDITIONAL_HEADERS.equals(headerName, ignoreCase = true)
    }

    @JvmStatic
    fun isSetCookie(headerName: String): Boolean {
        return SET_COOKIE.equals(headerName, ignoreCase = true)
    }
}
