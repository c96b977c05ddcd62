/*
 * Two entry points: DnaException instances get their own method, apart from plain throwables.
 */
package io.dravoza.dna.core.error

/**
 * Where ErrorAggregator sends the errors it reports (Sentry, or nowhere).
 */
interface ErrorFunnel {
    fun sendException(throwable: Throwable)
    fun sendDnaException(throwable: DnaException)
}
