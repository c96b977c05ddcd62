/*
 * forgeManifestTargetUrl sends every request except the exact main-manifest request to
 * forgeTargetUrl; the only state is the manifest URL and the origin string built from it.
 */
package io.dravoza.dna.core.proxy

import io.dravoza.dna.core.utils.AbsoluteUrl
import java.net.URLDecoder
import okhttp3.HttpUrl

/**
 * Maps a path requested from the loopback proxy back to the origin. Absolute URLs of a rewritten
 * manifest carry their origin in a dnaOrigin query parameter (AbsoluteUrl); every other path
 * belongs to the origin of the original manifest.
 */
internal class TargetUrlManager(private val originalManifestUrl: HttpUrl) {

    private val originalOrigin = "${originalManifestUrl.scheme()}://${originalManifestUrl.host()}:${originalManifestUrl.port()}"

    fun forgeTargetUrl(uri: String, query: String?): HttpUrl {
        var origin = originalOrigin
        val keptParameters = mutableListOf<String>()
        query?.split('&')?.forEach { parameter ->
            if (parameter.startsWith("${AbsoluteUrl.DNA_REDIRECTION_QUERY}=")) {
                // The parameter is URL-decoded and not forwarded; if several appear, the last one
                // wins.
                origin = URLDecoder.decode(parameter.substringAfter('='), "UTF-8")
            } else if (parameter.isNotEmpty()) {
                // Drops the empty pieces left by && or a trailing &.
                keptParameters.add(parameter)
            }
        }
        // HttpUrl.parse gives null for an origin that is not a valid http or https URL, and that
        // throws here.
        val builder = HttpUrl.parse(origin)?.newBuilder()
            ?: throw IllegalArgumentException("Invalid origin $origin for $uri")
        // The origin's own path and query are replaced; uri goes in as an encoded path, with a
        // leading slash added if missing.
        return builder
            .encodedPath(if (uri.startsWith("/")) uri else "/$uri")
            .encodedQuery(if (keptParameters.isEmpty()) null else keptParameters.joinToString("&"))
            .build()
    }

    /**
     * The main manifest's own path gives back the original URL, query included, as the app gave
     * it; other manifests are forged as any other path.
     */
    fun forgeManifestTargetUrl(uri: String, query: String?): HttpUrl {
        val viaOrigin = query?.contains("${AbsoluteUrl.DNA_REDIRECTION_QUERY}=") ?: false
        // With no query, or the manifest's own query, the stored URL is returned untouched; a
        // redirection parameter forces forging instead.
        return if (!viaOrigin && uri == originalManifestUrl.encodedPath() && (query == null || query == originalManifestUrl.encodedQuery())) {
            originalManifestUrl
        } else {
            forgeTargetUrl(uri, query)
        }
    }

    fun isMainManifest(url: HttpUrl): Boolean =
        url.host() == originalManifestUrl.host() && url.port() == originalManifestUrl.port() &&
                url.encodedPath() == originalManifestUrl.encodedPath()
}
