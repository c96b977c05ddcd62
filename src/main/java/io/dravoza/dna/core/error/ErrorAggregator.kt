/*
 * Classifies and counts errors raised by page JavaScript and by native code, logs the non-network
 * ones and forwards them to an ErrorFunnel. Throwables enter through error or execute and reach
 * processException. There they are either counted as network failures by type, or logged, counted
 * as runtime errors and funneled. The counters are shared atomics that appendStatsAnalytics drains
 * into the stats payload, so each report holds the counts gathered since the previous one.
 */
package io.dravoza.dna.core.error

import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.getAndReset
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import io.dravoza.dna.core.utils.increment
import org.json.JSONObject
import java.io.EOFException
import java.io.IOException
import java.net.ProtocolException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.SSLException

/**
 * The funnel defaults to one that discards everything and can be replaced from within the module,
 * for example by the Sentry-backed funnel.
 */
class ErrorAggregator(internal var errorFunnel: ErrorFunnel = DefaultErrorFunnel()) : AnalyticsReporter {

    internal val jsErrorCount = AtomicInteger(0)

    internal val runtimeErrorCount = AtomicInteger(0)

    /**
     * Network counters: each IOException that reaches processIOException increments exactly one of
     * these seven.
     */
    internal val ioErrorCount = AtomicInteger(0)
    internal val socketErrorCount = AtomicInteger(0)
    internal val protocolErrorCount = AtomicInteger(0)
    internal val dnsErrorCount = AtomicInteger(0)
    internal val invalidContentErrorCount = AtomicInteger(0)
    internal val timeoutErrorCount = AtomicInteger(0)
    internal val sslErrorCount = AtomicInteger(0)

    /**
     * Starts from the configured default and only decides whether JS errors reach the funnel;
     * every JS error is still counted.
     */
    private val enableJsFunnel = AtomicBoolean(Configurations.ERROR_FUNNEL_ENABLE_JS.defaultValue)

    fun jsError(message: String) {
        jsErrorCount.increment()

        val jsException = Exception("JSError: $message")
        // Logged by message only, without the stack trace
        val level = LogLevel.ERROR
        // Checked first so the log text is built only when ERROR output is enabled; the entry
        // carries the MISC scope and the [DNA] tag.
        if (Logger.shouldLog(level)) {
            val log = Logger.logBuilder.makeFullLog(level, jsException.message ?: jsException.toString(), null, arrayOf(LogScope.MISC))
            Logger.sink.write(level, "[DNA]", log)
        }

        if (enableJsFunnel.get()) {
            errorFunnel.sendException(jsException)
        }
    }

    fun setEnableJsFunnel(value: Boolean) {
        enableJsFunnel.set(value)
    }

    fun error(throwable: Throwable) {
        // Cancellations are expected and not reported
        if (throwable !is CancellationException && throwable.cause !is CancellationException) {
            // Only a direct cancellation, or one wrapped a single level deep, is skipped; a
            // cancellation nested deeper is still reported.
            processException(throwable)
        }
    }

    /**
     * Runs block and reports any Exception it throws after passing it through errorBlock, which by
     * default returns it unchanged; the exception is not rethrown, and Errors are not caught.
     */
    fun execute(errorBlock: (e: Exception) -> Exception = { e: Exception -> e }, block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            error(errorBlock(e))
        }
    }

    private fun processException(throwable: Throwable) {
        // A DnaException whose cause is an IOException is treated as a network failure: only its
        // cause is counted, and it is neither logged nor funneled. For example, DnaException("load
        // failed", cause = SocketException()) only increments socketErrorCount.
        if (throwable is DnaException) {
            if (throwable.cause is IOException) {
                processIOException(throwable.cause as IOException)
            } else {
                Logger.e(throwable)
                runtimeErrorCount.increment()
                errorFunnel.sendDnaException(throwable)
            }
        } else if (throwable is IOException) {
            processIOException(throwable)
        } else {
            Logger.e(throwable)
            runtimeErrorCount.increment()
            errorFunnel.sendException(throwable)
        }

    }

    /**
     * Checks run top to bottom and the first match wins. EOFException is checked only as the
     * cause, so an IOException wrapping one counts as invalid content, while a bare EOFException
     * falls through to ioErrorCount.
     */
    private fun processIOException(throwable: IOException) {
        when {
            throwable is SocketException -> socketErrorCount.increment()
            throwable is SocketTimeoutException -> timeoutErrorCount.increment()
            throwable is UnknownHostException -> dnsErrorCount.increment()
            throwable is SSLException -> sslErrorCount.increment()
            throwable is ProtocolException -> protocolErrorCount.increment()
            throwable.cause is EOFException -> invalidContentErrorCount.increment()
            else -> ioErrorCount.increment()
        }
    }

    /**
     * Counters are written under native.exceptions, with the network counters in a nested network
     * object, and each is reset as it is read, so the next payload starts again from zero.
     */
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        val errorsValues = statsPayload.getOrInsertJSONObject("native", "exceptions").apply {
            put("jsErrorCount", jsErrorCount.getAndReset())
            put("runtimeErrorCount", runtimeErrorCount.getAndReset())
        }
        errorsValues.getOrInsertJSONObject("network").apply {
            put("socketErrorCount", socketErrorCount.getAndReset())
            put("protocolErrorCount", protocolErrorCount.getAndReset())
            put("sslErrorCount", sslErrorCount.getAndReset())
            put("timeoutErrorCount", timeoutErrorCount.getAndReset())
            put("dnsErrorCount", dnsErrorCount.getAndReset())
            put("invalidContentErrorCount", invalidContentErrorCount.getAndReset())
            put("ioErrorCount", ioErrorCount.getAndReset())
        }
    }
}
