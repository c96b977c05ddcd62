/*
 * Three-valued outcome of the native library load, with NOT_DONE listed first.
 */
package io.dravoza.dna.core

/**
 * Result of loading the WebRTC native library; NOT_DONE when the backend failure skipped it.
 */
enum class DnaClientInitStatusLibLoad {
    NOT_DONE, SUCCESS, FAILED
}
