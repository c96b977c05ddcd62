/*
 * Bundles the session's role flags, session and customer data and the replaceable infrastructure,
 * and forwards typed setting lookups to nativeConf. Only the enum lookup is resolved here, from
 * the raw string value.
 */
package io.dravoza.dna.core.context.config

import io.dravoza.dna.core.context.loader.CustomerProperties
import io.dravoza.dna.core.context.loader.NativeConf

class DnaConfiguration(
    val isQosTester: Boolean,
    val isStatsSender: Boolean,
    val isControlSender: Boolean,
    val isConnectionSender: Boolean,
    val sessionInformation: SessionInformation,
    val customerProperties: CustomerProperties,
    var infrastructure: Infrastructure,
    val nativeConf: NativeConf) {

    fun getStringConfiguration(configName: String): String? =
        nativeConf.getStringConfiguration(configName)

    fun getStringConfiguration(config: Configuration<String>): String =
        nativeConf.getStringConfiguration(config)

    /**
     * A missing string yields config.defaultValue, but a present string that does not exactly
     * match a constant name makes enumValueOf throw IllegalArgumentException instead of falling
     * back.
     */
    inline fun <reified T : Enum<T>> getEnumConfiguration(config: Configuration<out T>): T =
        getStringConfiguration(config.name)?.let { value -> enumValueOf<T>(value) } ?: config.defaultValue

    fun getNumericConfiguration(config: Configuration<out Number>): Number =
        nativeConf.getNumericConfiguration(config)

    fun getBooleanConfiguration(config: Configuration<Boolean>): Boolean =
        nativeConf.getBooleanConfiguration(config)

    fun getArrayStringConfiguration(config: ArrayConfiguration<String>): Array<String> =
        nativeConf.getArrayStringConfiguration(config)
}
