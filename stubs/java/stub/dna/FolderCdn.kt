// Stand-in for the origin CDN of a stream (the manifest URL an app hands to the delivery
// library): serves the files of a given folder over HTTP GET, with a content type from the file
// extension, 404 for anything missing or outside the folder. JDK http server on 127.0.0.1, port
// chosen at start.
package stub.dna

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections

class FolderCdn(root: File) : AutoCloseable {

    private val root: File = root.canonicalFile

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)

    /** Paths of the requests received, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> handle(exchange) }
        server.start()
    }

    private fun handle(exchange: HttpExchange) {
        exchange.use {
            val path = it.requestURI.path
            requests.add(path)
            val file = File(root, path).canonicalFile
            // Any method other than GET gets 404, HEAD included, and a Range header is ignored, so
            // the whole file always comes with 200; real HTTP origins and CDNs answer HEAD and
            // usually answer ranges with 206.
            if (it.requestMethod != "GET" || !file.path.startsWith(root.path + File.separator) || !file.isFile) {
                it.sendResponseHeaders(404, -1)
                return
            }
            it.responseHeaders.add("Content-Type", contentType(file.name))
            it.sendResponseHeaders(200, file.length())
            file.inputStream().use { input -> input.copyTo(it.responseBody) }
        }
    }

    private fun contentType(name: String): String = when (name.substringAfterLast('.', "").lowercase()) {
        "m3u8", "m3u" -> "application/vnd.apple.mpegurl"
        "mpd" -> "application/dash+xml"
        "ts" -> "video/mp2t"
        "m4s", "mp4" -> "video/mp4"
        else -> "application/octet-stream"
    }

    override fun close() {
        server.stop(0)
    }
}
