package io.dravoza.dna.core.stream.hls

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.stream.ManifestHandler
import io.dravoza.dna.core.stream.ManifestService
import io.dravoza.dna.core.utils.handleException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import okhttp3.HttpUrl

@DnaBean(disposable = false)
class HlsManifestService(
    private var manifestHandler: ManifestHandler?,
    private val mainManifestProcessor: ManifestProcessor,
    private val playlistManifestProcessor: ManifestProcessor
) : ManifestService, AutoCloseable {

    /**
     * coroutineScope returns only after both children finish, so the rewritten manifest comes back
     * after the handler call has also completed or failed.
     */
    override suspend fun loadMainManifest(manifestUrl: HttpUrl, manifestContent: String): String = coroutineScope {
        val asyncManifest = async {
            Logger.debug(LogScope.MISC, "[MANIFEST] Start main manifest rewriting -> $manifestUrl")
            Logger.debug(LogScope.MISC, "[MANIFEST] original -> $manifestContent")

            val processManifest = mainManifestProcessor.processManifest(manifestContent)

            Logger.debug(LogScope.MISC, "[MANIFEST] End main manifest rewriting -> $manifestUrl")
            Logger.debug(LogScope.MISC, "[MANIFEST] final -> $processManifest")

            return@async processManifest
        }

        // Notify the handler of the original manifest on the IO dispatcher while the rewriting runs.
        async(Dispatchers.IO) {
            // Catching here keeps a handler failure from cancelling the scope and with it the
            // rewrite.
            try {
                // The handler receives the original content, not the rewritten one; after close()
                // the null handler skips this call.
                manifestHandler?.updateMainManifest(
                    manifestUrl,
                    manifestContent
                )
            } catch (e: Exception) {
                handleException(e)
            }
        }

        asyncManifest.await()
    }

    override suspend fun loadPlaylistManifest(manifestUrl: HttpUrl, manifestContent: String): String = coroutineScope {
        val asyncManifest = async {
            Logger.debug(LogScope.MISC, "[MANIFEST] Start playlist manifest rewriting -> $manifestUrl")
            Logger.debug(LogScope.MISC, "[MANIFEST] original -> $manifestContent")

            val processManifest = playlistManifestProcessor.processManifest(manifestContent)

            Logger.debug(LogScope.MISC, "[MANIFEST] End playlist manifest rewriting -> $manifestUrl")
            Logger.debug(LogScope.MISC, "[MANIFEST] final -> $processManifest")
            return@async processManifest
        }
        // Errors are caught as for the main manifest, so the rewrite still returns.
        async(Dispatchers.IO) {
            try {
                manifestHandler?.updatePlaylistManifest(
                    manifestUrl,
                    manifestContent
                )
            } catch (e: Exception) {
                handleException(e)
            }
        }

        asyncManifest.await()
    }

    override fun close() {
        // Later loads still rewrite but no longer notify a handler.
        manifestHandler = null
    }
}
