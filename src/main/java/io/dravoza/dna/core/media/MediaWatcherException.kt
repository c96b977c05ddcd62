/*
 * Error type that the dispatcher wraps around failures in gathering playback information.
 */
package io.dravoza.dna.core.media

import io.dravoza.dna.core.error.DnaException

class MediaWatcherException(title: String, details: String? = null, cause: Exception? = null) :
    DnaException(title, details, cause)
