/*
 * Sends segment requests to JavaScript, and aborts them, through CallExecutor. Each call is
 * registered in SegmentCallBackStore by request id so that JavaScript's reply can be matched to
 * it. SegmentCall invokes executeGetSegment when it first becomes pending, and abortGetSegment
 * when a pending call is cancelled.
 */
package io.dravoza.dna.core.binary

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.encodeAndAppend
import io.dravoza.dna.core.utils.encodeAndAppendWithComma

import org.json.JSONObject

@DnaBean
internal class SegmentHandler(private var callExecutor: CallExecutor, private val segmentCallBackStore: SegmentCallBackStore) {

    fun executeGetSegment(segmentCall: SegmentCall) {
        // If putOrReplace returns a previous call for the same id, that call is overridden and no
        // getSegment script is sent for this one.
        if (segmentCallBackStore.putOrReplace(segmentCall.segmentRequest.id, segmentCall) == null) {
            segmentCall.segmentRequest.let {
                // Headers are serialized as a JSON object string. Id, URL and headers are encoded
                // and passed as the three arguments of Panama.getSegment.
                val headers = JSONObject(it.headers).toString()
                val url = it.url.toString()
                Logger.d({ "[SEGMENT] GetSegment sent -> $segmentCall" }, LogScope.BINARY, LogScope.P2P, LogScope.JS)
                callExecutor.execute(
                    StringBuilder().apply {
                        append("Panama.getSegment(")
                        encodeAndAppendWithComma(it.id)
                        encodeAndAppendWithComma(url)
                        encodeAndAppend(headers)
                        append(");")
                    }.toString()
                )
            }
        }
    }

    fun abortGetSegment(segmentCall: SegmentCall) {
        segmentCall.segmentRequest.let {
            // Removes whatever call holds this id, even a different call that has since replaced
            // this one.
            segmentCallBackStore.getAndRemove(it.id)
            Logger.d({ "[SEGMENT] GetSegment aborted -> $segmentCall" }, LogScope.BINARY, LogScope.P2P, LogScope.JS)
            callExecutor.execute(
                StringBuilder().apply {
                    append("Panama.abortGetSegment(")
                    encodeAndAppend(it.id)
                    append(");")
                }.toString()
            )
        }
    }
}
