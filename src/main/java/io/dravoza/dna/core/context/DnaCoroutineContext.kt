/*
 * A coroutine context element that carries the router URL and a backend URL that can change. Any
 * coroutine holding the element can look it up through Key and read both URLs.
 * updateAvailabilityZone sets the backend URL, and the AtomicReference keeps that write visible to
 * readers on other threads.
 */
package io.dravoza.dna.core.context

import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.addPathSegment
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import okhttp3.HttpUrl

class DnaCoroutineContext(val routerUrl: HttpUrl) : AbstractCoroutineContextElement(Key) {

    val dataUrl: HttpUrl
        get() = routerUrl

    private val _backendUrl = AtomicReference<HttpUrl>()

    val backendUrl : HttpUrl
        get() = _backendUrl.get()

    /**
     * An absolute http or https path is parsed as it is, and a scheme-relative "//host/..." path
     * gets https prepended. Anything else is appended to routerUrl as a path segment.
     */
    fun updateAvailabilityZone(path: String) {
        Logger.d("[BACKEND] AvailabilityZone -> $path", LogScope.BACKEND)
        if (path.startsWith("http"))
            _backendUrl.set(HttpUrl.parse(path)!!)
        else if (path.startsWith("//"))
            _backendUrl.set(HttpUrl.parse("https:$path")!!)
        else
            _backendUrl.set(routerUrl.addPathSegment(path))
    }
    /**
     * Serves as the lookup key, so coroutineContext[DnaCoroutineContext] returns this element.
     */
    companion object Key : CoroutineContext.Key<DnaCoroutineContext>
}
