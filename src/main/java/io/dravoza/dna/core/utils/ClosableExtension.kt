package io.dravoza.dna.core.utils

import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import java.io.Closeable

/**
 *  Closes the [Closeable] and logs a warning in case of exception.
 */
internal fun Closeable?.closeSafely() {
    try {
        // A null receiver does nothing.
        this?.close()
    } catch (ex: Exception) {
        // Failures are logged and not rethrown, so this can run in cleanup paths.
        Logger.warning(LogScope.MISC, throwable = ex) { "[CLOSE] Could not close" }
    }
}

/**
 *  Closes the [AutoCloseable] and logs a warning in case of exception.
 */
internal fun AutoCloseable?.closeSafely() {
    try {
        this?.close()
    } catch (ex: Exception) {
        Logger.warning(LogScope.MISC, throwable = ex) { "[CLOSE] Could not close" }
    }
}
