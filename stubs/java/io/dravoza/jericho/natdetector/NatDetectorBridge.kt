// Stand-in for io.dravoza.jericho.natdetector.NatDetectorBridge, the JNI bridge of the separate
// native NAT-type detector ("natdetector" library), which no served package has. Only the members
// that NatDetectionService calls. Without the native library nothing is detected: the type stays
// UNKNOWN. NatDetectionService itself loads the library first, which fails on this machine.
package io.dravoza.jericho.natdetector

object NatDetectorBridge {

    enum class NatType { UNKNOWN }

    @Volatile
    private var lastNatType = NatType.UNKNOWN

    fun detectNatType(host1: String, port1: Int, host2: String, port2: Int) {
        lastNatType = NatType.UNKNOWN
    }

    fun getLastNatType(): NatType = lastNatType
}
