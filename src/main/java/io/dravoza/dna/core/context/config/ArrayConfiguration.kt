/*
 * Names an array setting and its default; the default validator returns its input.
 */
package io.dravoza.dna.core.context.config

data class ArrayConfiguration<T>(
    val name: String,
    val defaultValue: Array<T>,
    val validator: (Array<T>) -> Array<T> = { it }
)
