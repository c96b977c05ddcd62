/*
 * Fills analytics payloads in place with session-wide fields. Each append method first calls
 * enrichSessionInformation to write the shared identity keys, then adds the fields for its own
 * payload type. The stats, control and traffic methods read that type's timespan from
 * timespanKeeper and then reset it, so each report covers the time since the previous report of
 * the same type. Stats payloads also get a shutdown cause derived from the StateManager's current
 * state. Support payloads group static configuration into nested objects built with insert.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.State
import io.dravoza.dna.core.analytics.AnalyticsType.CONTROL
import io.dravoza.dna.core.analytics.AnalyticsType.STATS
import io.dravoza.dna.core.analytics.AnalyticsType.TRAFFIC
import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.context.config.Infrastructure
import io.dravoza.dna.core.context.config.SessionInformation
import io.dravoza.dna.core.context.loader.CustomerProperties
import io.dravoza.dna.core.context.state.StateManager
import io.dravoza.dna.core.stream.generateDefaultContentId
import io.dravoza.dna.core.utils.insert

import org.json.JSONObject

/**
 * Adds the session-wide fields to each analytics payload type. dravozaKey defaults to
 * sessionInformation.dravozaKey.
 */
@DnaBean
class SessionInformationAnalyticsReporter(
    private val stateManager: StateManager,
    private val sessionInformation: SessionInformation,
    private val infrastructure: Infrastructure,
    private val customerProperties: CustomerProperties,
    private val isStatsSender: Boolean,
    private val isControlSender: Boolean,
    private val stunServers: Array<String>,
    private val timespanKeeper: TimespanKeeper,
    private val dravozaKey: String = sessionInformation.dravozaKey
) : AnalyticsReporter {

    /**
     * Keeps the read-then-reset order on timespanKeeper, so the next stats report starts counting
     * from this call.
     */
    override fun appendStatsAnalytics(statsPayload: JSONObject) {
        enrichSessionInformation(statsPayload)
        statsPayload.put("peerAgentVersion", "5.33.1")
        statsPayload.put("timespan", timespanKeeper.timespan(STATS))
        statsPayload.put("rampUpActivated", true)
        statsPayload.put("sessionDuration", timespanKeeper.sessionDuration())
        statsPayload.put("confLabel", sessionInformation.peerAgentConfLabel)
        statsPayload.put("sdkConfLabel", sessionInformation.sdkConfLabel)
        statsPayload.put("integrationTag", "s3.23.0-p3.30.0")
        // The callback runs exactly once; for example, TERMINATED writes shutdownCause "user" and
        // isLastPayload true.
        currentState { shutdownCause, isLastPayload ->
            statsPayload.put("shutdownCause", shutdownCause)
            statsPayload.put("isLastPayload", isLastPayload)
        }
        timespanKeeper.reset(STATS)
    }

    /**
     * Control payloads get no sessionDuration or shutdown fields; their timespan is tracked
     * separately under CONTROL.
     */
    override fun appendControlAnalytics(controlPayload: JSONObject) {
        enrichSessionInformation(controlPayload)
        controlPayload.put("integrationTag", "s3.23.0-p3.30.0")
        controlPayload.put("peerAgentVersion", "5.33.1")
        controlPayload.put("timespan", timespanKeeper.timespan(CONTROL))
        controlPayload.put("rampUpActivated", true)
        controlPayload.put("confLabel", sessionInformation.peerAgentConfLabel)
        controlPayload.put("sdkConfLabel", sessionInformation.sdkConfLabel)
        timespanKeeper.reset(CONTROL)
    }

    /**
     * Connection payloads carry no timespan, so timespanKeeper is neither read nor reset here.
     */
    override fun appendConnectionAnalytics(connectionPayload: JSONObject) {
        enrichSessionInformation(connectionPayload)
        connectionPayload.put("confLabel", sessionInformation.peerAgentConfLabel)
    }

    override fun appendTrafficAnalytics(trafficPayload: JSONObject) {
        enrichSessionInformation(trafficPayload)
        trafficPayload.put("timespan", timespanKeeper.timespan(TRAFFIC))
        // Unlike stats and control, traffic payloads put peerAgentVersion inside a nested "dna"
        // object, not at the top level.
        trafficPayload.insert("dna") {
            put("peerAgentVersion", "5.33.1")
        }
        timespanKeeper.reset(TRAFFIC)
    }

    override fun appendSupportAnalytics(supportPayload: JSONObject) {
        enrichSessionInformation(supportPayload)
        supportPayload.put("peerAgentCounter", 1)
        supportPayload.put("controlSender", isControlSender)
        supportPayload.put("statsSender", isStatsSender)
        supportPayload.put("defaultContentId", generateDefaultContentId(sessionInformation.media.originalUrl, null))
        supportPayload.insert("backend") {
            // Host and port are joined with a colon; for example, host "h" with port 8443 gives
            // "h:8443".
            put("backendHost", infrastructure.backendUrl.host() + ":" + infrastructure.backendUrl.port())
            put("signalingUrl", infrastructure.signalingPath)
            put("trackerUrl", infrastructure.trackerPath)
        }
        supportPayload.insert("media") {
            put("contentUrl", sessionInformation.media.originalUrl.toString())
            put("latency", sessionInformation.media.latency)
            // The lowercased enum constant name of the media format becomes videoFormat.
            sessionInformation.media.format.name.lowercase().also {
                put("videoFormat", it)
            }
        }
        supportPayload.insert("native") {
            put("qosModuleType", sessionInformation.qosType)
            put("sdkVersion", "3.23.0")
        }
        supportPayload.insert("properties") {
            // A null requested property or customer property name is written as an empty string
            // instead of being left out.
            put("requestedProperty", sessionInformation.property ?: "")
            put("usedProperty", customerProperties.name ?: "")
            put("cellularOtherDownload", customerProperties.cellularOtherDownload)
            put("cellularOtherUpload", customerProperties.cellularOtherUpload)
            put("wifiEthernetDownload", customerProperties.wifiEthernetDownload)
            put("wifiEthernetUpload", customerProperties.wifiEthernetUpload)
            put("ssaiEnabled", customerProperties.ssaiEnabled ?: false)
            put("ssaiVariant", customerProperties.ssaiVariant)
            put("superSeederRatio", customerProperties.superSeederRatio ?: 0.0)
            put("activationRatio", customerProperties.activationRatio)
            // The SSAI provider comes first from the "label" in ssaiOptions, then from
            // ssaiProvider, and is "" when both are null.
            put(
                "ssaiProvider",
                customerProperties.ssaiOptions?.getString(("label"))
                    ?: customerProperties.ssaiProvider
                    ?: ""
            )
        }
        supportPayload.insert("srElements") {
            put("confLabel", sessionInformation.peerAgentConfLabel)
            put("sdkConfLabel", sessionInformation.sdkConfLabel)
            put("integrationTag", "s3.23.0-p3.30.0")
            put("peerAgentVersion", "5.33.1")
            put("localNetworkOnly", false)
            // If stunServers is empty, flatten throws, so appendSupportAnalytics fails after the
            // earlier keys are already written.
            put("stunUrls", stunServers.flatten())
        }
    }

    /**
     * Joins the elements with commas and no spaces; for example, ["a","b","c"] gives "a,b,c" and
     * ["a"] gives "a". An empty array throws UnsupportedOperationException.
     */
    private fun Array<String>.flatten(): String {
        if (this.isEmpty()) throw UnsupportedOperationException("Empty array can't be reduced.")

        var accumulator = this[0]
        for (i in 1..this.lastIndex) {
            accumulator += ",${this[i]}"
        }
        return accumulator
    }

    /**
     * JSONObject.put returns the same object, so the chain fills the caller's payload and replaces
     * any existing values for these keys.
     */
    private fun enrichSessionInformation(payload: JSONObject): JSONObject {
        return payload
            .put("customer", dravozaKey)
            .put("content", sessionInformation.media.contentId)
            .put("platform", "android")
            .put("token", sessionInformation.peerInfos.peerId)
            .put("peerId", sessionInformation.peerInfos.peerId)
    }

    /**
     * Only DEFINITELY_DISABLED, LOADING_FAILED and TERMINATED mark the payload as the last one;
     * every other state reports "running" and false.
     */
    private fun currentState(block: (String, Boolean) -> Unit) {
        when (stateManager.currentState) {
            State.DEFINITELY_DISABLED -> block("watchdog", true)
            State.LOADING_FAILED -> block("loadingFailed", true)
            State.TERMINATED -> block("user", true)
            else -> block("running", false)
        }
    }
}
