/*
 * Builds a DnaContext from the caller's parameters. It picks a random local proxy port and
 * rewrites the manifest URL to point at localhost on that port. It detects the stream format from
 * the original URL and packs these into Media and SessionInformation, along with the bundle id and
 * a label for the QoS module kind. After constructing the context, it arms the post-playback
 * fallback timer and then returns the context.
 */
package io.dravoza.dna.core.context

import android.content.Context
import io.dravoza.dna.core.BandwidthListener
import io.dravoza.dna.core.PlayerInteractor
import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.context.config.Media
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.context.config.StreamFormat
import java.util.Random
import okhttp3.HttpUrl

object DnaContextFactory {

    fun initContext(
            dravozaKey: String,
            latency: Int,
            contentId: String,
            property: String?,
            routerUrl: HttpUrl,
            manifestUrl: HttpUrl,
            experimentalFlags: Long,
            context: Context,
            playerInteractor: PlayerInteractor,
            qosModule: QosModule?,
            bandwidthListener: BandwidthListener?
    ) : DnaContext{

        // The port is chosen before the local manifest URL and the session information are built,
        // and both of them share it.
        val proxyPort = generateProxyPort()
        val localManifestUrl = generateLocalManifestUrl(manifestUrl, proxyPort)
        val streamFormat = StreamFormat.detect(manifestUrl)
        val media = Media(
                contentId,
                manifestUrl,
                localManifestUrl,
                streamFormat,
                latency)


        val sessionInformation = SessionInformation(
                dravozaKey,
                property,
                context.bundleId(),
                proxyPort,
                media,
                qosModuleType(qosModule))

        val dnaContext = DnaContext(sessionInformation,
                context,
                routerUrl,
                bandwidthListener,
                playerInteractor,
                qosModule)
        // Arms the fallback timer, so post-playback beans load even if playback start is never
        // reported.
        dnaContext.triggerPostPlaybackBeanLoadJob()
        return dnaContext
    }


    /**
     * Keeps the path and query of the manifest URL but switches it to http on localhost at the
     * proxy port. For example, a remote https manifest becomes an http URL on localhost at port
     * 3042 when 3042 is the drawn port.
     */
    private fun generateLocalManifestUrl(manifestUrl: HttpUrl,
                                         proxyPort: Int
    ) = manifestUrl.newBuilder()
            .scheme("http")
            .host("localhost")
            .port(proxyPort)
            .build()

    private fun generateProxyPort(): Int {
        // nextInt(200) yields 0 to 199, so the port falls between 3000 and 3199.
        return Random().nextInt(200) + 3000
    }

    private fun qosModuleType(qosModule: QosModule?): String {
        // Define value based on module class : "standard" if nothing, "plugin" if it's a Dravoza module and "custom" otherwise
        return if (qosModule == null) {
            "standard"
        } else if (qosModule.javaClass.name.startsWith("io.dravoza.dna")) {
            "plugin"
        } else {
            "custom"
        }
    }


}
