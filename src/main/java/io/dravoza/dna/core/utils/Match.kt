/*
 * Holds an index, a length and a token as integers.
 */
package io.dravoza.dna.core.utils

data class Match(val index: Int, val length: Int, val token: Int)
