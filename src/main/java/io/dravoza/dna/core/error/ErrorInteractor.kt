/*
 * Exposes an error method to page JavaScript under the name ErrorInteractor, passing each message
 * to ErrorAggregator.jsError for counting, logging and optional funneling.
 */
package io.dravoza.dna.core.error

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.PanamaInteractor

@DnaBean
class ErrorInteractor(private val errorAggregator: ErrorAggregator) : PanamaInteractor {

    @JavascriptInterface
    fun error(message: String) {
        errorAggregator.jsError(message)
    }

    override fun name(): String {
        return "ErrorInteractor"
    }
}
