/*
 * Turns tracker events into script calls on Panama and hands them to CallExecutor. Response bodies
 * pass through encodeAndAppend between the parentheses, failure events take no argument, and
 * request attempts insert the length as a plain integer.
 */
package io.dravoza.dna.core.tracker

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.encodeAndAppend

@DnaBean
class TrackerHandler(private val callExecutor: CallExecutor) {

    fun connectionCreated(responseBody: String) {
        // The whole statement, including the closing parenthesis and semicolon, is built before
        // execute receives it.
        callExecutor execute buildString {
            append("Panama.trackerConnectionCreated(")
            encodeAndAppend(responseBody)
            append(");")
        }
    }

    fun askPeerSuccess(responseBody: String) {
        callExecutor execute buildString {
            append("Panama.trackerAskPeerResponse(")
            encodeAndAppend(responseBody)
            append(");")
        }
    }

    fun askPeerFailure() {
        callExecutor execute "Panama.trackerAskPeerFailure();"
    }

    fun requestAttempt(requestLength: Int) {
        callExecutor execute "Panama.trackerRequestAttempt($requestLength);"
    }

    fun requestFailure() {
        callExecutor execute "Panama.trackerRequestFailure();"
    }

}
