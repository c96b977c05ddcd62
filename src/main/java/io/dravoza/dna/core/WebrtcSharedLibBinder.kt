package io.dravoza.dna.core

import android.content.Context

import io.dravoza.dna.core.utils.RelinkerLibraryLoader

import org.webrtc.PeerConnectionFactory

object WebrtcSharedLibBinder : LibLoader {

    private var nativeLibraryStatus = LibLoader.LibLoadStatus.LOAD_NEEDED

    override fun status(): LibLoader.LibLoadStatus = synchronized(this) {
        nativeLibraryStatus
    }

    /**
     * Initialization runs only while the status is LOAD_NEEDED. Any Throwable sets LOAD_FAILED, so
     * initialization is never attempted again after a failure, and later calls report it too.
     */
    override fun loadNativeIfNeeded(context: Context): Boolean = synchronized(this) {
        if (nativeLibraryStatus == LibLoader.LibLoadStatus.LOAD_NEEDED) {
            try {
                PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context.applicationContext)
                    .setNativeLibraryLoader(RelinkerLibraryLoader(context))
                    .createInitializationOptions())
                nativeLibraryStatus = LibLoader.LibLoadStatus.LOADED
            } catch (throwable: Throwable) {
                nativeLibraryStatus = LibLoader.LibLoadStatus.LOAD_FAILED
                return false
            }
        }
        nativeLibraryStatus == LibLoader.LibLoadStatus.LOADED
    }
}
