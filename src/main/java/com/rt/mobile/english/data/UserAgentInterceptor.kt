/*
 * Logs each outgoing request's URL, then sends a copy with a fixed User-Agent header on through
 * the OkHttp chain.
 */
package com.rt.mobile.english.data

import com.elvishew.xlog.XLog
import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    private val userAgent: String = "rtnews"


    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        XLog.tag("Request url:").i(original.url())
        // header() replaces any User-Agent already set, so exactly one is sent.
        val request = original.newBuilder()
                .header(USER_AGENT, userAgent)
                .build()
        return chain.proceed(request)
    }

    companion object {
        private const val USER_AGENT = "User-Agent"
    }
}
