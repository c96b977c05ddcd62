/*
 * Tracks connectivity on API 19 by listening for connectivity-change broadcasts and turning each
 * one into a NetworkType for the shared BaseNetworkObserver. Type and metric queries go straight
 * to that observer, so this class keeps no state of its own. The intent filter admits only
 * CONNECTIVITY_ACTION broadcasts.
 */
package io.dravoza.dna.core.system

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import androidx.annotation.RequiresApi
import io.dravoza.dna.core.context.bean.BroadcastReceiverBean
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.system.NetworkType.CELLULAR
import io.dravoza.dna.core.system.NetworkType.ETHERNET
import io.dravoza.dna.core.system.NetworkType.NONE
import io.dravoza.dna.core.system.NetworkType.WIFI

@DnaBean
@RequiresApi(Build.VERSION_CODES.KITKAT)
class NetworkObserverApi19(private val baseNetworkObserver: BaseNetworkObserver) : NetworkObserver, BroadcastReceiverBean() {

    /**
     * The shared observer answers from the changes that onReceive reports to it.
     */
    override fun getNetworkType(): NetworkType = baseNetworkObserver.getNetworkType()

    override fun getNetworkMetrics(): NetworkMetrics = baseNetworkObserver.getNetworkMetrics()

    override fun intentFilter() = IntentFilter().apply {
        addAction(ConnectivityManager.CONNECTIVITY_ACTION)
    }

    /**
     * The active network from context decides the type, falling back to the intent extras. A missing network type (-1)
     * falls through to cellular.
     */
    override fun onReceive(context: Context?, intent: Intent) {

        when {
            // No-connectivity is checked first, so an intent carrying that flag reports NONE even
            // if a network type is present.
            intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false) ->
                baseNetworkObserver.networkChange(NONE)

            else ->
                // Wi-Fi and WiMAX count as Wi-Fi; any other type but Ethernet counts as cellular
                when ((context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.activeNetworkInfo?.type
                        ?: intent.getIntExtra(ConnectivityManager.EXTRA_NETWORK_TYPE, -1)) {
                    ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_WIMAX ->
                        baseNetworkObserver.networkChange(WIFI)
                    // Only an exact Ethernet type maps to ETHERNET; a null context, a missing
                    // ConnectivityManager or no active network leaves the choice to the intent
                    // extra.
                    ConnectivityManager.TYPE_ETHERNET ->
                        baseNetworkObserver.networkChange(ETHERNET)
                    else ->
                        baseNetworkObserver.networkChange(CELLULAR)
                }
        }
    }
}
