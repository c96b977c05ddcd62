/*
 * Tells the script side that the signaling socket connected or disconnected by running a fixed
 * call through the call executor.
 */
package io.dravoza.dna.core.peer.signaling

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor

@DnaBean
class SignalingHandler(private val callExecutor: CallExecutor) {

    fun onConnect() {
        callExecutor.execute("Panama.signalingConnected();")
    }

    fun onDisconnect() {
        callExecutor.execute("Panama.signalingDisconnected();")
    }
}
