/*
 * Holds one atomic counter, cdnFallbackDownloaded, starting at zero, so concurrent increments need
 * no locking.
 */
package io.dravoza.dna.core.analytics

import java.util.concurrent.atomic.AtomicLong

internal data class ScopeSpecificCounters(val cdnFallbackDownloaded: AtomicLong = AtomicLong(0))
