/*
 * Builds OkHttp GET requests whose headers come from a JSON object string. Each key and its string
 * value become one header, except keys the validator rejects as host. Keys matching
 * isPanamaAdditionalHeaders have their value expanded by AdditionalHttpHeader into several
 * headers. A parse failure is logged and does not abort the request.
 */
package io.dravoza.dna.core.http

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.AdditionalHttpHeader
import io.dravoza.dna.core.utils.HttpHeaderValidator
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Request
import org.json.JSONObject

@DnaBean
class RequestFactory {

    fun buildGetRequest(url: String, encodedHeaders: String): Request {

        // HttpUrl.parse returns null for a malformed URL, so the !! makes that case throw instead
        // of building a request.
        val httpUrl = HttpUrl.parse(url)!!

        return Request.Builder().get().url(httpUrl).headers(buildHeaders(encodedHeaders, httpUrl)).build()
    }

    private fun buildHeaders(encodedHeaders: String, httpUrl: HttpUrl): Headers {
        val headers = Headers.Builder()

        // A blank string yields an empty header set without any logging.
        if (encodedHeaders.isNotBlank()) {
            try {

                val headerJson = JSONObject(encodedHeaders)
                val iterator = headerJson.keys()

                while (iterator.hasNext()) {

                    iterator.next()?.let {

                        if (HttpHeaderValidator.isNotHost(it)) {

                            if (HttpHeaderValidator.isPanamaAdditionalHeaders(it)) {
                                val encodedHeadersValue = headerJson.getString(it)
                                // The callback adds each decoded name and value pair to the same
                                // builder.
                                AdditionalHttpHeader.decodeAdditionalHeaders(encodedHeadersValue) { name, value -> headers.add(name, value) }
                            } else {
                                headers.add(it, headerJson.getString(it))
                            }

                        }
                    }
                }
            } catch (exception: Throwable) {
                // Because the builder lives outside the try, headers added before a failure are
                // still returned.
                Logger.warn(exception, LogScope.HTTP) { "Impossible to parse headers [$encodedHeaders]" }
            }
        }

        return headers.build()

    }


}
