/*
 * Returns a computed hash to JavaScript by building a Panama.hasherCallback script call and
 * passing it to the call executor.
 */
package io.dravoza.dna.core.binary.hash

import io.dravoza.dna.core.context.bean.DnaBean
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.utils.appendEscapeStringWithComma
import io.dravoza.dna.core.utils.appendWithComma

@DnaBean
internal class HashHandler(private val callExecutor: CallExecutor) {

    fun onHashForged(binaryDataId: String, size: Int, hash: Int) {
        callExecutor.execute(
            buildString {
                append("Panama.hasherCallback(")
                // The id is escaped as a string argument, while size and hash are numeric and
                // appended raw.
                appendEscapeStringWithComma(binaryDataId)
                appendWithComma(size)
                append(hash).append(");")
            }
        )
    }
}
