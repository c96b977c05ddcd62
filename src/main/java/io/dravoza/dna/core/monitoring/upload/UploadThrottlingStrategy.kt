/*
 * Holds the poll settings; url maps a UTUrlType to the entry at its ordinal, or null when the list
 * is too short.
 */
package io.dravoza.dna.core.monitoring.upload

data class UploadThrottlingStrategy(
        val urls: List<String>,
        val pollIntervalMs: Long,
        val stopOnFailure: Boolean) {

    private fun url(type: UTUrlType) = runCatching { urls[type.ordinal] }.getOrNull()
}
