/*
 * Loads native libraries for WebRTC through ReLinker, using the application context. The context
 * is held only weakly. Any exception during loading is logged, and load then returns false instead
 * of throwing.
 */
package io.dravoza.dna.core.utils

import android.content.Context
import com.getkeepsafe.relinker.ReLinker
import io.dravoza.dna.core.log.Logger
import java.lang.ref.WeakReference
import org.webrtc.NativeLibraryLoader

class RelinkerLibraryLoader(context: Context) : NativeLibraryLoader {
    private val contextRef = WeakReference(context)

    override fun load(library: String?): Boolean {
        return try {
            ReLinker.loadLibrary(contextRef.get()?.applicationContext, library)
            true
        } catch (e: Exception) {
            Logger.error(e)
            false
        }
    }
}
