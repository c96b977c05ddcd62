/*
 * Contract for loading the native library when needed and reporting its load state.
 */
package io.dravoza.dna.core

import android.content.Context

interface LibLoader {
    enum class LibLoadStatus {
        LOAD_NEEDED, LOADED, LOAD_FAILED
    }

    // NO MAIN THREAD
    fun loadNativeIfNeeded(context: Context): Boolean

    fun status(): LibLoadStatus
}
