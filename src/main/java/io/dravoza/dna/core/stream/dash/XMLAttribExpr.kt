/*
 * Builds the attribute pattern name="predicate". In VALUE mode, the two offsets equal the lengths
 * of the name=" prefix and the closing quote, for example 7 and 1 for media.
 */
package io.dravoza.dna.core.stream.dash

import io.dravoza.dna.core.stream.dash.XMLAttribExpr.MatchMode.FULL
import io.dravoza.dna.core.utils.OffsettedExpr

class XMLAttribExpr(
    attributeName: String,
    token: Int,
    valuePredicate: String = "*",
    matchMode: MatchMode = FULL
) : OffsettedExpr("$attributeName=\"$valuePredicate\"", token, if (matchMode == FULL) 0 else attributeName.length + 2, if (matchMode == FULL) 0 else 1) {
    enum class MatchMode {
        FULL, VALUE
    }
}
