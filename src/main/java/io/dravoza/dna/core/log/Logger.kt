package io.dravoza.dna.core.log

import io.dravoza.dna.core.log.LogLevel.DEBUG
import io.dravoza.dna.core.log.LogLevel.ERROR
import io.dravoza.dna.core.log.LogLevel.INFO
import io.dravoza.dna.core.log.LogLevel.WARNING

object Logger {
    const val TAG = "[DNA]"

    val logBuilder = LogBuilder()

    var LOG_LEVEL: LogLevel = LogLevel.ERROR
    /**
     * Replaceable; by default long messages are split before reaching the console.
     */
    var sink: LogSink = ChunkedSink()

    fun shouldLog(logLevel: LogLevel): Boolean {
        // A lower number means more severe; with the default ERROR, only ERROR passes.
        return logLevel.level <= LOG_LEVEL.level
    }

    fun log(logLevel: LogLevel, block: () -> Any, exception: Throwable?, scopes: Array<out LogScope>) {
        // Checked before calling block, so a filtered message is never built.
        if (!shouldLog(logLevel)) {
            return
        }

        // block may return any value; the caller decides how it is turned into text.
        sink.write(logLevel, TAG, logBuilder.makeFullLog(logLevel, block(), exception, scopes))
    }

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
     * A null exception logs nothing and returns null.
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
     * A null exception logs nothing and returns null.
     */
    fun error(exception: Throwable?, vararg scopes: LogScope) = exception?.let { error({ "ERROR ->>>> " }, it, *scopes) }
}
