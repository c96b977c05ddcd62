/*
 * Suspending source of response bodies keyed by UTUrlType, where null means the poll failed.
 */
package io.dravoza.dna.core.monitoring.upload

interface Poller {
    suspend fun poll(): Map<UTUrlType, String>?
}
