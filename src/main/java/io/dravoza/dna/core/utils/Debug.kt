package io.dravoza.dna.core.utils

import io.dravoza.dna.core.BuildConfig

/**
 * Helper class for debugger related stuff
 */
object Debug {


    /**
     * True only for the exact build types "debug" and "qa"; the comparison is case-sensitive.
     */
    val isQAorDebug: Boolean
        get() = if (BuildConfig.BUILD_TYPE == "debug" || BuildConfig.BUILD_TYPE == "qa") {
            true
        } else {
            false
        }
}
