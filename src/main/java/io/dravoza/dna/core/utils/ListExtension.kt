/*
 * Removes a list's first or last element only when the predicate accepts it, returning it, or null
 * for an empty list or a rejected element.
 */
package io.dravoza.dna.core.utils

val <T> List<T>.indexOfLast
    get() = if (isEmpty()) -1 else size - 1

fun <T> MutableList<T>.removeFirstIf(block: (T) -> Boolean): T? {
    if (this.isNotEmpty() && block(this[0])) {
        return this.removeAt(0)
    }
    return null
}

fun <T> MutableList<T>.removeLastIf(block: (T) -> Boolean): T? {
    if (this.isNotEmpty() && block(this[indexOfLast])) {
        return this.removeAt(indexOfLast)
    }
    return null
}
