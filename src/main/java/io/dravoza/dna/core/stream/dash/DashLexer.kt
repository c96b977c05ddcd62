/*
 * Tokenizes a DASH manifest. Each call builds a fresh ExprMatcher, registers every expression of
 * every DashManifestToken in it, and returns the matches found in the content.
 */
package io.dravoza.dna.core.stream.dash

import io.dravoza.dna.core.stream.ManifestLexer
import io.dravoza.dna.core.utils.ExprMatcher
import io.dravoza.dna.core.utils.Match

class DashLexer : ManifestLexer {

    override fun tokenize(content: String): List<Match> {

        val exprMatcherBuilder = ExprMatcher.Builder()

        DashManifestToken.values().forEach { manifestToken ->
            manifestToken.exprs().forEach {
                exprMatcherBuilder.registerExpr(it)
            }
        }

        return exprMatcherBuilder.build().eval(content)
    }
}
