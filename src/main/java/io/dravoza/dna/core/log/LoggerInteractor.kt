/*
 * Lets JavaScript in a WebView send debug messages, logged under the JS scope with a "[PA][LOG]"
 * prefix; they are skipped at Logger's default ERROR level.
 */
package io.dravoza.dna.core.log

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.PanamaInteractor

@DnaBean
class LoggerInteractor : PanamaInteractor {
    override fun name(): String = "LoggerInteractor"

    @JavascriptInterface
    fun debug(message: String) {
        Logger.debug({ "[PA][LOG] $message" }, LogScope.JS)
    }
}
