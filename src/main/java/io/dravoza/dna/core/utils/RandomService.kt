/*
 * Contract for drawing the next random int from a source that can be swapped out.
 */
package io.dravoza.dna.core.utils

interface RandomService {
    fun nextInt(): Int
}
