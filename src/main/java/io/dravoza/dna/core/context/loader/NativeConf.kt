/*
 * Holds SDK settings in typed maps keyed by name, plus a JSON object for the peer agent. Each
 * getter reads only its own map. The maps are public and mutable, so loaders such as
 * parseInjectedConf fill them after construction.
 */
package io.dravoza.dna.core.context.loader

import io.dravoza.dna.core.context.config.ArrayConfiguration
import io.dravoza.dna.core.context.config.Configuration
import io.dravoza.dna.core.utils.getConfiguration
import org.json.JSONObject

class NativeConf(
    val peerAgentConfiguration: JSONObject = JSONObject(),
    val booleanConfigurations: MutableMap<String, Boolean> = HashMap(),
    val stringConfigurations: MutableMap<String, String> = HashMap(),
    val numberConfigurations: MutableMap<String, Number> = HashMap(),
    val arrayStringConfigurations: MutableMap<String, Array<String>> = HashMap()
) {

    /**
     * Plain map lookup that returns null when the name is absent, unlike the overload below, which
     * goes through getConfiguration.
     */
    fun getStringConfiguration(configName: String): String? {
        return stringConfigurations[configName]
    }

    fun getStringConfiguration(config: Configuration<String>): String {
        return stringConfigurations.getConfiguration(config)
    }

    fun getNumericConfiguration(config: Configuration<out Number>): Number {
        return numberConfigurations.getConfiguration(config)
    }

    fun getBooleanConfiguration(config: Configuration<Boolean>): Boolean {
        return booleanConfigurations.getConfiguration(config)
    }

    fun getArrayStringConfiguration(config: ArrayConfiguration<String>): Array<String> {
        return arrayStringConfigurations.getConfiguration(config)
    }
}
