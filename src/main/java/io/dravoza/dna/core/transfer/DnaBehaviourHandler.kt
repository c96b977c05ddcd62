/*
 * Maps DNA transfer settings to fixed script calls on Panama that go through CallExecutor. Global
 * upload and download take a plain flag that maps to enable or disable. The Wi-Fi/Ethernet and
 * cellular variants take a nullable flag, so null can send a third, reset call.
 */
package io.dravoza.dna.core.transfer

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor

@DnaBean
class DnaBehaviourHandler(private val callExecutor: CallExecutor) {

    fun updateDnaUpload(allow: Boolean) {
        // The two conditions cover both values of allow, so each call sends exactly one statement.
        when {
            allow -> callExecutor execute "Panama.enableDnaUpload();"
            !allow -> callExecutor execute "Panama.disableDnaUpload();"
        }
    }

    fun updateDnaDownload(allow: Boolean) {
        when {
            allow -> callExecutor execute "Panama.enableDnaDownload();"
            !allow -> callExecutor execute "Panama.disableDnaDownload();"
        }
    }

    fun updateDnaDownloadOnWifiEthernet(allow: Boolean?) {
        when {
            // Null is tested first, which also lets allow be used as a Boolean in the next branch:
            // null sends the reset call, true sends enable, and false falls through to disable.
            allow == null -> callExecutor execute "Panama.resetDnaDownloadOnWifiEthernet();"
            allow -> callExecutor execute "Panama.enableDnaDownloadOnWifiEthernet();"
            else -> callExecutor execute "Panama.disableDnaDownloadOnWifiEthernet();"
        }
    }

    fun updateDnaUploadOnWifiEthernet(allow: Boolean?) {
        when {
            allow == null -> callExecutor execute "Panama.resetDnaUploadOnWifiEthernet();"
            allow -> callExecutor execute "Panama.enableDnaUploadOnWifiEthernet();"
            else -> callExecutor execute "Panama.disableDnaUploadOnWifiEthernet();"
        }
    }

    fun updateDnaDownloadOnCellular(allow: Boolean?) {
        // The cellular variants follow the same null, true, false order as the Wi-Fi/Ethernet
        // ones.
        when {
            allow == null -> callExecutor execute "Panama.resetDnaDownloadOnCellular();"
            allow -> callExecutor execute "Panama.enableDnaDownloadOnCellular();"
            else -> callExecutor execute "Panama.disableDnaDownloadOnCellular();"
        }
    }

    fun updateDnaUploadOnCellular(allow: Boolean?) {
        when {
            allow == null -> callExecutor execute "Panama.resetDnaUploadOnCellular();"
            allow -> callExecutor execute "Panama.enableDnaUploadOnCellular();"
            else -> callExecutor execute "Panama.disableDnaUploadOnCellular();"
        }
    }
}
