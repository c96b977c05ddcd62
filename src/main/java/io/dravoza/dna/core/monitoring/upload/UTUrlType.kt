/*
 * Ordinals CONFIG 0 and STATS 1 match the list's positions.
 */
package io.dravoza.dna.core.monitoring.upload

/**
 * The upload-throttling URLs, in the order of the configured URL list.
 */
enum class UTUrlType {
    CONFIG, STATS
}
