/*
 * Answers a proxy request with an HTTP redirect to the upstream URL instead of fetching the
 * content. accept always returns true, so this executor takes any URL it is asked about.
 */
package io.dravoza.dna.core.proxy

import io.dravoza.dna.core.log.LogScope.HTTP
import io.dravoza.dna.core.log.LogScope.PROXY
import io.dravoza.dna.core.log.logI
import io.dravoza.dna.core.proxy.server.ProxyRequest
import io.dravoza.dna.core.proxy.server.keepAlive
import io.dravoza.dna.core.proxy.server.redirect
import java.io.IOException
import java.io.OutputStream

internal class RedirectProxyRequestExecutor(private val targetUrlManager: TargetUrlManager) :
    ProxyRequestExecutor {

    override fun accept(url: String): Boolean {
        return true
    }

    @Throws(IOException::class)
    override suspend fun execute(proxyRequest: ProxyRequest, outputStream: OutputStream): Boolean {
        // Uses the same forgeTargetUrl mapping, query string included, that ProxyRequestFactory
        // uses for regular requests.
        val originUrl = targetUrlManager.forgeTargetUrl(proxyRequest.uri, proxyRequest.queryParameterString)
            .toString()
        logI(HTTP, PROXY) { "Redirecting request ${proxyRequest.uri} ===> $originUrl" }
        // The client's keep-alive preference is passed along. The result is whatever redirect
        // reports.
        return outputStream.redirect(proxyRequest.keepAlive(), originUrl)
    }
}
