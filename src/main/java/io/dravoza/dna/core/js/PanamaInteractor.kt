/*
 * Single-method interface whose name() takes no arguments and returns a String.
 */
package io.dravoza.dna.core.js

/**
 * An object exposed to the peer agent's JavaScript under name().
 */
interface PanamaInteractor {
    fun name(): String
}
