/*
 * Reports a request's outcome back to script code: each method builds one JavaScript statement
 * calling a Panama function, then hands that text to CallExecutor to run.
 */
package io.dravoza.dna.core.http

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.appendEscapeStringWithComma
import io.dravoza.dna.core.utils.appendWithComma
import io.dravoza.dna.core.utils.encodeAndAppend

@DnaBean
class HttpRequestHandler(private val callExecutor: CallExecutor) {

    fun successfulResponse(requestId: String, binaryDataId: String, binaryDataSize: Int) {
        val jsCodeToExecute = buildString {
            append("Panama.successfulResponse(")
            appendEscapeStringWithComma(requestId)
            appendEscapeStringWithComma(binaryDataId)
            // The size is the final argument, so it is appended bare, without the comma the
            // helpers above add.
            append(binaryDataSize)
            append(");")
        }
        callExecutor.execute(jsCodeToExecute)
    }


    fun unsuccessfulResponse(requestId: String, code: Int, message: String){
        val jsCodeToExecute = buildString {
            append("Panama.unsuccessfulResponse(")
            appendEscapeStringWithComma(requestId)
            appendWithComma(code)
            // The message is the last argument, so it uses encodeAndAppend rather than a
            // comma-adding helper.
            encodeAndAppend(message)
            append(");")
        }
        callExecutor.execute(jsCodeToExecute)
    }
}
