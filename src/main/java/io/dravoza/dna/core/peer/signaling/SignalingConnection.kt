/*
 * Keeps one OkHttp WebSocket open to the signaling server for the local peer, sends serialized
 * offers and answers over it, and turns incoming binary frames into listener calls. The socket is
 * opened in the constructor. When it fails, the reference is cleared and a coroutine waits for the
 * next backoff delay, then opens a new socket. A successful open resets the delays and notifies
 * the handler. Callbacks, senders and close share `webSocketRef` and `exponentialBackoff`, and
 * `close` cancels any pending reconnect through the supervisor.
 */
package io.dravoza.dna.core.peer.signaling

import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.log.QALogging
import io.dravoza.dna.core.peer.Version
import io.dravoza.dna.schemas.SignalingMessages
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.CoroutineContext

class SignalingConnection(
    private val webSocketFactory: WebSocket.Factory,
    private val signalingHandler: SignalingHandler,
    private val messageSerializer: MessageSerializer,
    private val errorAggregator: ErrorAggregator,
    private val signalingListener: SignalingListener,
    private val context: CoroutineContext,
    private val delaySequence: Sequence<Long>,
    private val signalingUrl: HttpUrl,
    private val peerId: String
) : WebSocketListener(), AutoCloseable {

    // Logs leave out the query, which carries the backend token
    private val loggedSignalingUrl = signalingUrl.newBuilder().query(null).build().toString()

    /**
     * Parent job of every reconnect coroutine, so `close` can cancel them all. As a supervisor
     * job, one child failing does not cancel the others.
     */
    private val supervisor = SupervisorJob()

    /**
     * Advanced once per failure and replaced in `onOpen`. If `delaySequence` yields 1000, 2000,
     * 4000, three failures in a row wait 1000, 2000 and 4000 ms, and after an open the next
     * failure waits 1000 again. A finite sequence that runs out makes `next` throw.
     */
    private var exponentialBackoff = delaySequence.iterator()

    /**
     * On a fresh reference `getAndSet` returns null, so nothing is cancelled here. The socket
     * connects asynchronously and reports to this object's callbacks.
     */
    private var webSocketRef = AtomicReference<WebSocket>().also { ref ->
        ref.getAndSet(webSocketFactory.newWebSocket(Request.Builder().url(signalingUrl).build(), this))?.cancel()
    }

    /**
     * Inline with a lambda so the message string is built only when DEBUG logging is enabled.
     */
    private inline fun logDebug(message: () -> String) {
        val scopes = arrayOf(LogScope.SIGNALING)
        if (Logger.shouldLog(LogLevel.DEBUG)) {
            Logger.sink.write(
                LogLevel.DEBUG,
                "[DNA]",
                Logger.logBuilder.makeFullLog(LogLevel.DEBUG, message(), null, scopes)
            )
        }
    }

    /**
     * Returns false while no socket is stored, which happens between a failure and the reconnect
     * and after `close`. Otherwise it returns OkHttp's result, which is false when the frame
     * cannot be enqueued.
     */
    private fun send(msg: ByteString): Boolean {
        QALogging.Signaling.logSignalingMessage(
            QALogging.Signaling.SignalingMsgType.SEND,
            loggedSignalingUrl,
            msg
        )
        return webSocketRef.get()?.send(msg) ?: false
    }

    fun sendAnswer(
        remotePeerId: String,
        connectionId: String,
        accepted: Boolean,
        protocolVersion: Version,
        sessionDescription: String?
    ): Boolean {
        logDebug {
            "Sending answer -> peerId:${peerId} remotePeerId:${remotePeerId} connectionId:${connectionId} protocolVersion:${protocolVersion} accepted:$accepted"
        }
        return send(
            messageSerializer.serializeAnswer(
                remotePeerId,
                peerId,
                connectionId,
                accepted,
                protocolVersion,
                sessionDescription
            )
        )
    }

    fun sendOffer(
        remotePeerId: String,
        connectionId: String,
        protocolVersion: Version,
        sessionDescription: String
    ): Boolean {
        logDebug {
            "Sending offer -> peerId:${peerId} remotePeerId:${remotePeerId} connectionId:${connectionId} protocolVersion:$protocolVersion"
        }
        return send(
            messageSerializer.serializeOffer(
                remotePeerId,
                peerId,
                connectionId,
                protocolVersion,
                sessionDescription
            )
        )
    }

    /**
     * `getAndSet(null)` hands the socket to only one caller, so a repeated `close` finds null and
     * does nothing.
     */
    @Synchronized
    override fun close() {
        supervisor.cancel()
        webSocketRef.getAndSet(null)
            ?.close(1000, "bye")
    }

    override fun onOpen(webSocket: WebSocket, response: Response?) {
        QALogging.Signaling.logSignalingMessage(
            QALogging.Signaling.SignalingMsgType.OPEN,
            loggedSignalingUrl,
            response
        )
        // The query is left out because it carries the backend token
        logDebug {
            "Signaling connection open -> peerId:${peerId} signalingUrl:$loggedSignalingUrl"
        }
        signalingHandler.onConnect()
        exponentialBackoff = delaySequence.iterator()
    }

    override fun onClosing(webSocket: WebSocket, code: Int, reason: String?) {
        // The socket is cleared only if it is still the current one, so a late callback from an
        // older socket cannot drop a newer one.
        webSocketRef.compareAndSet(webSocket, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String?) {
        // Only a normal close reaches `onDisconnect`, because `onFailure` never calls the handler.
        signalingHandler.onDisconnect()
    }

    // Text frames are ignored
    override fun onMessage(webSocket: WebSocket, text: String?) {
    }

    /**
     * Empty or null frames are dropped. Any type other than OFFER is handled as an answer.
     */
    override fun onMessage(webSocket: WebSocket, bytes: ByteString?) {
        QALogging.Signaling.logSignalingMessage(
            QALogging.Signaling.SignalingMsgType.RECV,
            loggedSignalingUrl,
            bytes
        )
        try {
            bytes?.let {
                if (it.size() > 0) {
                    messageSerializer.deserialize(it).let { msg ->
                        if (msg.type == SignalingMessages.ConnectionMessage.Type.OFFER)
                            signalingListener.onOfferReceived(
                                msg.senderId,
                                msg.connectionId,
                                msg.protocolVersion,
                                msg.sdp
                            )
                        else {
                            signalingListener.onAnswerReceived(
                                msg.senderId,
                                msg.connectionId,
                                msg.accepted,
                                msg.protocolVersion,
                                msg.sdp
                            )
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            // Errors from decoding or from the listener are reported here instead of propagating
            // into OkHttp's reader.
            errorAggregator.error(ex)
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable?, response: Response?) {
        logDebug { "Signaling connection force closed" }
        webSocketRef.compareAndSet(webSocket, null)
        // Runs in `GlobalScope` but under `supervisor`, so `close` can cancel the reconnect while
        // it waits in `delay`.
        GlobalScope.launch(context + supervisor) {
            val delay = exponentialBackoff.next()
            logDebug { "Reopen signaling connection in $delay" }
            delay(delay)
            // A socket stored meanwhile is cancelled, so only the newest socket is kept.
            webSocketRef.getAndSet(
                webSocketFactory.newWebSocket(Request.Builder().url(signalingUrl).build(), this@SignalingConnection)
            )?.cancel()
        }
    }
}
