/*
 * Serves as the single logging entry point. Every call checks its level against the mutable
 * LOG_LEVEL first, and only when that passes does it evaluate the message lambda. It then formats
 * the text through logBuilder.makeFullLog with the scopes and optional exception, and writes it to
 * sink under the fixed TAG. The many overloads differ only in argument order and defaults, and
 * most short-hands delegate to the general log method. LOG_LEVEL and sink are global vars, so
 * replacing either changes every later call.
 */
package io.dravoza.dna.core.log

import io.dravoza.dna.core.log.LogLevel.DEBUG
import io.dravoza.dna.core.log.LogLevel.ERROR
import io.dravoza.dna.core.log.LogLevel.INFO
import io.dravoza.dna.core.log.LogLevel.WARNING

object Logger {
    const val TAG = "[DNA]"

    /**
     * Shared formatter used by every write path; its output is the exact text the sink receives.
     */
    val logBuilder = LogBuilder()

    /**
     * Starts at ERROR, so debug, info and warning calls are skipped until this is reassigned, for
     * example with a value from LogLevel.fromDravozaConfig.
     */
    var LOG_LEVEL: LogLevel = LogLevel.ERROR
    /**
     * Defaults to ChunkedSink over ConsoleLogSink, so long messages reach logcat in pieces; writes
     * go to whatever sink is set at the moment of the call.
     */
    var sink: LogSink = ChunkedSink()

    fun shouldLog(logLevel: LogLevel): Boolean {
        // A lower number means more severe; with the default ERROR, only ERROR passes, and with
        // OFF nothing does.
        return LOG_LEVEL != LogLevel.OFF && logLevel.level <= LOG_LEVEL.level
    }

    /**
     * The block's result is typed Any and goes to makeFullLog without being turned into a String
     * here.
     */
    fun log(logLevel: LogLevel, block: () -> Any, exception: Throwable?, scopes: Array<out LogScope>) {
        // The lambda is not run when filtered: with LOG_LEVEL INFO (2), a DEBUG (3) call returns
        // here while WARNING (1) passes.
        if (!shouldLog(logLevel)) {
            return
        }

        sink.write(logLevel, TAG, logBuilder.makeFullLog(logLevel, block(), exception, scopes))
    }

    /**
     * Each level overload repeats the check-then-write sequence inline rather than calling log,
     * with the same effect.
     */
    fun debug(block: () -> String, vararg scopes: LogScope) {
        if (!shouldLog(DEBUG)) {
            return
        }

        sink.write(DEBUG, TAG, logBuilder.makeFullLog(DEBUG, block(), null, scopes))
    }

    fun debug(block: () -> String, exception: Throwable?, vararg scopes: LogScope) {
        if (!shouldLog(DEBUG)) {
            return
        }

        sink.write(DEBUG, TAG, logBuilder.makeFullLog(DEBUG, block(), exception, scopes))
    }

    fun info(block: () -> String, vararg scopes: LogScope) {
        if (!shouldLog(INFO)) {
            return
        }

        sink.write(INFO, TAG, logBuilder.makeFullLog(INFO, block(), null, scopes))
    }

    fun info(block: () -> String, exception: Throwable?, vararg scopes: LogScope) {
        if (!shouldLog(INFO)) {
            return
        }

        sink.write(INFO, TAG, logBuilder.makeFullLog(INFO, block(), exception, scopes))
    }

    fun warn(block: () -> String, vararg scopes: LogScope) {
        if (!shouldLog(WARNING)) {
            return
        }

        sink.write(WARNING, TAG, logBuilder.makeFullLog(WARNING, block(), null, scopes))
    }

    fun warn(block: () -> String, exception: Throwable?, vararg scopes: LogScope) {
        if (!shouldLog(WARNING)) {
            return
        }

        sink.write(WARNING, TAG, logBuilder.makeFullLog(WARNING, block(), exception, scopes))
    }

    /**
     * Logs nothing and returns null when exception is null; otherwise it logs a fixed prefix
     * followed by the exception.
     */
    fun warn(exception: Throwable?, vararg scopes: LogScope) = exception?.let { warn({ "WARN ->>>> " }, it, *scopes) }

    fun error(block: () -> String, vararg scopes: LogScope) {
        if (!shouldLog(ERROR)) {
            return
        }

        sink.write(ERROR, TAG, logBuilder.makeFullLog(ERROR, block(), null, scopes))
    }

    fun error(block: () -> String, exception: Throwable?, vararg scopes: LogScope) {
        if (!shouldLog(ERROR)) {
            return
        }

        sink.write(ERROR, TAG, logBuilder.makeFullLog(ERROR, block(), exception, scopes))
    }

    /**
     * Follows the same null rule as the matching warn overload; e(throwable) below routes here.
     */
    fun error(exception: Throwable?, vararg scopes: LogScope) = exception?.let { error({ "ERROR ->>>> " }, it, *scopes) }

    // Short-hands taking the scopes first and the message last, as most callers write them;
    // the message is built only when the level passes.
    fun d(tag: LogScope, throwable: Throwable? = null, block: () -> String) =
        log(LogLevel.DEBUG, block, throwable, arrayOf(tag))

    /**
     * Because the vararg comes first, throwable can only be given by name, and the trailing lambda
     * supplies the message.
     */
    fun d(vararg scopes: LogScope, throwable: Throwable? = null, block: () -> String) =
        log(LogLevel.DEBUG, block, throwable, scopes)

    fun d(block: () -> String, vararg scopes: LogScope) = log(LogLevel.DEBUG, block, null, scopes)

    /**
     * The string is already built before the call, so its cost is paid even when the level filters
     * it out.
     */
    fun d(message: String, vararg scopes: LogScope) = log(LogLevel.DEBUG, { message }, null, scopes)

    fun d(scope: LogScope, message: String) = log(LogLevel.DEBUG, { message }, null, arrayOf(scope))

    fun debug(scope: LogScope, message: String) = log(LogLevel.DEBUG, { message }, null, arrayOf(scope))

    fun debug(vararg scopes: LogScope, throwable: Throwable? = null, block: () -> String) =
        log(LogLevel.DEBUG, block, throwable, scopes)

    fun i(vararg scopes: LogScope, throwable: Throwable? = null, block: () -> String) =
        log(LogLevel.INFO, block, throwable, scopes)

    fun w(message: String, vararg scopes: LogScope) = log(LogLevel.WARNING, { message }, null, scopes)

    fun w(scope: LogScope, throwable: Throwable?, block: () -> String) =
        log(LogLevel.WARNING, block, throwable, arrayOf(scope))

    fun warn(vararg scopes: LogScope, block: () -> String) = log(LogLevel.WARNING, block, null, scopes)

    /**
     * Here the exception comes first and the message lambda last, the reverse of warn(block,
     * exception, scopes).
     */
    fun warn(exception: Throwable?, vararg scopes: LogScope, block: () -> String) =
        log(LogLevel.WARNING, block, exception, scopes)

    fun warning(vararg scopes: LogScope, throwable: Throwable? = null, block: () -> String) =
        log(LogLevel.WARNING, block, throwable, scopes)

    /**
     * Delegates to error(exception) with no scopes, so the output is only the fixed ERROR prefix
     * plus the exception.
     */
    fun e(throwable: Throwable) = error(throwable)

    /**
     * Lets the level be chosen at runtime; passing OFF never logs, since its level 99 exceeds
     * every allowed LOG_LEVEL and a LOG_LEVEL of OFF is refused outright.
     */
    fun log(level: LogLevel, vararg scopes: LogScope, block: () -> String) = log(level, block, null, scopes)
}
