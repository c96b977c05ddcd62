/*
 * Contract for proxy handlers: accept tests a URL, and execute writes the reply to the client
 * stream and returns a Boolean.
 */
package io.dravoza.dna.core.proxy

import io.dravoza.dna.core.proxy.server.ProxyRequest
import java.io.IOException
import java.io.OutputStream

internal interface ProxyRequestExecutor {

    fun accept(url: String): Boolean

    @Throws(IOException::class)
    suspend fun execute(proxyRequest: ProxyRequest, outputStream: OutputStream): Boolean
}
