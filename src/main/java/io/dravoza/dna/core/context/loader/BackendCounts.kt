/*
 * Holds two read-only Boolean flags, compared by value.
 */
package io.dravoza.dna.core.context.loader

data class BackendCounts (
    val contentActivated: Boolean,
    val usageQuotaReached: Boolean
)
