/*
 * Builds upstream OkHttp GET requests from incoming proxy requests. The two builders differ only
 * in which TargetUrlManager method forges the URL, so the manifest and regular paths can map URIs
 * differently. Both copy the client's headers through mapHeaders, which filters and expands them
 * before they are attached.
 */
package io.dravoza.dna.core.proxy

import io.dravoza.dna.core.log.LogScope.PROXY
import io.dravoza.dna.core.log.logW
import io.dravoza.dna.core.proxy.server.ProxyRequest
import io.dravoza.dna.core.utils.AdditionalHttpHeader
import io.dravoza.dna.core.utils.HttpHeaderValidator
import java.io.UnsupportedEncodingException
import okhttp3.Headers
import okhttp3.Request

internal class ProxyRequestFactory(private val targetUrlManager: TargetUrlManager) {

    @Throws(UnsupportedEncodingException::class)
    fun buildRegularRequest(request: ProxyRequest): Request {
        return Request.Builder()
            .get()
            .url(targetUrlManager.forgeTargetUrl(request.uri, request.queryParameterString))
            .headers(mapHeaders(request.headers))
            .build()
    }

    @Throws(UnsupportedEncodingException::class)
    fun buildManifestRequest(request: ProxyRequest): Request {
        return Request.Builder()
            .get()
            .url(targetUrlManager.forgeManifestTargetUrl(request.uri, request.queryParameterString))
            .headers(mapHeaders(request.headers))
            .build()
    }

    /**
     * Entries with null values are skipped. Each header is added inside its own try, so an invalid
     * name or value that Headers.Builder.add rejects is logged and dropped without failing the
     * whole request.
     */
    private fun mapHeaders(originHeaders: Map<String, String?>): Headers {
        return Headers.Builder().apply {
            originHeaders.keys
                .forEach { key ->
                    originHeaders[key]?.let { value ->
                        try {
                            // Host is omitted so OkHttp derives it from the target URL.
                            // Accept-Encoding is omitted so OkHttp can request gzip itself and
                            // decompress the body transparently.
                            if (HttpHeaderValidator.isNotHost(key) && HttpHeaderValidator.isNotAcceptEncoding(key)) {
                                if (HttpHeaderValidator.isPanamaAdditionalHeaders(key)) {
                                    // One encoded value expands into separate header pairs. If
                                    // decoding throws, the catch drops the rest of that entry.
                                    AdditionalHttpHeader.decodeAdditionalHeaders(value) { k, v -> add(k, v) }
                                } else {
                                    add(key, value)
                                }
                            }
                        } catch (exception: Exception) {
                            logW(PROXY, throwable = exception) { "Header $key value invalid $value" }
                        }
                    }
                }
        }.build()
    }
}
