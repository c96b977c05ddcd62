/*
 * Creates a `SignalingConnection` per listener and peer, sharing the injected collaborators. Each
 * connection gets its own URL, built from the backend URL in the coroutine context plus the
 * signaling path, with the peer id and backend token added as query parameters.
 */
package io.dravoza.dna.core.peer.signaling

import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.utils.clearPathSegments
import okhttp3.HttpUrl
import okhttp3.WebSocket
import kotlin.coroutines.CoroutineContext

@DnaBean
class SignalingConnectionFactory(
    private val webSocketFactory: WebSocket.Factory,
    private val signalingHandler: SignalingHandler,
    private val errorAggregator: ErrorAggregator,
    private val messageSerializer: MessageSerializer,
    private val delaySequence: Sequence<Long>,
    private val context: CoroutineContext,
    private val backendToken: String,
    signalingPath: String
) {

    /**
     * The trailing slash makes `addEncodedPathSegments` add an empty last segment. If
     * `clearPathSegments` yields "signal", the URL path ends in "/signal/".
     */
    private val signalingPath = "${clearPathSegments(signalingPath)}/"

    fun openConnection(signalingListener: SignalingListener, peerId: String): SignalingConnection {
        val signalingUrl = buildSignalingUrl(peerId)
        return SignalingConnection(
            webSocketFactory,
            signalingHandler,
            messageSerializer,
            errorAggregator,
            signalingListener,
            context,
            delaySequence,
            signalingUrl,
            peerId
        )
    }

    /**
     * Needs a `DnaCoroutineContext` element in `context`, or `!!` throws. The id and token go in
     * as already-encoded text, so existing percent escapes are kept unchanged.
     */
    private fun buildSignalingUrl(peerId: String): HttpUrl =
        context[DnaCoroutineContext]!!.backendUrl
            .newBuilder()
            .addEncodedPathSegments(signalingPath)
            .addEncodedQueryParameter("id", peerId)
            .addEncodedQueryParameter("token", backendToken)
            .build()
}
