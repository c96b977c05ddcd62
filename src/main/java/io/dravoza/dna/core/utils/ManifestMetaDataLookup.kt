package io.dravoza.dna.core.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * Reads values from the application's Manifest MetaData
 */
object ManifestMetaDataLookup {

    /**
     * Returns null when the package manager, the meta-data bundle or the key is absent.
     */
    fun getString(context: Context, name: String): String? {
        try {
            val info = context
                .packageManager?.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            return info?.metaData?.getString(name)
        } catch (e: Exception) {
            // Any failure is rethrown with the original as cause, and the message names
            // DravozaKey whatever name was asked.
            throw IllegalAccessException("Impossible to fetch DravozaKey").initCause(e)
        }
    }
}
