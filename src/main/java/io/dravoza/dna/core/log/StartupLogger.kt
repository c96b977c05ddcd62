/*
 * Logs startup steps at debug level under MISC, with the time elapsed since start(); while ENABLED
 * is false, both methods do nothing.
 */
package io.dravoza.dna.core.log

object StartupLogger {
    const val ENABLED = false
    val DEFAULT_SCOPES = arrayOf(LogScope.MISC)
    const val TOKEN = "##Startup##"
    var initTime: Long = 0

    fun start() {
        if (ENABLED) {
            initTime = System.currentTimeMillis()
        }
    }

    fun log(block: () -> String) {
        if (ENABLED) {
            val time = System.currentTimeMillis() - initTime
            Logger.debug({ "$TOKEN${block()} ---- took ${time}ms" }, *DEFAULT_SCOPES)
        }
    }
}
