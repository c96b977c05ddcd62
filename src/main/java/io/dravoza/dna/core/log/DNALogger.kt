/*
 * Checks Logger.shouldLog against minLevel, drops OFF entries, and hands Logger a lazy message
 * prefixed with level.value, so block runs only if Logger evaluates that message.
 */
package io.dravoza.dna.core.log

/**
 * Writes structured entries (QA logs): the entry is written at minLevel, and its own level is
 * kept inside the message, so QA entries of every level pass together or not at all.
 */
object DNALogger {
    fun log(level: LogLevel, block: () -> Any, e: Throwable?, minLevel: LogLevel, vararg scopes: LogScope) {
        if (!Logger.shouldLog(minLevel) || level == LogLevel.OFF) {
            return
        }
        Logger.log(minLevel, { "${level.value} ${block()}" }, e, scopes)
    }
}
