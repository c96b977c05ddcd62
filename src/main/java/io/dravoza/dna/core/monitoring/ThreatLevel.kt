/*
 * The four severity levels a watcher returns, each with a lowercase label.
 */
package io.dravoza.dna.core.monitoring

enum class ThreatLevel(val prettyName: String) {
    UNKNOWN("unknown"),
    LOW("low"),
    HIGH("high"),
    CRITICAL("critical");
}
