/*
 * Immutable value holding the backend base URL and three path strings.
 */
package io.dravoza.dna.core.context.config

import okhttp3.HttpUrl

data class Infrastructure(
        val backendUrl: HttpUrl,
        val signalingPath: String,
        val trackerPath: String,
        val klaraPath: String)
