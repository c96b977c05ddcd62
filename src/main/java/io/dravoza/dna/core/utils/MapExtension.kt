/*
 * Looks up configuration values by the configuration's name and falls back to its default. For
 * array values, the stored or default array always passes through the configuration's validator.
 */
package io.dravoza.dna.core.utils

import io.dravoza.dna.core.context.config.ArrayConfiguration
import io.dravoza.dna.core.context.config.Configuration

fun <T> Map<String, T>.getConfiguration(configuration: Configuration<out T>): T =
    get(configuration.name) ?: configuration.defaultValue

fun <T> Map<String, Array<T>>.getConfiguration(configuration: ArrayConfiguration<T>): Array<T> {
    return configuration.validator.invoke(get(configuration.name) ?: configuration.defaultValue)
}

fun <T> MutableMap<String, T>.putConfiguration(configuration: Configuration<T>, value: T) {
    put(configuration.name, value)
}
