/*
 * Turns watchdog decisions into script calls. Each method writes a debug line under the watchdog
 * log scope and then passes a fixed call on the Panama object to the injected CallExecutor. The
 * battery, CPU and memory watchers call these methods when their readings cross a threshold.
 */
package io.dravoza.dna.core.monitoring

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger

@DnaBean
class AdaptiveResourceHandler constructor(private val callExecutor: CallExecutor) {

    fun activeP2P() {
        Logger.d(tag = LogScope.WATCHDOG) { "Disable P2P" }
        callExecutor.execute("Panama.activeP2P();")
    }

    fun suspendP2P() {
        Logger.d(tag = LogScope.WATCHDOG) { "Enable P2P" }
        callExecutor.execute("Panama.suspendP2P();")
    }

    fun peerPoolHigh() {
        Logger.d(tag = LogScope.WATCHDOG) { "PeerPoolHigh event" }
        callExecutor.execute("Panama.peerPoolHigh();")
    }

    fun p2pCacheHigh() {
        Logger.d(tag = LogScope.WATCHDOG) { "P2PCacheHigh event" }
        callExecutor.execute("Panama.p2pCacheHigh();")
    }

}
