/*
 * Builds a JSON string about the connection that a WebRTC stats report shows as established. It
 * finds a candidate-pair whose state is succeeded, then looks up that pair's local and remote
 * candidates and records each one's ip:port and candidateType. Any exception is logged, and the
 * result is then the string {}.
 */
package io.dravoza.dna.core.utils

import io.dravoza.dna.core.log.Logger
import org.json.JSONObject
import org.webrtc.RTCStatsReport

internal fun RTCStatsReport.serializeDetails(): String {
    return try {
        val details = JSONObject()
        // apply runs even when no pair matches: this is then null, and both ids take the fallback
        // value.
        statsMap.values.find { it.type == "candidate-pair" && it.members["state"] == "succeeded" }?.members.apply {
            val localCandidate = this?.get("localCandidateId") ?: ""
            val remoteCandidate = this?.get("remoteCandidateId") ?: ""

            statsMap[localCandidate]?.let {
                // A missing ip or port appears in the address as the text null.
                details.put("localAddress", "${it.members["ip"]}:${it.members["port"]}")
                details.put("localCandidateType", it.members["candidateType"])
            }

            statsMap[remoteCandidate]?.let {
                details.put("remoteAddress", "${it.members["ip"]}:${it.members["port"]}")
                details.put("remoteCandidateType", it.members["candidateType"])
            }
        }
        details.toString()
    } catch (e: Exception) {
        Logger.error(e)
        "{}"
    }
}
