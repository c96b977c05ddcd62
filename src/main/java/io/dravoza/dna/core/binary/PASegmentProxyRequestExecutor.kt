/*
 * Serves proxied segment requests by fetching each segment through a SegmentCall rather than
 * directly. accept only claims a URL while DNA is running and the stream format sees it as a
 * segment URL. execute rebuilds the target URL, suspends until the call finishes, and then writes
 * the segment to the player's stream.
 */
package io.dravoza.dna.core.binary

import io.dravoza.dna.core.context.config.StreamFormat
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.proxy.ProxyRequestExecutor
import io.dravoza.dna.core.proxy.TargetUrlManager
import io.dravoza.dna.core.proxy.server.ProxyRequest
import io.dravoza.dna.core.proxy.server.keepAlive
import io.dravoza.dna.core.proxy.server.sendSegment

import java.io.OutputStream

internal class PASegmentProxyRequestExecutor(
    private val stateManager: StateManager,
    private val segmentCallFactory: SegmentCallFactory,
    private val targetUrlManager: TargetUrlManager,
    private val streamFormat: StreamFormat
) : ProxyRequestExecutor {

    companion object {
        // Response code meaning no segment is sent back to the player
        const val NO_RESPONSE = 644
    }

    override fun accept(url: String): Boolean = stateManager.isDnaRunning() && streamFormat.isSegmentUrl(url)

    override suspend fun execute(proxyRequest: ProxyRequest, outputStream: OutputStream): Boolean {
        // The request's path and query string are turned into the real target URL before the call
        // is built.
        val targetUrl = targetUrlManager.forgeTargetUrl(proxyRequest.uri, proxyRequest.queryParameterString)
        val segmentCall = segmentCallFactory.newCall(targetUrl, proxyRequest.headers)
        // Overrides and cancellations reach this point as ExecutionResult failures and are
        // unwrapped by getOrThrow.
        val segmentResponse = segmentCall
            .executeCancellably()
            .getOrThrow()
        return when {
            // A 644 code returns false without writing anything. Any other code writes the binary
            // data and honours the request's keep-alive.
            segmentResponse.code == NO_RESPONSE -> false
            else -> outputStream.sendSegment(proxyRequest.keepAlive(), segmentResponse.binaryData)
        }
    }
}
