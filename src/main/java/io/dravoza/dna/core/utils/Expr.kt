/*
 * Pairs a predicate string with a token and builds a Match only for in-range positions.
 */
package io.dravoza.dna.core.utils

abstract class Expr constructor(val predicate: String, val token: Int) {

    /**
     * fromIndex must lie within 0..length-1 and lenMatched must not exceed length: for "abc",
     * fromIndex 3 fails.
     */
    protected fun isValid(str: String, fromIndex: Int, lenMatched: Int): Boolean {
        return fromIndex >= 0 &&  fromIndex <= str.length-1 && lenMatched <= str.length
    }

    open fun createMatch(str: String, fromIndex: Int, lenMatched: Int): Match? {
        return if (isValid(str, fromIndex, lenMatched)) {
            Match(fromIndex, lenMatched, token)
        } else {
            null
        }
    }

}
