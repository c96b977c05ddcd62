/*
 * Exposes segment buffer operations to JavaScript running in a WebView. Each call is forwarded to
 * BinaryDataStore, and any exception is passed to ErrorAggregator, so none escapes back across the
 * JavaScript bridge.
 */
package io.dravoza.dna.core.binary

import android.webkit.JavascriptInterface

import io.dravoza.dna.core.binary.store.BinaryDataStore
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.js.PanamaInteractor

@DnaBean
internal class BinaryDataInteractor(private val binaryDataStore: BinaryDataStore,
                                    private val errorAggregator: ErrorAggregator) : PanamaInteractor {

    @JavascriptInterface
    fun allocate(size: Int): String {
        // On failure the string "-1" is returned in place of an allocated id, so JavaScript
        // callers have to check for it.
        return try {
            binaryDataStore.allocate(size)
        } catch (t: Exception) {
            errorAggregator.error(t)
            "-1"
        }
    }

    @JavascriptInterface
    fun mergeBinaryData(binaryDataIdSrc: String, binaryDataIdDest: String, offset: Int) {
        try {
            // Ids and offset are passed through unchecked.
            binaryDataStore.merge(binaryDataIdSrc, binaryDataIdDest, offset)
        } catch (t: Exception) {
            errorAggregator.error(t)
        }
    }

    @JavascriptInterface
    fun clearBinaryData(binaryDataId: String) {
        try {
            binaryDataStore.recycle(binaryDataId)
        } catch (t: Exception) {
            errorAggregator.error(t)
        }
    }

    override fun name(): String = "SegmentInteractor"
}
