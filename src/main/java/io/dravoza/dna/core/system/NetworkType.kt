/*
 * Network kinds, each carrying its own lower-case name in single quotes as the text passed on.
 */
package io.dravoza.dna.core.system

/**
 * panamaValue is the text handed to the peer agent's Panama.updateNetworkType.
 */
enum class NetworkType(val panamaValue: String) {
    NONE("'none'"),
    WIFI("'wifi'"),
    ETHERNET("'ethernet'"),
    CELLULAR("'cellular'")
}
