/*
 * Runs JavaScript in a hidden WebView that hosts the Panama script and reports its loading
 * progress. The constructor queues WebView creation on the main looper. Every later call is also
 * posted or dispatched there, and each reads the WebView through an atomic reference that stays
 * null until setup succeeds and again after close. WebViewClient callbacks set the state manager
 * to LOADING, register this interpreter with the call executor once the page finishes, or mark
 * loading as failed on an error.
 */
package io.dravoza.dna.core.js

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.util.AndroidRuntimeException
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import io.dravoza.dna.core.State
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.log.LogLevel
import io.dravoza.dna.core.log.LogScope
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.encodeAndAppend
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.withContext
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

@DnaBean
class WebViewJavaScriptInterpreter(private val callExecutor: CallExecutor,
                                   private val stateManager: StateManager,
                                   private val errorAggregator: ErrorAggregator,
                                   panamaConfigurationFactory: PanamaConfigurationFactory,
                                   context: Context,
                                   panamaInteractors: List<PanamaInteractor>) : WebViewClient(),
    JavaScriptInterpreter {
    /**
     * This is null until the setup Runnable completes and again after close. Callers treat null as
     * not ready and either drop the call or return null.
     */
    private val webViewReference = AtomicReference<WebView?>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * This dispatcher wraps the same main-looper handler, so suspended calls run on the thread
     * that created the WebView.
     */
    private val dispatcher = handler.asCoroutineDispatcher()

    init {
        handler.post(object : Runnable {
            override fun run() {
                try {
                    // If creating or configuring the view throws AndroidRuntimeException, the
                    // reference stays null and loading is marked as failed.
                    val builtinWebView = WebView(context)
                    with(builtinWebView.settings) {
                        javaScriptEnabled = true
                        cacheMode = WebSettings.LOAD_NO_CACHE
                        setAppCachePath(BASE_URL)
                    }
                    // The client is set before the page is loaded so that onPageStarted and
                    // onPageFinished fire for that load.
                    builtinWebView.webViewClient = this@WebViewJavaScriptInterpreter
                    for (panamaInteractor in panamaInteractors) {
                        // Each interactor is exposed to page scripts as a global object under its
                        // own name().
                        builtinWebView.addJavascriptInterface(panamaInteractor, panamaInteractor.name())
                    }
                    // This builds the inline script that calls Panama.createService, with the
                    // configuration JSON as its argument.
                    val createServiceJavascript = buildString {
                        append("Panama.createService(")
                        encodeAndAppend(panamaConfigurationFactory.build().toString())
                        append(");")
                    }

                    // The page loads panama.js from the app assets through the base URL, then runs
                    // the inline script.
                    builtinWebView.loadDataWithBaseURL(BASE_URL,
                        "<html><head><title>Dravoza DNA</title><script src=\"${BASE_URL}panama.js\" type=\"text/javascript\"></script><script>$createServiceJavascript</script></head></html>",
                        MIME_TYPE,
                        ENCODING,
                        null)

                    // The reference is set last, so calls queued behind this Runnable see a fully
                    // configured view. They may still run before the page has finished loading.
                    webViewReference.set(builtinWebView)
                } catch (e: AndroidRuntimeException) {
                    stateManager.updateState(State.LOADING_FAILED)
                    errorAggregator.error(e)
                }
            }
        })
    }

    override fun interpretVoid(call: String) {
        postString(call, null)
    }

    override fun postString(call: String, resultCallback: ValueCallback<String>?) {
        handler.post(object : Runnable {
            override fun run() {
                try {
                    Logger.log(LogLevel.DEBUG, LogScope.JS) { "[PA][CALL] postString -> Call: $call void:${resultCallback == null}" }
                    // A null callback discards the script's result. When there is no WebView, the
                    // call is dropped without error.
                    webViewReference.get()?.evaluateJavascript(call, resultCallback)
                } catch (e: Exception) {
                    errorAggregator.error(e)
                }
            }
        })
    }


    /**
     * This suspends until the WebView callback delivers the result as a JSON-encoded string. It
     * resumes at once with null when no WebView exists.
     */
    override suspend fun interpretString(call: String) = withContext(dispatcher) {
        suspendCoroutine<String?> { cont ->
            webViewReference.get()?.apply {
                evaluateJavascript(call, object : ValueCallback<String> {
                    override fun onReceiveValue(value: String) {
                        cont.resume(value)
                    }
                })
            } ?: cont.resume(null)
        }
    }


    override fun close() {
        handler.post(object : Runnable {
            override fun run() {
                // getAndSet clears the reference before destroying the view, so calls that run
                // later see null instead of a destroyed view.
                webViewReference.getAndSet(null)?.destroy()
            }
        })
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        stateManager.updateState(State.LOADING)
    }

    /**
     * The executor receives this interpreter only once the page and its scripts have finished
     * loading.
     */
    override fun onPageFinished(webView: WebView, url: String) {
        callExecutor.register(this)
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Only LOADING is changed to LOADING_FAILED. An error in any other state is still reported
        // but leaves the state as it is.
        if (stateManager.currentState == State.LOADING) {
            stateManager.updateState(State.LOADING_FAILED)
        }
        errorAggregator.error(Exception("[JS] DNA error: code [${errorCode}], description [[${description}]], $failingUrl"))
    }

    companion object {
        /**
         * The UTF-8 charset name, used as the encoding of the generated page.
         */
        val ENCODING: String = StandardCharsets.UTF_8.name()

        private const val MIME_TYPE = "text/html"

        private const val BASE_URL = "file:///android_asset/"
    }
}
