/*
 * Runs a local HTTP proxy on the loopback interface. start binds a server socket and launches a
 * coroutine that accepts clients. Each accepted connection gets its own coroutine, which reads
 * requests one after another and passes each one to the executor cascade. Connection coroutines
 * share one supervisor, so one failing connection does not cancel the others. close cancels both
 * the accept loop and every open connection.
 */
package io.dravoza.dna.core.proxy.server

import io.dravoza.dna.core.context.bean.AutoStartable
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.log.StartupLogger
import io.dravoza.dna.core.proxy.ProxyRequestExecutor
import io.dravoza.dna.core.utils.handleException
import io.dravoza.dna.core.utils.wrapProxyException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong
import okhttp3.MediaType

internal class WebServer(
        private val proxyRequestExecutorCascade: ArrayList<ProxyRequestExecutor>,
        private val context: CoroutineContext,
        private val proxyPort: Int
) : AutoStartable, AutoCloseable {

    companion object {
        const val MIME_PLAINTEXT = "text/plain"
        const val MIME_OCTET_STREAM = "application/octet-stream"
        internal val TEXT_MEDIA_TYPE = MediaType.parse(MIME_PLAINTEXT)!!

        /**
         * Five minutes in milliseconds (5 * 60 * 1000 = 300000), set on each client socket so that
         * a read from an idle client fails instead of blocking forever.
         */
        private const val SOCKET_READ_TIMEOUT = 5 * 60 * 1000
        private const val SOCKET_BACKLOG = 50
    }

    private var serverSocketJob: Job? = null
    /**
     * Starts at 1, so the first connection gets id 1. getAndIncrement keeps ids unique even when
     * sessions start concurrently.
     */
    private val connectionCounter = AtomicLong(1)

    /**
     * Parent of every connection coroutine. As a supervisor, it is not cancelled when one child
     * fails.
     */
    private val supervisor = SupervisorJob()

    override fun start() {
        // Binding happens synchronously in start, so a bind failure such as a port already in use
        // throws to the caller rather than inside the coroutine.
        val socket = ServerSocket(proxyPort, SOCKET_BACKLOG, InetAddress.getLoopbackAddress())
        socket.reuseAddress = true
        serverSocketJob = GlobalScope.launch(context) {
            // Closes the server socket when the loop ends, including when the coroutine is
            // cancelled.
            socket.use {
                if (Logger.shouldLog(LogLevel.DEBUG)) {
                    val log = Logger.logBuilder.makeFullLog(
                            LogLevel.DEBUG,
                            "Dna proxy is ready to received call on port $proxyPort",
                            null,
                            arrayOf(LogScope.PROXY)
                    )
                    Logger.sink.write(LogLevel.DEBUG, "[DNA]", log)
                }
                if (Logger.shouldLog(LogLevel.DEBUG)) {
                    val log = Logger.logBuilder.makeFullLog(
                            LogLevel.DEBUG,
                            "Dna proxy will use following executor cascade ${proxyRequestExecutorCascade.joinToString(" -> ") { it::class.java.simpleName }}",
                            null,
                            arrayOf(LogScope.PROXY)
                    )
                    Logger.sink.write(LogLevel.DEBUG, "[DNA]", log)
                }
                with(StartupLogger) {
                    // Accept clients until the scope is cancelled or the socket is closed
                    while (isActive && !socket.isClosed) {
                        try {
                            // accept blocks, so it runs on the IO dispatcher. handleSession only
                            // launches the session and returns, so the loop goes straight back to
                            // accepting.
                            withContext(Dispatchers.IO) { socket.accept() }.let { clientSocket ->
                                clientSocket.soTimeout = SOCKET_READ_TIMEOUT
                                handleSession(clientSocket)
                            }
                        } catch (e: Exception) {
                            // A failed accept or session setup is reported and the loop continues.
                            // If the socket has closed, the loop condition ends the loop.
                            handleException(e)
                        }
                    }
                }
            }
            if (Logger.shouldLog(LogLevel.DEBUG)) {
                val log = Logger.logBuilder.makeFullLog(
                        LogLevel.DEBUG,
                        "Dna proxy has been closed",
                        null,
                        arrayOf(LogScope.PROXY)
                )
                Logger.sink.write(LogLevel.DEBUG, "[DNA]", log)
            }
        }
    }

    private suspend fun handleSession(socket: Socket) {
        val id = connectionCounter.getAndIncrement()
        // The coroutine is a child of the supervisor, not of serverSocketJob. Cancelling the
        // accept loop alone leaves open connections running, and close cancels them through the
        // supervisor.
        GlobalScope.launch(context + supervisor) {
            socket.use {
                val inputStream = BufferedInputStream(socket.getInputStream())
                val outputStream = BufferedOutputStream(socket.getOutputStream())
                // Requests of one connection are served in turn while the client keeps it alive.
                while (isActive) {
                    // A null result from readProxyRequest ends the connection.
                    val proxyRequest = withContext(Dispatchers.IO) { inputStream.readProxyRequest() } ?: break
                    // The connection ends when no executor answered or the request is not
                    // keep-alive. socket.use then closes the client socket.
                    if (!serve(proxyRequest, outputStream) || !proxyRequest.keepAlive()) break
                }
            }
        }
    }

    /**
     * The first executor that accepts the path and answers serves the request; one that fails or
     * declines hands it to the next one of the cascade.
     */
    private suspend fun serve(proxyRequest: ProxyRequest, outputStream: OutputStream): Boolean {
        for (executor in proxyRequestExecutorCascade) {
            if (!executor.accept(proxyRequest.uri)) continue
            try {
                // A false result means the executor declined, so the request passes to the next
                // executor.
                if (withContext(Dispatchers.IO) { executor.execute(proxyRequest, outputStream) }) return true
            } catch (e: Exception) {
                // The exception is wrapped and reported, and the request then goes to the next
                // executor.
                handleException(wrapProxyException(e))
            }
        }
        // Reached only when no executor answered. The caller then closes the connection.
        return false
    }

    override fun close() {
        serverSocketJob?.cancel()
        supervisor.cancel()
    }
}
