/*
 * Contract for running JavaScript calls through a registered interpreter, either ignoring results
 * or returning a string.
 */
package io.dravoza.dna.core.js

import android.webkit.ValueCallback

interface CallExecutor: AutoCloseable {

  fun register(javaScriptInterpreter: JavaScriptInterpreter)

  infix fun execute(call: String)

  fun postString(call: String, resultCallback: ValueCallback<String>)

  suspend fun executeString(call: String): String?

}
