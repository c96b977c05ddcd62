package io.dravoza.dna.core.utils

import android.net.Uri

import okhttp3.HttpUrl

fun HttpUrl.schemeHostPortCanonical(): String {
    val portString = if ((!isHttps && port() == 80) || (isHttps && port() == 443)) "" else ":${port()}"
    return "${scheme()}://${host()}$portString"
}

fun Uri?.schemeHostPortCanonical(): String? {
    if (this == null) {
        return null
    }
    // Relative or incomplete URIs have no origin, so null is returned.
    if (isRelative || scheme == null || host == null) {
        return null
    }

    // Uri reports -1 when no port is given, which is treated as the default for http and https.
    val portString = if ((scheme == "http" && (port == 80 || port == -1)) || (scheme == "https" && (port == 443 || port == -1))) "" else ":$port"
    return "$scheme://$host$portString"
}

fun Uri.relative(): Uri {
    // Keeps only the encoded path and query, so the scheme, host and fragment are dropped.
    val relativeComponent = encodedQuery?.let {
        "?${it}"
    }.orEmpty()

    val relativePath = encodedPath + relativeComponent
    return Uri.parse(relativePath)
}

/**
 * Removes at most one slash from each end; "//a//" becomes "/a/".
 */
fun clearPathSegments(pathSegments: String) = pathSegments.removePrefix("/").removeSuffix("/")
