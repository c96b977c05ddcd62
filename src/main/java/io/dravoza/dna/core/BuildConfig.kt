/*
 * Compile-time constants; being const, they also work in annotations and when branches.
 */
package io.dravoza.dna.core

/**
 * Build facts of the library (written by the Android build in the library's own project).
 */
object BuildConfig {
    const val BUILD_TYPE: String = "release"
    const val DC_VERSION_CODE: Int = 32300
}
