/*
 * Classifies the device's connectivity by reporting whether a connected VPN network exists and
 * which transport the current connection uses, as a NetworkType. On API 21 and up, both checks
 * scan allNetworks for connected entries and inspect their transport capabilities. Below 21,
 * isVpnConnected returns false and the type comes from the deprecated activeNetworkInfo.
 */
package io.dravoza.dna.core.utils

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import io.dravoza.dna.core.system.NetworkType

fun ConnectivityManager.isVpnConnected() =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            allNetworks.any {
                getNetworkInfo(it)?.isConnected == true &&
                        getNetworkCapabilities(it)?.hasTransport(NetworkCapabilities.TRANSPORT_VPN) == true
            }
        } else false

fun ConnectivityManager.currentNetworkType(): NetworkType {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        currentNetworkTypeApi21AndHigher()
    } else {
        currentNetworkTypeApi20AndBelow()
    }
}

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
private fun ConnectivityManager.currentNetworkTypeApi21AndHigher(): NetworkType {
    // The first connected network with a known transport decides the result, so the order of
    // allNetworks matters. Within one network, Ethernet outranks Wi-Fi, which outranks cellular: a
    // network with both Wi-Fi and cellular transports gives WIFI.
    allNetworks.asSequence()
            .filter { getNetworkInfo(it)?.isConnected == true }
            .forEach { network ->
                val capabilities = getNetworkCapabilities(network) ?: return NetworkType.NONE
                // A connected network with none of these transports is skipped
                when {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> return NetworkType.ETHERNET
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> return NetworkType.WIFI
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> return NetworkType.CELLULAR
                }
            }
    return NetworkType.NONE
}


@Suppress("DEPRECATION")
private fun ConnectivityManager.currentNetworkTypeApi20AndBelow() : NetworkType {
    activeNetworkInfo?.takeIf { it.isConnected }?.run {
        // Any other connected type, such as mobile, falls to CELLULAR.
        return when(type) {
            ConnectivityManager.TYPE_WIFI,
            ConnectivityManager.TYPE_WIMAX -> NetworkType.WIFI
            ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
            else -> NetworkType.CELLULAR
        }
    }
    return NetworkType.NONE
}
