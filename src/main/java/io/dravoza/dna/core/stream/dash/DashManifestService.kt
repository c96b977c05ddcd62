/*
 * Hands each loaded DASH manifest to the rewriter while telling an optional handler about the raw
 * content. Both load methods start the rewrite as an async child and call the handler on the
 * calling coroutine. They then return the awaited rewritten text. After close clears the handler,
 * later loads only rewrite.
 */
package io.dravoza.dna.core.stream.dash

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.stream.ManifestHandler
import io.dravoza.dna.core.stream.ManifestRewriter
import io.dravoza.dna.core.stream.ManifestService
import io.dravoza.dna.core.utils.handleException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.HttpUrl

@DnaBean(disposable = false)
class DashManifestService(
    private var manifestHandler: ManifestHandler?,
    private val manifestRewriter: ManifestRewriter
) : ManifestService, AutoCloseable {

    override suspend fun loadMainManifest(manifestUrl: HttpUrl, manifestContent: String) =
        coroutineScope {
            // Rewrite runs concurrently while the handler is notified.
            val manifestJob = async {
                manifestRewriter.rewrite(manifestContent)
            }
            manifestHandler?.let {
                // Handler failures go to handleException instead of propagating, so they never
                // cancel the running rewrite or fail the load.
                try {
                    it.updateMainManifest(manifestUrl, manifestContent)
                } catch (e: Exception) {
                    handleException(e)
                }
            }
            manifestJob.await()
        }

    override suspend fun loadPlaylistManifest(manifestUrl: HttpUrl, manifestContent: String): String = coroutineScope {
        // Rewrite runs concurrently while the handler is notified.
        val manifestJob = async {
            manifestRewriter.rewrite(manifestContent)
        }
        manifestHandler?.let {
            try {
                // The handler receives the raw manifest, not the rewritten one.
                it.updatePlaylistManifest(manifestUrl, manifestContent)
            } catch (e: Exception) {
                handleException(e)
            }
        }
        manifestJob.await()
    }

    override fun close() {
        manifestHandler = null
    }
}
