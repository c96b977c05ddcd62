/*
 * Defines the severity levels, where a lower level number means more severe, and parses a
 * configured level name.
 */
package io.dravoza.dna.core.log

enum class LogLevel(val value: String, val level: Int) {
    ERROR("error", 0),
    WARNING("warning", 1),
    INFO("info", 2),
    DEBUG("debug", 3),
    OFF("", 99);

    val spaced = " $value "

    companion object {
        fun fromDravozaConfig(srLogLevel: String?): LogLevel {
            return try {
                // valueOf needs the exact constant name, such as "INFO"; null or any other text
                // falls back to DEBUG.
                valueOf(srLogLevel!!)
            } catch (e: Exception) {
                DEBUG
            }
        }
    }
}
