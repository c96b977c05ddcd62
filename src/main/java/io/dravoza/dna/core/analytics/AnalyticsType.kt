/*
 * Enum with three constants, one for each analytics payload kind.
 */
package io.dravoza.dna.core.analytics

/**
 * The periodic analytics payloads, each with its own timespan.
 */
enum class AnalyticsType {
    CONTROL, STATS, TRAFFIC
}
