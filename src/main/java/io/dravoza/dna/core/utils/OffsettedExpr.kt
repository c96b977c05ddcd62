/*
 * Narrows each match an Expr reports by moving its start forward by offsetStart and cutting its
 * length by both offsets.
 */
package io.dravoza.dna.core.utils

open class OffsettedExpr(predicate: String, token: Int, private val offsetStart: Int, private val offsetEnd: Int) : Expr(predicate, token) {
    override fun createMatch(str: String, fromIndex: Int, lenMatched: Int): Match? {
        // Example: fromIndex 5, lenMatched 10, offsetStart 2 and offsetEnd 1 give a match from 7
        // with length 7.
        return super.createMatch(str, fromIndex + offsetStart, lenMatched - offsetEnd - offsetStart)
    }
}
