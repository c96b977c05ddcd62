/*
 * Context helpers that read device memory class, package info, VPN state and single values from
 * the dna.properties asset.
 */
package io.dravoza.dna.core.utils

import android.app.ActivityManager
import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager

import java.util.Properties

fun Context.isLowRamDevice(): Boolean = (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isLowRamDevice


fun Context.loadProperty(property: String): String? {
    val properties = Properties()
    // The asset is loaded again on every call, and a missing asset makes open throw.
    properties.load(assets.open("dna.properties"))
    return properties.getProperty(property)
}

fun Context.packageInfo(): PackageInfo = packageManager.getPackageInfo(packageName, 0)

fun Context.isVpnConnected(): Boolean {
    // The nullable cast turns a missing service into false rather than a cast failure.
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.isVpnConnected() ?: false
}
