/*
 * Evaluates JavaScript text, discarding the result, passing it to a callback, or suspending for
 * it.
 */
package io.dravoza.dna.core.js

import android.webkit.ValueCallback

interface JavaScriptInterpreter: AutoCloseable {

  fun interpretVoid(call: String)

  fun postString(call: String, resultCallback: ValueCallback<String>?)

  suspend fun interpretString(call: String): String?
}
