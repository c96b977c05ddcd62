/*
 * Base for turning raw manifest text into rewritten text, using the shared lexer.
 */
package io.dravoza.dna.core.stream

abstract class ManifestRewriter(protected val lexer: ManifestLexer) {

    abstract fun rewrite(rawContent: String): String

}
