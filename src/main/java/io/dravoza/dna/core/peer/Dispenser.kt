/*
 * Generic supplier interface; implementations decide how each next value is produced.
 */
package io.dravoza.dna.core.peer

/**
 * Hands out a new value on each call.
 */
interface Dispenser<T> {
    fun next(): T
}
