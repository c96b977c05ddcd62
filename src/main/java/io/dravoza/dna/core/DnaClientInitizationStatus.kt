/*
 * Combines the backend outcome and the library-load outcome into one initialization status,
 * deciding both success and activation.
 */
package io.dravoza.dna.core

data class DnaClientInitizationStatus(
        internal val backendStatus: DnaClientInitStatusBackend = DnaClientInitStatusBackend.NOT_DONE,
        internal val libStatus: DnaClientInitStatusLibLoad = DnaClientInitStatusLibLoad.NOT_DONE
) {
    /**
     * Success needs a loaded library and a definite backend answer, either NO or YES.
     */
    internal val successful
        get() = (
                libStatus == DnaClientInitStatusLibLoad.SUCCESS &&
                        (backendStatus == DnaClientInitStatusBackend.NO ||
                                backendStatus == DnaClientInitStatusBackend.YES))

    private val backendFailed
        get() = backendStatus == DnaClientInitStatusBackend.FAILED

    val activated: Boolean
        get() {
            if (successful) {
                return backendStatus == DnaClientInitStatusBackend.YES
            } else {
                // Without success, activation holds unless either step FAILED; for example, the
                // NOT_DONE/NOT_DONE defaults give true, while SUCCESS with a FAILED backend gives
                // false.
                return (libStatus != DnaClientInitStatusLibLoad.FAILED && !backendFailed)
            }
        }
}
