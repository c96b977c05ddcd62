/*
 * Assembles the JSON configuration for one session from session identity, customer property
 * settings, native configuration and the current network type. build reads the network type first.
 * It then fills a nested propertyParameters object from customer properties and the requested
 * property. Next it fills the top-level object with session keys, fixed platform values, that
 * nested object, an empty backendUrls object and the peer agent configuration from its own
 * factory. Each call returns a new object, so callers may change it without affecting later
 * builds.
 */
package io.dravoza.dna.core.js

import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.context.loader.CustomerProperties
import io.dravoza.dna.core.context.loader.NativeConf
import io.dravoza.dna.core.system.NetworkService

import org.json.JSONObject

class PanamaConfigurationFactory(
  private val peerAgentConfigurationFactory: PeerAgentConfigurationFactory,
  private val networkService: NetworkService,
  private val nativeConf: NativeConf,
  private val customerProperties: CustomerProperties,
  private val sessionInformation: SessionInformation
) {
  fun build(): JSONObject {
    val networkType = networkService.getNetworkType()
    val json = JSONObject()
    val propertyParameters = JSONObject().apply {
      put("name", customerProperties.name)
      put("requested", sessionInformation.property)
      put("detectRangeRequest", customerProperties.detectRangeRequest)
      put("mobileBrowserEnabled", customerProperties.mobileBrowserEnabled)
      put("ssaiEnabled", customerProperties.ssaiEnabled)
      put("ssaiProvider", customerProperties.ssaiProvider)
      put("ssaiVariant", customerProperties.ssaiVariant)
      put("superSeederRatio", customerProperties.superSeederRatio)
      put("cellularOtherUpload", customerProperties.cellularOtherUpload)
      put("cellularOtherDownload", customerProperties.cellularOtherDownload)
      put("wifiEthernetUpload", customerProperties.wifiEthernetUpload)
      put("wifiEthernetDownload", customerProperties.wifiEthernetDownload)
      // putOpt adds ssaiOptions only when it is non-null, so a missing value leaves the key out
      // entirely.
      putOpt("ssaiOptions", customerProperties.ssaiOptions)
    }
    return json.apply {
      put("dravozaKey", sessionInformation.dravozaKey)
      put("contentId", sessionInformation.media.contentId)
      put("streamType", sessionInformation.media.format.name)
      put("manifestUrl", sessionInformation.media.originalUrl.toString())
      // analyticsToken and peerId both carry the same peer id; the peer token goes separately
      // under backendToken.
      put("analyticsToken", sessionInformation.peerInfos.peerId)
      put("peerId", sessionInformation.peerInfos.peerId)
      put("backendToken", sessionInformation.peerInfos.peerToken)
      put("platform", "android")
      put("platformVersion", "3.23.0")
      put("peerAgentCounter", 1)
      // The numeric setting is converted to Double before storing, so the ratio is always written
      // as a floating-point number.
      put("livePlaylistLengthRatio", nativeConf.getNumericConfiguration(Configurations.LIVE_PLAYLIST_LENGTH_RATIO).toDouble())
      put("propertyParameters", propertyParameters)
      // backendUrls is always sent as an empty object; nothing here fills it.
      put("backendUrls", JSONObject())
      put("paConfig", peerAgentConfigurationFactory.build())
      // The network type is written as its panamaValue, not the enum name.
      put("networkType", networkType.panamaValue)
    }
  }
}
