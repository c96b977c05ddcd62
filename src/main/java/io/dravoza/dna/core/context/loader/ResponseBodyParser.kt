/*
 * Turns backend JSON response bodies into typed results: activation rules, injected configuration
 * and an availability zone path. parseActivationRules calls the three private parsers. Only
 * peerId, token and the backendPaths object with its three paths are required, and each missing
 * one raises IllegalArgumentException. Other absent keys fall back to defaults. parseInjectedConf
 * splits a body into SDK settings and peer-agent settings, and parseAvailabilityZone checks a
 * single path value.
 */
package io.dravoza.dna.core.context.loader

import io.dravoza.dna.core.http.circuitbreaker.InvalidResponseBodyException
import io.dravoza.dna.core.utils.merge
import io.dravoza.dna.core.utils.parseConfigurations
import org.json.JSONException
import org.json.JSONObject

fun parseActivationRules(responseBody: JSONObject): ActivationRules {
    // A body without this key is treated as bypassed, because the fallback is true.
    val bypassed = responseBody.optBoolean("bypassed", true)
    // optString with a null fallback yields null only when the key is absent, and the elvis turns
    // that into an exception.
    val peerId: String = responseBody.optString("peerId", null)
            ?: throw IllegalArgumentException("Invalid activator response body. key \"peerId\" not found")
    val token: String = responseBody.optString("token", null)
            ?: throw IllegalArgumentException("Invalid activator response body. key \"token\" not found")
    val backendPath: BackendPaths = parseBackendPaths(responseBody)
    val customerProperties: CustomerProperties = parsePropertyParameters(responseBody)
    val counts: BackendCounts = parseBackendCounts(responseBody)
    return ActivationRules(bypassed, backendPath, customerProperties, counts, peerId, token)
}

private fun parseBackendPaths(jsonObject: JSONObject): BackendPaths {
    val backendPaths: JSONObject = jsonObject.optJSONObject("backendPaths")
            ?: throw IllegalArgumentException("Invalid activator response body. key \"backendPaths\" not found")
    val trackerPath: String = backendPaths.optString("trackerPath", null)
            ?: throw IllegalArgumentException("Invalid activator response body. key \"trackerPath\" not found")
    val signalingPath: String = backendPaths.optString("signalingPath", null)
            ?: throw IllegalArgumentException("Invalid activator response body. key \"signalingPath\" not found")
    val klaraPath: String = backendPaths.optString("klaraPath", null)
            ?: throw IllegalArgumentException("Invalid activator response body. key \"klaraPath\" not found")
    return BackendPaths(trackerPath, signalingPath, klaraPath)
}

private fun parsePropertyParameters(jsonObject: JSONObject): CustomerProperties {
    // The whole block is optional: when it is absent, every nullable field below becomes null and
    // the others take their fallbacks.
    val propertyParameters: JSONObject? = jsonObject.optJSONObject("propertyParameters")
    // When the block exists but a key is missing, org.json returns defaults rather than null: an
    // empty string for optString, false for optBoolean and NaN for optDouble, so superSeederRatio
    // becomes NaN, not null.
    val name: String? = propertyParameters?.optString("name")
    val hlsDetection: Boolean? = propertyParameters?.optBoolean("detectRangeRequest")
    val mobileBrowserEnabled: Boolean? = propertyParameters?.optBoolean("mobileBrowserEnabled")
    // A missing block and a missing key both give 0.0, so this ratio is never null.
    val activationRatio: Double = propertyParameters?.optDouble("activationRatio", 0.toDouble()) ?: 0.toDouble()
    val ssaiEnabled: Boolean? = propertyParameters?.optBoolean("ssaiEnabled")
    val ssaiProvider: String? = propertyParameters?.optString("ssaiProvider")
    val superSeederRatio: Double? = propertyParameters?.optDouble("superSeederRatio")
    // Defaults differ per flag: cellular upload defaults to false, while cellular download and
    // both Wi-Fi/Ethernet directions default to true.
    val cellularOtherUpload: Boolean =
            propertyParameters?.optBoolean("cellularOtherUpload", false) ?: false
    val cellularOtherDownload: Boolean =
            propertyParameters?.optBoolean("cellularOtherDownload", true) ?: true
    val wifiEthernetUpload: Boolean =
            propertyParameters?.optBoolean("wifiEthernetUpload", true) ?: true
    val wifiEthernetDownload: Boolean =
            propertyParameters?.optBoolean("wifiEthernetDownload", true) ?: true
    val ssaiOptions: JSONObject? = propertyParameters?.optJSONObject("ssaiOptions")
    return CustomerProperties(
            name,
            hlsDetection,
            mobileBrowserEnabled,
            activationRatio,
            ssaiEnabled,
            ssaiProvider,
            "",
            superSeederRatio,
            cellularOtherUpload,
            cellularOtherDownload,
            wifiEthernetUpload,
            wifiEthernetDownload,
            ssaiOptions)
}

private fun parseBackendCounts(jsonObject: JSONObject): BackendCounts {
    // With no backendCounts block, contentActivated falls back to false and usageQuotaReached to
    // true, and the same fallbacks apply to each missing key.
    val backendCounts: JSONObject? = jsonObject.optJSONObject("backendCounts")
    val contentActivated: Boolean =
            backendCounts?.optBoolean("contentActivated", false) ?: false
    val usageQuotaReached: Boolean =
            backendCounts?.optBoolean("usageQuotaReached", true) ?: true
    return BackendCounts(contentActivated, usageQuotaReached)
}

@Throws(JSONException::class)
fun parseInjectedConf(responseBody: JSONObject): InjectedConf {
    val androidSdk: JSONObject? = responseBody.optJSONObject("and-sdk")
    // A missing and-sdk object, or a missing config inside it, gives an empty object, so
    // parseConfigurations still runs.
    val config: JSONObject = androidSdk?.optJSONObject("config") ?: JSONObject()
    val peerAgent: JSONObject = responseBody.optJSONObject("peer-agent") ?: JSONObject()
    val conf = NativeConf()
    config.parseConfigurations(conf)

    // Native settings are not forwarded to the peer agent
    peerAgent.optJSONObject("config")?.remove("NATIVE")
    // The removal must come before this merge so that NATIVE never reaches peerAgentConfiguration;
    // because optJSONObject returns the nested object itself, the removal also changes the
    // caller's responseBody.
    conf.peerAgentConfiguration.merge(peerAgent)

    val peerAgentConfig = peerAgent.optJSONObject("config")
    // Falls back to UNDEFINED both when peer-agent has no config and when CONF_LABEL is missing.
    val peerAgentLabel: String = peerAgentConfig?.optString(
            "CONF_LABEL", "UNDEFINED"
    ) ?: "UNDEFINED"

    val sdkLabel: String = config.optString(
            "CONF_LABEL", "UNDEFINED"
    ) ?: "UNDEFINED"

    return InjectedConf(peerAgentLabel, sdkLabel, conf)
}

@Throws(InvalidResponseBodyException::class)
fun parseAvailabilityZone(responseBody: JSONObject): String {
    // optString gives an empty string for a missing key; after trimming, "  zone-a " becomes
    // "zone-a", while a value made only of whitespace is blank and throws.
    return responseBody.optString("path").trim().also {
        if (it.isBlank()) {
            throw InvalidResponseBodyException("Missing availability zone from response body=$responseBody")
        }
    }
}
