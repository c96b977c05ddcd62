/*
 * Runs native NAT type detection against two STUN servers and reports the last detected type in
 * control analytics. configure parses both "host:port" strings, and detection only runs once both
 * of them have parsed. The companion object loads the native library when this class is
 * initialized.
 */
package io.dravoza.dna.core.system

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.jericho.natdetector.NatDetectorBridge
import org.json.JSONObject

@DnaBean
class NatDetectionService : AnalyticsReporter {

    private var addrPorts = ArrayList<Pair<String, Int>>()

    companion object {
        init {
            System.loadLibrary("natdetector")
        }
    }

    fun configure(stunServer1: String, stunServer2: String) {
        addrPorts.clear()
        processAddressPort(stunServer1)?.let { addrPorts.add(it) }
        processAddressPort(stunServer2)?.let { addrPorts.add(it) }
        updateNATStatus()
    }

    fun updateNATStatus() {
        // Runs only when both servers parsed; otherwise no bridge call is made.
        if (addrPorts.size == 2) {
            val addrPort1 = addrPorts[0]
            val addrPort2 = addrPorts[1]
            NatDetectorBridge.detectNatType(addrPort1.first, addrPort1.second, addrPort2.first, addrPort2.second)
        }
    }

    @Synchronized
    override fun appendControlAnalytics(controlPayload: JSONObject) {
        // The type is read before detection is run again, so each report shows the outcome of an
        // earlier detection.
        controlPayload.put("natMapping", NatDetectorBridge.getLastNatType().toString().lowercase())

        updateNATStatus()
    }

}
