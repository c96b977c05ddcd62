/*
 * Serves manifest requests through the proxy. accept claims the urls that the stream format
 * recognises as manifests. execute fetches the upstream manifest and, on success, passes its body
 * to ManifestService as either the main or a playlist manifest before writing it to the client. A
 * 301 or 302 response may have its Location header rewritten. Every other status is relayed
 * unchanged.
 */
package io.dravoza.dna.core.stream

import android.net.Uri
import io.dravoza.dna.core.context.config.StreamFormat
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.proxy.ProxyRequestExecutor
import io.dravoza.dna.core.proxy.ProxyRequestFactory
import io.dravoza.dna.core.proxy.TargetUrlManager
import io.dravoza.dna.core.proxy.server.ProxyRequest
import io.dravoza.dna.core.proxy.server.keepAlive
import io.dravoza.dna.core.proxy.server.sendText
import io.dravoza.dna.core.utils.loadStringCancellably
import io.dravoza.dna.core.utils.relative
import io.dravoza.dna.core.utils.schemeHostPortCanonical
import java.io.OutputStream
import okhttp3.Call

internal class ManifestProxyRequestExecutor(private val callFactory: Call.Factory,
                                            private val manifestService: ManifestService,
                                            private val proxyRequestFactory: ProxyRequestFactory,
                                            private val targetUrlManager: TargetUrlManager,
                                            private val streamFormat: StreamFormat) : ProxyRequestExecutor {

    override fun accept(url: String): Boolean {
        return streamFormat.isManifestUrl(url)
    }

    override suspend fun execute(proxyRequest: ProxyRequest, outputStream: OutputStream): Boolean {
        val manifestRequest = proxyRequestFactory.buildManifestRequest(proxyRequest)
        // loadStringCancellably rethrows any load failure to the caller instead of sending a
        // response.
        val response = callFactory.newCall(manifestRequest).loadStringCancellably()

        // Only 2xx responses go through ManifestService; manifestContent stays null when the
        // response has no body.
        return if (response.code in 200..299) {
            // Main versus playlist is decided from the upstream request url built by the factory,
            // not from the incoming proxy request.
            val manifestUrl = manifestRequest.url()
            val isMainManifest = targetUrlManager.isMainManifest(manifestUrl)
            val manifestContent = response.body?.let {
                if (!isMainManifest) {
                    manifestService.loadPlaylistManifest(manifestUrl, it)
                } else {
                    manifestService.loadMainManifest(manifestUrl, it)
                }
            }
            // The upstream status, headers and media type are kept; only the body is replaced by
            // the service's result.
            sendText(outputStream, proxyRequest.keepAlive(), response.code, response.headers, response.mediaType, manifestContent)
        } else if (response.code == 301 || response.code == 302) {
            // Same-origin absolute redirects get a relative Location header
            val adjustedHeaders = runCatching {
                // A missing Location header makes this throw; onFailure logs it and getOrNull
                // leaves adjustedHeaders null.
                val location = response.headers["Location"]!!
                // A relative Location, or one whose scheme, host and port differ from the response
                // url, fails takeIf and leaves the headers unchanged.
                Uri.parse(location)
                    .takeIf { it != null && it.isAbsolute && response.url.schemeHostPortCanonical() == it.schemeHostPortCanonical() }
                    ?.let { uri ->
                        val newSchemelessLocationUrl = uri.relative().toString()
                        Logger.debug(LogScope.HTTP, LogScope.MEDIA) {
                            "Manifest redirect rewriting Location header for url ${response.url} from $location to $newSchemelessLocationUrl"
                        }
                        response.headers.newBuilder().set("Location", newSchemelessLocationUrl).build()
                    }
            }.onFailure {
                Logger.warn(LogScope.HTTP, LogScope.MEDIA) {
                    "Failed to rewrite manifest redirect Location header for url ${response.url} -> ${it.localizedMessage}"
                }
            }.getOrNull()

            // When no rewrite applied or it failed, the original upstream headers are sent along
            // with the unprocessed body.
            sendText(outputStream, proxyRequest.keepAlive(), response.code, adjustedHeaders ?: response.headers, response.mediaType, response.body)
        } else {
            // Any other status, including errors, is relayed with the upstream body as is.
            sendText(outputStream, proxyRequest.keepAlive(), response.code, response.headers, response.mediaType, response.body)
        }
    }
}
