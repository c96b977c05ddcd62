// Stand-in for the delivery library's backend: the delivery-client activation service (the URL
// given to DnaClientInitializer, which replaces its fixed https backend address) and the session
// router and config service (the routerUrl given to DnaContextFactory.initContext). That backend
// decides on a delivery-client key, so it is a licence server; this stand-in decides nothing and
// ALWAYS refuses: the activation call gets 403 with activateDeliveryClient=false, the session's
// config call and every other call get 403. The router's availability zone (no decision, only
// where the backend is) names this same server. JDK http server on 127.0.0.1, port chosen at start.
package stub.dna

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.charset.StandardCharsets
import java.util.Collections

class RefusingActivationBackend : AutoCloseable {

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** Paths of the requests received, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /** Body of the last request received on each path. */
    val bodies: MutableMap<String, String> = Collections.synchronizedMap(mutableMapOf())

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    /** The URL to give DnaClientInitializer in place of its fixed activation URL. */
    val activationUrl: String
        get() = "$baseUrl$ACTIVATION_PATH"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            bodies[path] = String(it.requestBody.readBytes(), StandardCharsets.UTF_8)
            requests.add(path)
            when (path) {
                ACTIVATION_PATH -> reply(it, 403, """{"activateDeliveryClient":false}""")
                ROUTER_PATH -> reply(it, 200, """{"path":"$baseUrl"}""")
                else -> reply(it, 403, """{"error":"refused"}""")
            }
        }
    }

    private fun reply(exchange: HttpExchange, code: Int, json: String) {
        val body = json.toByteArray(StandardCharsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, body.size.toLong())
        exchange.responseBody.write(body)
    }

    override fun close() {
        server.stop(0)
    }

    companion object {
        const val ACTIVATION_PATH = "/distributor/delivery-client-activation"
        const val ROUTER_PATH = "/router/az"
    }
}
