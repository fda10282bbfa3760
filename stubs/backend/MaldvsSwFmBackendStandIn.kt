// Stand-in for the app's server: serves the station JSON, a test tone for every stream, thumbnails and pages.
package com.renlenix.maldivesradioonlinefmam.backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Serves System property "backend.dir" (default stubs/backend/files) on the loopback address, at the
 * port of System property "backend.url". In *.json files `{BASE}` becomes the base URL, every
 * /stream/ path answers stream.wav, and missing files (such as /offline/...) answer 404.
 */
object MaldvsSwFmBackendStandIn {

    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private var baseUrl: String = ""

    /** Starts the server unless it is already running; returns its base URL, e.g. http://localhost:18089. */
    @Synchronized
    fun start(): String {
        if (server != null) {
            return baseUrl
        }
        val url = URI(System.getProperty("backend.url", "http://localhost:18089/maldives.json"))
        val port = if (url.port != -1) url.port else 80
        val base = "http://${url.host ?: "localhost"}:$port"
        val dir = File(System.getProperty("backend.dir", "stubs/backend/files")).absoluteFile
        val pool = Executors.newFixedThreadPool(2) { runnable ->
            Thread(runnable, "backend-stand-in").apply { isDaemon = true }
        }
        val httpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        httpServer.createContext("/") { exchange -> handle(exchange, dir, base) }
        httpServer.executor = pool
        httpServer.start()
        server = httpServer
        executor = pool
        baseUrl = base
        return base
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
    }

    private fun handle(exchange: HttpExchange, dir: File, base: String) {
        try {
            val path = exchange.requestURI.path
            val file = when {
                path.startsWith("/stream/") -> File(dir, "stream.wav")
                path.contains("..") -> null
                else -> File(dir, path.trimStart('/'))
            }
            if (exchange.requestMethod != "GET" && exchange.requestMethod != "HEAD") {
                send(exchange, 405, "text/plain", "Method not allowed".toByteArray())
            } else if (file == null || !file.isFile) {
                send(exchange, 404, "text/plain", "Not found".toByteArray())
            } else if (file.name.endsWith(".json")) {
                send(exchange, 200, "application/json; charset=utf-8",
                    file.readText().replace("{BASE}", base).toByteArray())
            } else {
                send(exchange, 200, contentType(file.name), file.readBytes())
            }
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        if (exchange.requestMethod == "HEAD") {
            exchange.responseHeaders.set("Content-Length", body.size.toString())
            exchange.sendResponseHeaders(status, -1)
        } else {
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.write(body)
        }
    }

    private fun contentType(name: String): String = when (name.substringAfterLast('.').lowercase()) {
        "wav" -> "audio/wav"
        "png" -> "image/png"
        "html", "htm" -> "text/html; charset=utf-8"
        "json" -> "application/json; charset=utf-8"
        else -> "application/octet-stream"
    }
}
