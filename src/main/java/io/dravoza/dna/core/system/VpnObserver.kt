/*
 * Contract for reporting whether a VPN is up and how long it has been used.
 */
package io.dravoza.dna.core.system

interface VpnObserver {
    val isVpnConnected: Boolean
    /**
     * Seconds spent on a VPN since the previous read.
     */
    val timeSpentOnVpn: Float?
}
