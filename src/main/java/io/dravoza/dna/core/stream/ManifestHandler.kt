/*
 * Turns a manifest's url and content into a script call string for the matching Panama update
 * function and hands it to the injected CallExecutor. The two methods differ only in the function
 * name they call: one is for main manifests, the other for playlist manifests.
 */
package io.dravoza.dna.core.stream

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.encodeAndAppend
import io.dravoza.dna.core.utils.encodeAndAppendWithComma
import okhttp3.HttpUrl

@DnaBean
class ManifestHandler(private val callExecutor: CallExecutor) {

    fun updateMainManifest(manifestUrl: HttpUrl, content: String) {
        callExecutor.execute(buildString {
            append("Panama.updateMainManifest(")
            // The encoded url is followed by a comma, which makes the encoded content the call's
            // second argument.
            encodeAndAppendWithComma(manifestUrl.toString())
            encodeAndAppend(content)
            append(");")
        })
    }

    fun updatePlaylistManifest(manifestUrl: HttpUrl, content: String) {
        callExecutor.execute(buildString {
            append("Panama.updatePlaylistManifest(")
            encodeAndAppendWithComma(manifestUrl.toString())
            encodeAndAppend(content)
            append(");")
        })
    }
}
