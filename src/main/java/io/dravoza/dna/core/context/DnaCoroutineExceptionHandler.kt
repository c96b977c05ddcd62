/*
 * Installed in a coroutine context under the CoroutineExceptionHandler key, it passes each
 * exception to ErrorAggregator.error and ignores the context the exception came from.
 */
package io.dravoza.dna.core.context

import io.dravoza.dna.core.error.ErrorAggregator
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Hands the uncaught failures of the session's coroutines to the ErrorAggregator.
 */
internal class DnaCoroutineExceptionHandler(private val errorAggregator: ErrorAggregator) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        errorAggregator.error(exception)
    }
}
