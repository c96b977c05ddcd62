/*
 * Reads the application's package name from its ApplicationInfo as the bundle id.
 */
package io.dravoza.dna.core.context

import android.content.Context

internal fun Context.bundleId(): String = applicationInfo.packageName
