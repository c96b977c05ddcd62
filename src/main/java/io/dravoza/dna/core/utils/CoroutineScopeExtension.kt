/*
 * Forwards caught exceptions to the current context's CoroutineExceptionHandler and drops them
 * when none is installed. safeAlso runs a suspending side effect and returns its receiver even
 * when the block throws.
 */
package io.dravoza.dna.core.utils

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

fun CoroutineScope.handleException(e: Exception) {
    val handler = coroutineContext[CoroutineExceptionHandler]
    handler?.handleException(coroutineContext, e)
}

suspend fun handleException(e: Exception) {
    val handler = coroutineContext[CoroutineExceptionHandler]
    handler?.handleException(coroutineContext, e)
}

suspend inline fun <T> T.safeAlso(crossinline block: suspend (T) -> Unit): T {
    try {
        block(this)
    } catch (e: Exception) {
        handleException(e)
    }
    return this
}
