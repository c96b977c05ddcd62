/*
 * Holds customer settings, most of them nullable; six are vars, so an instance and its hashCode
 * can change after construction.
 */
package io.dravoza.dna.core.context.loader

import org.json.JSONObject

/**
 * Only activationRatio and the four upload/download flags must be passed non-null; ssaiVariant has
 * a default.
 */
data class CustomerProperties (
    val name: String?,
    val detectRangeRequest: Boolean?,
    val mobileBrowserEnabled: Boolean?,
    val activationRatio: Double,
    val ssaiEnabled: Boolean?,
    val ssaiProvider: String?,
    var ssaiVariant: String = "",
    val superSeederRatio: Double?,
    var cellularOtherUpload: Boolean,
    var cellularOtherDownload: Boolean,
    var wifiEthernetUpload: Boolean,
    var wifiEthernetDownload: Boolean,
    var ssaiOptions: JSONObject?
)
