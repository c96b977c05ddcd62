/*
 * Lock-free helpers for atomics. Each loop re-reads the value and retries compareAndSet until no
 * other thread changed it between the read and the write.
 */
package io.dravoza.dna.core.utils

import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

fun AtomicLong.setIfBigger(value : Long) : Long {
    var ref: Long
    var res: Long
    do {
        ref = this.get()
        // The result is what was stored: with the current value at 5, passing 3 leaves 5 and
        // returns 5.
        res = if (value > ref) value else ref
    } while (!this.compareAndSet(ref, res))

    return res
}

fun AtomicLong.setIfSmaller(value : Long) : Long {
    var ref: Long
    var res: Long
    do {
        ref = this.get()
        res = if (value < ref) value else ref
    } while (!this.compareAndSet(ref, res))

    return res
}

/**
 * Adds value atomically and returns nothing.
 */
fun AtomicLong.sum(value: Long) {
    do {
        val ref = this.get()
        val res = ref + value
    } while (!this.compareAndSet(ref, res))
}

/**
 * Returns the value from before the increment.
 */
fun AtomicLong.increment() = this.getAndIncrement()

fun AtomicLong.getAndReset() = this.getAndSet(0L)

fun AtomicInteger.increment() = this.getAndIncrement()

fun AtomicInteger.getAndReset() = this.getAndSet(0)

/**
 * Returns newValue itself rather than re-reading it, so a concurrent set may already have replaced
 * it.
 */
fun <T> AtomicReference<T>.setAndGet(newValue: T): T {
    this.set(newValue)
    return newValue
}
