/*
 * Lets web content report readiness through an Android @JavascriptInterface method. onReady asks
 * StateManager for RUNNING and hands any exception to ErrorAggregator, so nothing is thrown back
 * across the bridge.
 */
package io.dravoza.dna.core.context.state

import android.webkit.JavascriptInterface
import io.dravoza.dna.core.State
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.js.PanamaInteractor

@DnaBean
class StateInteractor(private val stateManager: StateManager, private val errorAggregator: ErrorAggregator): PanamaInteractor {

    @JavascriptInterface
    fun onReady(){
        try {
            // Takes effect only while the manager is in LOADING; in any other state the request is
            // ignored.
            stateManager.updateState(State.RUNNING)
        } catch (e: Exception){
            errorAggregator.error(e)
        }
    }

    override fun name(): String = "StateInteractor"
}
