package io.dravoza.dna.core.js

import android.webkit.ValueCallback
import java.util.Collections

/** The peer agent's side of the bridge in tests: it keeps each call made into it, in order. */
class RecordingCallExecutor : CallExecutor {
    val calls: MutableList<String> = Collections.synchronizedList(mutableListOf())

    override fun register(javaScriptInterpreter: JavaScriptInterpreter) {}
    override fun execute(call: String) {
        calls.add(call)
    }
    override fun postString(call: String, resultCallback: ValueCallback<String>) {}
    override suspend fun executeString(call: String): String? = null
    override fun close() {}
}
