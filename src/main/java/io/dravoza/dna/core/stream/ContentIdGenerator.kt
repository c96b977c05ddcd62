package io.dravoza.dna.core.stream

import okhttp3.HttpUrl

/**
 * Builds the default content id from the manifest url
 *
 * @param manifestUrl url of manifest as OkHttp's HttpUrl
 * @param userContentId content id of user if he provide any
 * @return the url containing host and port and path if user does not provide any content id
 */
fun generateDefaultContentId(manifestUrl: HttpUrl, userContentId: String?): String = if (userContentId == null) {
    if (manifestUrl.port() != 80 && manifestUrl.port() != 443) {
        "${manifestUrl.host()}:${manifestUrl.port()}${manifestUrl.encodedPath()}"
    } else {
        "${manifestUrl.host()}${manifestUrl.encodedPath()}"
    }
} else {
    userContentId
}
