/*
 * An error type for session description encoding that passes its message, optional details and
 * cause on to DnaException.
 */
package io.dravoza.dna.core.peer.signaling

import io.dravoza.dna.core.error.DnaException

internal class SdpEncodingException(message: String,
                                    details: String = "",
                                    e : Exception? = null
): DnaException(message, details, e)
