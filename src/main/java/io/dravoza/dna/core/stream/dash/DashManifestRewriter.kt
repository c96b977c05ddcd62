/*
 * Rewrites a DASH manifest in two passes over the lexer's matches. The first pass sets isLive from
 * the type attributes, and the last one found wins. The second pass copies the text between
 * matches and keeps, drops or replaces each matched span according to its token. An optional
 * latency in seconds is injected as suggestedPresentationDelay after a live type attribute, and
 * any existing delay attribute is dropped.
 */
package io.dravoza.dna.core.stream.dash

import io.dravoza.dna.core.stream.ManifestInfoProvider
import io.dravoza.dna.core.stream.ManifestLexer
import io.dravoza.dna.core.stream.ManifestRewriter
import io.dravoza.dna.core.utils.AbsoluteUrl
import io.dravoza.dna.core.utils.Match

class DashManifestRewriter(lexer: ManifestLexer, val latency: Int? = null) : ManifestRewriter(lexer), ManifestInfoProvider {

    override var isLive: Boolean = false
        private set

    override fun rewrite(rawContent: String): String {

        val matches = lexer.tokenize(rawContent)

        // isLive has to be settled before the second pass, because a suggestedPresentationDelay
        // attribute can appear before the type attribute.
        matches.forEach { match ->
            when (match.token) {
                DashManifestToken.IS_LIVE.ordinal -> {
                    isLive = true
                }
                DashManifestToken.IS_VOD.ordinal -> {
                    isLive = false
                }
                else -> {}
            }
        }

        val rewritedManifest = StringBuilder(rawContent.length)
        // current marks the end of the last copied span. Matches are assumed sorted by index and
        // non-overlapping; otherwise substring gets a start past its end and throws.
        var current = 0

        for (match in matches) {

            fun appendMatch() {
                rewritedManifest.append(
                    rawContent.substring(
                        startIndex = match.index,
                        endIndex = match.index + match.length
                    )
                )
            }

            rewritedManifest.append(
                rawContent.substring(
                    startIndex = current,
                    endIndex = match.index
                )
            )

            when (match.token) {
                DashManifestToken.IS_LIVE.ordinal -> {
                    appendMatch()
                    // With latency 4 this writes suggestedPresentationDelay="PT4S" right after
                    // type="dynamic", with a leading space.
                    latency?.let { rewritedManifest.append(""" suggestedPresentationDelay="PT${latency}S"""") }
                }
                DashManifestToken.ABSOLUTE_URL.ordinal -> {
                    // The raw URL text is not copied here; the builder and match range go to
                    // AbsoluteUrl.reverseWithStringBuilder instead.
                    AbsoluteUrl.reverseWithStringBuilder(rewritedManifest, rawContent, match.index, match.index+match.length)
                }
                DashManifestToken.SUGGESTED_PRESENTATION_DELAY.ordinal -> {
                    // Dropped from the manifest when a latency is forced on a live stream
                    if (latency == null || !isLive) {
                        appendMatch()
                    }
                }
                DashManifestToken.IS_VOD.ordinal -> {
                    appendMatch()
                }
            }

            current = match.index + match.length
        }

        rewritedManifest.append(
            rawContent.substring(startIndex = current)
        )

        return rewritedManifest.toString()
    }

}
