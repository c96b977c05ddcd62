/*
 * Holds the current DNA transfer settings and forwards every assignment to DnaBehaviourHandler,
 * which sends the matching script call. Each setter writes its backing field first and then passes
 * the same value on. Reads return the stored value without touching the handler, and initial
 * values are never sent because only setters call it.
 */
package io.dravoza.dna.core.transfer

import io.dravoza.dna.core.context.bean.DnaBean

@DnaBean
class DnaBehaviourService(private val dnaBehaviourHandler: DnaBehaviourHandler) {

    /**
     * Global upload and download start enabled, but these defaults stay local until a setter runs.
     */
    private var dnaUploadValue = true
    private var dnaDownloadValue = true
    /**
     * Per-network settings start as null, the value the handler turns into a reset call when it is
     * assigned.
     */
    private var dnaUploadOnWifiEthernetValue: Boolean? = null
    private var dnaDownloadOnWifiEthernetValue: Boolean? = null
    private var dnaUploadOnCellularValue: Boolean? = null
    private var dnaDownloadOnCellularValue: Boolean? = null

    var dnaUpload: Boolean
        get() = dnaUploadValue
        set(value) {
            // The setter does not compare with the old value, so assigning true twice sends the
            // enable call twice.
            dnaUploadValue = value
            dnaBehaviourHandler.updateDnaUpload(value)
        }

    var dnaDownload: Boolean
        get() = dnaDownloadValue
        set(value) {
            dnaDownloadValue = value
            dnaBehaviourHandler.updateDnaDownload(value)
        }

    var dnaUploadOnWifiEthernet: Boolean?
        get() = dnaUploadOnWifiEthernetValue
        set(value) {
            dnaUploadOnWifiEthernetValue = value
            dnaBehaviourHandler.updateDnaUploadOnWifiEthernet(value)
        }

    var dnaDownloadOnWifiEthernet: Boolean?
        get() = dnaDownloadOnWifiEthernetValue
        set(value) {
            dnaDownloadOnWifiEthernetValue = value
            dnaBehaviourHandler.updateDnaDownloadOnWifiEthernet(value)
        }

    var dnaUploadOnCellular: Boolean?
        get() = dnaUploadOnCellularValue
        set(value) {
            dnaUploadOnCellularValue = value
            dnaBehaviourHandler.updateDnaUploadOnCellular(value)
        }

    var dnaDownloadOnCellular: Boolean?
        get() = dnaDownloadOnCellularValue
        set(value) {
            dnaDownloadOnCellularValue = value
            dnaBehaviourHandler.updateDnaDownloadOnCellular(value)
        }
}
