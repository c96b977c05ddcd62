/*
 * Hands out consecutive integers starting at the initial value, using an atomic increment so
 * concurrent callers get distinct values.
 */
package io.dravoza.dna.core.peer

import java.util.concurrent.atomic.AtomicInteger

internal class IntDispenser(initialValue: Int): Dispenser<Int> {
    private val prop = AtomicInteger(initialValue)
    override fun next() = prop.andIncrement
}
