/*
 * Extensions that build JavaScript call text with a StringBuilder lambda, then pass it to the
 * executor's void or string path.
 */
@file:JvmName("CallExecutorKt")

package io.dravoza.dna.core.js

inline fun CallExecutor.buildAndExecute(builderAction: StringBuilder.() -> Unit) {
  execute(StringBuilder().apply { builderAction() }.toString())
}

suspend inline fun CallExecutor.buildAndExecuteString(builderAction: StringBuilder.() -> Unit): String? {
  return executeString(buildString(builderAction))
}
