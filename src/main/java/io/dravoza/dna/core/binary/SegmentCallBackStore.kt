/*
 * Keeps segment calls by request id so replies can be matched to their call. Storing a call under
 * an id already in use overrides the older call, and close cancels every stored call before
 * clearing the map.
 */
package io.dravoza.dna.core.binary

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger

import java.util.concurrent.ConcurrentHashMap

@DnaBean
internal class SegmentCallBackStore : AutoCloseable {

    private val callbackStore = ConcurrentHashMap<String, SegmentCall>()

    /**
     * Returns the replaced call, or null when the id was free. SegmentHandler sends a request only
     * on null.
     */
    fun putOrReplace(id: String, segmentCall: SegmentCall): SegmentCall? {
        return callbackStore.put(id, segmentCall)?.also {
            Logger.d({ "[SEGMENT] Segment overridden -> $it" }, LogScope.BINARY, LogScope.P2P, LogScope.JS)
            it.override()
        }
    }

    fun getAndRemove(id: String): SegmentCall? {
        return callbackStore.remove(id)
    }

    override fun close() {
        callbackStore.values.forEach { it.cancel() }
        callbackStore.clear()
    }
}
