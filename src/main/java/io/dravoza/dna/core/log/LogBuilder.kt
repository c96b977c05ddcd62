/*
 * Appends everything in a fixed order into one StringBuilder; with no scopes the message follows
 * level.spaced directly, and a null exception adds nothing after the message.
 */
package io.dravoza.dna.core.log

import android.util.Log

/**
 * Formats one log line: level, bracketed scopes, the message, then the stack trace if any, e.g.
 * " debug [http][proxy] Request -> ...".
 */
class LogBuilder {
    fun makeFullLog(level: LogLevel, message: Any, exception: Throwable?, scopes: Array<out LogScope>): String {
        return buildString {
            append(level.spaced)
            scopes.forEach { append(it.bracketted) }
            if (scopes.isNotEmpty()) {
                append(' ')
            }
            append(message)
            if (exception != null) {
                append('\n').append(Log.getStackTraceString(exception))
            }
        }
    }
}
