/*
 * Runs a one-time activation check as soon as it is built. An IO coroutine posts app and device
 * details to the backend and reads the JSON reply as YES, NO or FAILED. On any answer other than
 * FAILED, it asks the lib loader to load the native library. Both outcomes are combined into one
 * status, which is stored in initResult and then passed to the listener on the main thread.
 */
package io.dravoza.dna.core

import android.content.Context

import io.dravoza.dna.core.context.loader.JSON
import io.dravoza.dna.core.http.circuitbreaker.InvalidResponseBodyException
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.system.SystemInformationService
import io.dravoza.dna.core.utils.loadBodyString
import io.dravoza.dna.core.utils.packageInfo

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import java.io.IOException

import org.json.JSONObject

internal class InitTask(
        val context: Context,
        val deliveryClientKey: String,
        val backendUrl: String,
        val libLoader: LibLoader,
        val listener: (DnaClientInitizationStatus) -> Unit
) {
    /**
     * Null until end stores the combined status, so other threads can read the outcome without
     * waiting for the listener.
     */
    val initResult: AtomicReference<DnaClientInitizationStatus?> = AtomicReference(null)
    /**
     * Start time used only for the elapsed time logged in end.
     */
    val initTimeMs = System.currentTimeMillis()

    /**
     * Launching here means constructing the task starts the request; the job is kept only so
     * cancel can stop it.
     */
    private val initJob: Job = GlobalScope.launch(Dispatchers.IO) {
        Logger.i { "[DC_ACTIVATION] - Starting" }

        Logger.i { "[DC_ACTIVATION] - Contacting backend" }

        // Bridges OkHttp's callback API into the coroutine: onFailure, onResponse or the catch
        // below resumes it with a backend status, and the coroutine waits here until one does.
        val dnaClientInitStatusBackend: DnaClientInitStatusBackend = suspendCancellableCoroutine { continuation ->
            try {
                // The 6000 ms call timeout covers the whole call, so a stalled backend ends in
                // onFailure and therefore FAILED.
                val client = OkHttpClient.Builder()
                        .callTimeout(6000, TimeUnit.MILLISECONDS)
                        .addInterceptor(Interceptor { chain -> chain.proceed(chain.request()) })
                        .build()
                val request = buildDCActivationRequest()
                client.newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        Logger.i { "[DC_ACTIVATION] - Contacting backend FAILED -> $e" }
                        // The empty onCancellation lambda just drops the value if the coroutine
                        // was already cancelled.
                        continuation.resume(DnaClientInitStatusBackend.FAILED) { }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // Any failure in reading or parsing ends as FAILED through getOrElse,
                        // including a missing key or a non-boolean value (ClassCastException). For
                        // example, {"activateDeliveryClient": true} gives YES, while
                        // {"activateDeliveryClient": "true"} gives FAILED.
                        val result: DnaClientInitStatusBackend = runCatching {
                            val bodyString = response.loadBodyString()
                            try {
                                val bodyJson = JSONObject(bodyString)
                                val dnaClientActivated = bodyJson["activateDeliveryClient"] as Boolean
                                if (dnaClientActivated) DnaClientInitStatusBackend.YES else DnaClientInitStatusBackend.NO
                            } catch (e: Exception) {
                                throw InvalidResponseBodyException(cause = e, details = "$response, body=$bodyString")
                            }
                        }.getOrElse { DnaClientInitStatusBackend.FAILED }
                        Logger.i { "[DC_ACTIVATION] - Contacting backend SUCCESS -> result = ${result.name}" }

                        continuation.resume(result) { }
                    }
                })
            } catch (e: Throwable) {
                // Catches exceptions thrown synchronously while building the client or the
                // request, or by enqueue, so the coroutine is not left suspended on those paths.
                continuation.resume(DnaClientInitStatusBackend.FAILED) { }
            }
        }

        Logger.i { "[DC_ACTIVATION] - Contacting backend ENDED, result = ${dnaClientInitStatusBackend.name}" }

        if (dnaClientInitStatusBackend == DnaClientInitStatusBackend.FAILED) {
            // We failed activation, no lib to load : end here
            end(DnaClientInitStatusLibLoad.NOT_DONE, dnaClientInitStatusBackend)
        } else {
            // Both YES and NO reach here. Running on the IO dispatcher satisfies LibLoader's rule
            // against calling it on the main thread.
            val loadedNativeOrUseLoadedNative = libLoader.loadNativeIfNeeded(context)
            if (loadedNativeOrUseLoadedNative) {
                end(DnaClientInitStatusLibLoad.SUCCESS, dnaClientInitStatusBackend)
            } else {
                Logger.i { "[DC_ACTIVATION] - Loading shared webrtc lib FAILED" }
                end(DnaClientInitStatusLibLoad.FAILED, dnaClientInitStatusBackend)
            }
        }
    }

    /**
     * Sets initResult before switching to the main thread, so the value is already visible when
     * the listener runs.
     */
    private suspend fun end(libStatus: DnaClientInitStatusLibLoad, backendStatus: DnaClientInitStatusBackend) {
        val result = DnaClientInitizationStatus(backendStatus, libStatus)
        initResult.set(result)

        Logger.i { "[DC_ACTIVATION] - Ending with final state => ${libStatus.name} / ${backendStatus.name}, activated ? ${result.activated}, success ? ${result.successful}; took ${System.currentTimeMillis() - initTimeMs} ms" }
        withContext(Dispatchers.Main) {
            listener(result)
        }
    }

    /**
     * Required keys go in directly. Optional ones are wrapped in runCatching, so a failing lookup
     * just omits that key. An exception from SystemInformationService or osCommercialName is not
     * caught here and ends as FAILED through the catch around the request.
     */
    private fun buildDCActivationRequest(): Request {
        val requestBuilder = Request.Builder()
        val mediaType = JSON
        val bodyParams = JSONObject()
        bodyParams.put("dcKey", deliveryClientKey)
        bodyParams.put("platform", "android")
        bodyParams.put("sdkVersion", "3.23.0")
        // getProperty can return null, in which case arch is left out.
        runCatching { System.getProperty("os.arch")?.let { bodyParams.put("arch", it) } }
        val info = SystemInformationService(context.packageInfo())
        bodyParams.put("osName", info.osCommercialName)
        runCatching { bodyParams.put("appHostVersion", info.getApplicationVersion()) }
        runCatching { bodyParams.put("osVersion", info.osVersion) }
        runCatching { bodyParams.put("bundleId", info.getApplicationBundleId()) }
        runCatching { bodyParams.put("model", info.deviceModel) }

        return requestBuilder.post(RequestBody.create(mediaType, bodyParams.toString()))
                .url(backendUrl)
                .build()
    }

    /**
     * After this, withContext in end throws on entry, so a task cancelled before that point never
     * calls the listener.
     */
    fun cancel() {
        Logger.i { "[DC_ACTIVATION] - An init task was cancelled" }
        initJob.cancel()
    }
}
