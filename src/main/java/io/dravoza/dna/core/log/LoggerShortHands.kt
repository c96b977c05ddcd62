/*
 * Each helper passes its level, the lazy block, the throwable and the scopes to Logger.log.
 * Because throwable follows a vararg, callers must name it, as in logW(scope, throwable = e) { msg
 * }.
 */
package io.dravoza.dna.core.log

/*
 * Top-level short-hands of Logger, scopes first and the message last.
 */

fun logD(vararg scopes: LogScope, throwable: Throwable? = null, block: () -> String) =
    Logger.log(LogLevel.DEBUG, block, throwable, scopes)

fun logI(vararg scopes: LogScope, throwable: Throwable? = null, block: () -> String) =
    Logger.log(LogLevel.INFO, block, throwable, scopes)

fun logW(vararg scopes: LogScope, throwable: Throwable? = null, block: () -> String) =
    Logger.log(LogLevel.WARNING, block, throwable, scopes)
