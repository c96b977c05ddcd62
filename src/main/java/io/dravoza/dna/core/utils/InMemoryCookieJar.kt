/*
 * Keeps an OkHttp client's cookies in memory, storing each cookie from a response under its name,
 * domain and path. A later cookie with the same three values replaces the earlier one. Loading
 * returns only unexpired cookies that match the request url, and expired ones stay in the map.
 */
package io.dravoza.dna.core.utils

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class InMemoryCookieJar: CookieJar {

    private val cookieStore = HashMap<CookieKey, Cookie>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        for (cookie in cookies) {
            // The response url is not used; the cookie's own domain and path decide where it is
            // sent later.
            cookieStore[CookieKey(cookie)] = cookie
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()

        return if (cookieStore.isNotEmpty()) {
            // The expiry test is strict, so a cookie whose expiresAt equals now is left out.
            cookieStore.values.filter { it.expiresAt() > now && it.matches(url) }.toMutableList()
        } else {
            emptyList()
        }
    }

    private class CookieKey(cookie: Cookie) {

        private val name = cookie.name()
        private val domain = cookie.domain()
        private val path = cookie.path()

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CookieKey

            if (name != other.name) return false
            if (domain != other.domain) return false
            if (path != other.path) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + domain.hashCode()
            result = 31 * result + path.hashCode()
            return result
        }
    }
}
