/*
 * Receives segment download outcomes from JavaScript and hands each one to the callback stored
 * under its proxy request id. On success it looks up the binary data and resumes the callback with
 * it. It then reports the combined CDN and P2P transfer to the bandwidth meter. On failure it
 * resumes the callback with the error code and no data. Any exception in either path goes to the
 * error aggregator and is not thrown back into the JavaScript bridge.
 */
package io.dravoza.dna.core.binary

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.binary.store.BinaryData
import io.dravoza.dna.core.binary.store.BinaryDataStore
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.http.bandwidth.BandwidthMeterHandler
import io.dravoza.dna.core.js.PanamaInteractor
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger

@DnaBean
internal class SegmentRequestInteractor(
    private val binaryDataStore: BinaryDataStore,
    private val segmentCallBackStore: SegmentCallBackStore,
    private val errorAggregator: ErrorAggregator,
    private val bandwidthMeterHandler: BandwidthMeterHandler?
) : PanamaInteractor {

    override fun name(): String = "SegmentProxyRequestInteractor"

    @JavascriptInterface
    fun onSucceed(
        proxyRequestId: String, binaryDataId: String, recyclable: Boolean, cdnDownloadedBytes: Long,
        p2pDownloadedBytes: Long, cdnDurationMs: Long, p2pDurationMs: Long
    ) {
        try {
            // A recyclable entry is taken out of the store as it is read; otherwise it stays
            // stored. The result is nullable, and a null is passed to the callback unchanged.
            val binaryData: BinaryData? = if (!recyclable) {
                binaryDataStore.get(binaryDataId)
            } else {
                binaryDataStore.getAndRemove(binaryDataId)
            }

            Logger.d(LogScope.BINARY, LogScope.P2P, LogScope.JS) {
                "[SEGMENT] GetSegment success -> binaryData:$binaryData"
            }
            // The callback is removed as it is read, so a repeated report for the same id, or a
            // report for an id with no callback, resumes nothing.
            segmentCallBackStore.getAndRemove(proxyRequestId)?.resume(binaryData = binaryData)

            // Prefer the Android-side CDN bandwidth estimate, when available, to derive the CDN duration
            val overrideCdnDuration = (if (cdnDownloadedBytes == 0L) {
                // With zero CDN bytes there is nothing to rescale, so the duration reported by
                // JavaScript is kept.
                null
            } else {
                // An estimate of -1 counts as no estimate, which also falls back to cdnDurationMs.
                bandwidthMeterHandler?.pureCdnEstimatedBWBitsPerSecond?.takeIf { it != -1L }
            })
                ?.let {
                    // Bits per second divided by 8000 gives bytes per millisecond, so bytes
                    // divided by it gives milliseconds. For example, 8,000,000 bps is 1000
                    // bytes/ms, and 500,000 bytes then take 500 ms.
                    val cdnSpeedKbps = it / 8000.0
                    val newCdnDuration = (cdnDownloadedBytes / cdnSpeedKbps).toLong()
                    Logger.d(LogScope.HTTP) { "[BANDWIDTH] Overriding CDN duration using Android side $cdnDurationMs ms -> $newCdnDuration ms" }
                    newCdnDuration
                } ?: cdnDurationMs

            // Bytes from both sources are reported against the summed durations, so the meter sees
            // one transfer for the whole segment.
            bandwidthMeterHandler?.onTransferEnd(
                cdnDownloadedBytes + p2pDownloadedBytes,
                overrideCdnDuration + p2pDurationMs,
                BandwidthMeterHandler.Target.DEFAULT
            )
        } catch (e: Exception) {
            errorAggregator.error(e)
        }
    }

    @JavascriptInterface
    fun onFailure(proxyRequestId: String, code: Int, reason: String) {
        try {
            Logger.d(LogScope.BINARY, LogScope.P2P, LogScope.JS) {
                "[SEGMENT] GetSegment failed -> reason:$reason code:$code"
            }
            // The failure code is passed with null in place of data, so the waiter still gets a
            // reply for this id.
            segmentCallBackStore.getAndRemove(proxyRequestId)?.resume(code, null)
        } catch (e: Exception) {
            errorAggregator.error(e)
        }
    }
}
