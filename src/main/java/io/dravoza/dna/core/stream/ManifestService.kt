package io.dravoza.dna.core.stream

import okhttp3.HttpUrl

/**
 * Both loaders may return null, and the proxy then sends null as the response content.
 */
internal interface ManifestService {

    /**
     * Loads main manifest
     *
     * @param manifestUrl HttpUrl the url of the manifest
     * @param manifestContent String representation of the manifest
     */
    suspend fun loadMainManifest(manifestUrl: HttpUrl, manifestContent: String): String?

    /**
     * Loads playlist manifest
     *
     * @param manifestUrl HttpUrl the url of the manifest
     * @param manifestContent String representation of the manifest
     */
    suspend fun loadPlaylistManifest(manifestUrl: HttpUrl, manifestContent: String): String?

}
