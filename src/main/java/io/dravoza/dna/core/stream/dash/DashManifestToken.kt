/*
 * Defines the tokens DashManifestRewriter acts on, each with its attribute expressions. An entry's
 * ordinal is the token id on both sides, so reordering entries changes both together.
 */
package io.dravoza.dna.core.stream.dash

import io.dravoza.dna.core.stream.dash.XMLAttribExpr.MatchMode.VALUE

enum class DashManifestToken {
    ABSOLUTE_URL,
    SUGGESTED_PRESENTATION_DELAY,
    IS_LIVE,
    IS_VOD;

    fun exprs(): List<XMLAttribExpr> =
        when (this) {
            ABSOLUTE_URL -> {
                // Only media and initialization values starting with http count, matched in VALUE
                // mode.
                listOf("media", "initialization").map { attribName ->
                    XMLAttribExpr(attribName, ordinal, "http*", VALUE)
                }
            }
            SUGGESTED_PRESENTATION_DELAY -> {
                listOf(XMLAttribExpr("suggestedPresentationDelay", ordinal))
            }
            IS_LIVE -> {
                listOf(XMLAttribExpr("type", ordinal, "dynamic"))
            }
            IS_VOD -> {
                listOf(XMLAttribExpr("type", ordinal, "static"))
            }
        }
}
