/*
 * Ignores both kinds of exception it receives, so nothing is forwarded anywhere.
 */
package io.dravoza.dna.core.error

class DefaultErrorFunnel : ErrorFunnel {
    override fun sendDnaException(throwable: DnaException) {
    }

    override fun sendException(throwable: Throwable) {
    }
}
