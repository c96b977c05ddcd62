/*
 * Buffers void JavaScript calls until an interpreter is registered, then replays them in arrival
 * order and forwards later calls directly. register and execute are synchronized, so a call cannot
 * be queued between draining and assigning. executeString and postString read the volatile
 * interpreter without locking and are never queued, so they yield null before registration or
 * after close. close disables the executor permanently, drops the interpreter and discards pending
 * calls.
 */
package io.dravoza.dna.core.js

import android.webkit.ValueCallback

import io.dravoza.dna.core.context.bean.DnaBean

import java.util.ArrayDeque

@DnaBean(disposable = false)
internal class DefaultCallExecutor : CallExecutor {

  @Volatile
  private var disabled: Boolean = false

  @Volatile
  private var javaScriptInterpreter: JavaScriptInterpreter? = null

  private val callExecutionQueue: ArrayDeque<String> = ArrayDeque()

  @Synchronized
  override fun register(javaScriptInterpreter: JavaScriptInterpreter) {
    // After close, registration is ignored, so no interpreter is kept and nothing is replayed.
    if (disabled) return
    while (!callExecutionQueue.isEmpty()) {
      javaScriptInterpreter.interpretVoid(callExecutionQueue.poll())
    }
    callExecutionQueue.clear()

    this.javaScriptInterpreter = javaScriptInterpreter
  }

  @Synchronized
  override fun execute(call: String) {
    val javaScriptInterpreter: JavaScriptInterpreter? = this.javaScriptInterpreter

    if (!disabled) {
      if (javaScriptInterpreter == null) {
        callExecutionQueue.offer(call)
      } else {
        javaScriptInterpreter.interpretVoid(call)
      }
    }
  }

  override suspend fun executeString(call: String): String? {
    val javaScriptInterpreter: JavaScriptInterpreter? = this.javaScriptInterpreter

    if (disabled || javaScriptInterpreter == null) return null
    return javaScriptInterpreter.interpretString(call)
  }

  override fun postString(call: String, resultCallback: ValueCallback<String>) {
    val javaScriptInterpreter: JavaScriptInterpreter? = this.javaScriptInterpreter

    if (!disabled && javaScriptInterpreter != null) {
      javaScriptInterpreter.postString(call, resultCallback)
    } else {
      // With no interpreter, or after close, the callback gets null at once instead of waiting for
      // registration.
      resultCallback.onReceiveValue(null)
    }
  }

  override fun close() {
    disabled = true
    javaScriptInterpreter = null
    callExecutionQueue.clear()
  }
}
