/*
 * Holds three read-only path strings; equality compares all three.
 */
package io.dravoza.dna.core.context.loader

data class BackendPaths (
    val trackerPath: String,
    val signalingPath: String,
    val klaraPath: String
)
