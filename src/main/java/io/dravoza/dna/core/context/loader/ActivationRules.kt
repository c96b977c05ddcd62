/*
 * Bundles a bypass flag, a peer id, a token and three nested records into one value.
 */
package io.dravoza.dna.core.context.loader

data class ActivationRules (
    val bypassed: Boolean,
    val backendPaths: BackendPaths,
    val customerProperties: CustomerProperties,
    val backendCounts: BackendCounts,
    val peerId: String,
    val token: String
)
