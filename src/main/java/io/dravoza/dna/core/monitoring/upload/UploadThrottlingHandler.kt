/*
 * Builds a script call whose two arguments are the encoded config body and the encoded stats body,
 * separated by a comma, and hands the string to the call executor.
 */
package io.dravoza.dna.core.monitoring.upload

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.encodeAndAppend
import io.dravoza.dna.core.utils.encodeAndAppendWithComma

@DnaBean
class UploadThrottlingHandler(private val callExecutor: CallExecutor) {

    fun pushThrottlingData(configResponseBody: String, statsResponseBody: String) {
        buildString {
            append("Panama.pushThrottlingData(")
            encodeAndAppendWithComma(configResponseBody)
            encodeAndAppend(statsResponseBody)
            append(");")
        }.also {
            callExecutor.execute(it)
        }
    }

}
