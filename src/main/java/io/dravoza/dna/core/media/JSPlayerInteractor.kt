/*
 * Exposes the buffer-target and track-switch calls to JavaScript under the name PlayerInteractor.
 * Each call is bridged into the suspending player wrapper or into the bitrate reporter. Every
 * method blocks the calling thread with runBlocking until its work finishes. Failures go to the
 * error aggregator instead of propagating back to the JavaScript side.
 */
package io.dravoza.dna.core.media

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.js.PanamaInteractor
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import kotlinx.coroutines.runBlocking

@DnaBean
 internal class JSPlayerInteractor(private val playerWrapper: PlayerWrapper,
                                   private val errorAggregator: ErrorAggregator,
                                   private val bitrateReporter: BitrateReporter
) : PanamaInteractor {

    override fun name() = "PlayerInteractor"

    @JavascriptInterface
    fun getBufferTarget() = runBlocking {
        runCatching {
            playerWrapper.getBufferTarget()
        }.getOrElse { error ->
            error.let { errorAggregator.error(it) }
            0.0
        }
    }

    @JavascriptInterface
    fun setBufferTarget(bufferTarget: Double) {
        runBlocking {
            try {
                Logger.d(LogScope.MEDIA, message = "[BUFFER] BufferTarget -> $bufferTarget")
                playerWrapper.setBufferTarget(bufferTarget)
            } catch(e: Exception) {
                e.let { errorAggregator.error(it) }
            }
        }
    }

    @JavascriptInterface
    fun onTrackSwitched(bitrate: Double) {
        runBlocking {
            try {
                Logger.d(LogScope.MEDIA, message = "Track switched -> ${bitrate}bps")
                bitrateReporter.update(bitrate)
            } catch(e: Exception) {
                e.let { errorAggregator.error(it) }
            }
        }
    }
}
