/*
 * Starts a delivery-client initialization task and tracks whether the client counts as activated.
 * Each initializeApp call records the key. Then, under the instance lock, it either reports a
 * failed library load on devices at or below KitKat, or cancels any earlier task and stores a new
 * InitTask that forwards its status to the listener. activated() reads that stored task's result
 * under the same lock.
 */
package io.dravoza.dna.core

import android.content.Context
import android.os.Build
import io.dravoza.dna.core.log.Logger
import io.dravoza.dna.core.utils.Lookup
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

const val ACTIVATION_TAG = "[DC_ACTIVATION]"

private const val DC_ACTIVATION_URL = "https://backend.dna-delivery.com/distributor/delivery-client-activation"
private const val HTTP_CALL_TIMEOUT_MS = 6000L
private const val ACTIVATED_BY_DEFAULT_ON_BACKEND_FAILED = false
private const val ACTIVATED_BY_DEFAULT = true

class DnaClientInitializer(
    private val backendUrl: String = DC_ACTIVATION_URL,
    private val libLoader: LibLoader = WebrtcSharedLibBinder
) {

    private val initTask: AtomicReference<InitTask?> = AtomicReference(null)
    val appDCKey = AtomicReference<String?>(null)

    fun initializeApp(context: Context, listener: (DnaClientInitizationStatus) -> Unit) {
        initializeApp(
            context,
            Lookup.dravozaKey(context),
            listener
        )
    }

    fun initializeApp(context: Context, deliveryClientKey: String?, listener: (DnaClientInitizationStatus) -> Unit) {
        // The key is stored before the lock is taken, so it is set even on KitKat-or-older devices
        // where no task starts.
        appDCKey.set(deliveryClientKey)
        synchronized(this) {
            if (isKitkatOrLess()) {
                // The failure status goes to the listener on the main dispatcher, not on the
                // calling thread.
                GlobalScope.launch(Dispatchers.Main) {
                    listener(DnaClientInitizationStatus(libStatus = DnaClientInitStatusLibLoad.FAILED))
                }
            } else {
                // Only one task is kept: a repeat call logs a warning and cancels the previous
                // task before replacing it.
                initTask.get()?.apply {
                    Logger.w("$ACTIVATION_TAG - Calling initialization multiple times")
                    cancel()
                }
                // A null key is passed to the task as an empty string.
                initTask.set(
                    InitTask(
                        context,
                        deliveryClientKey ?: "",
                        backendUrl,
                        libLoader
                    ) {
                        listener(it)
                    }
                )
            }
        }
    }

    private fun isKitkatOrLess(): Boolean {
        val should = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT

        if (should) {
            Logger.w("$ACTIVATION_TAG - DNA disabled (<=KITKAT)")
        }

        return should
    }

    // Considered activated until an initialization result says otherwise
    fun activated(): Boolean = synchronized(this) {
        if (isKitkatOrLess()) {
            false
        } else {
            // With no task, or with a task whose result is not yet set, this yields true; for
            // example, before any initializeApp call on an API 21 device it returns true.
            initTask.get()?.initResult?.get()?.activated ?: true
        }
    }
}
