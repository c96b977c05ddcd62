/*
 * Reads the DravozaKey string from the application's manifest metadata.
 */
package io.dravoza.dna.core.utils

import android.content.Context

object Lookup {

    fun dravozaKey(context: Context): String? {
        return ManifestMetaDataLookup.getString(context, "io.dravoza.dna.DravozaKey")
    }
}
