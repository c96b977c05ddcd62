/*
 * Holds a three-part version built from dotted text or a byte string, writes it back as three
 * bytes, and orders versions by major, then minor, then patch. The constructor is private, so
 * instances come only from the from factories or UNKNOWN, and any missing or unparsable part
 * becomes 0.
 */
package io.dravoza.dna.core.peer

import com.google.protobuf.ByteString
import kotlin.comparisons.compareBy

/**
 * Represent a [major].[minor].[patch] version
 */
class Version private constructor(val major: Int, val minor: Int, val patch: Int) {

    /**
     * toByte keeps only the low 8 bits, so a part of 300 is stored as 44.
     */
    val serialized: ByteString by lazy {
        ByteArray(3) {
            when (it) {
                0 -> major.toByte()
                1 -> minor.toByte()
                else -> patch.toByte()
            }
        }.let { ByteString.copyFrom(it) }
    }

    /**
     * Lets callers use < and > between versions.
     */
    operator fun compareTo(other: Version) = COMPARATOR.compare(this, other)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }

        other as Version

        if (major != other.major) {
            return false
        }
        if (minor != other.minor) {
            return false
        }
        if (patch != other.patch) {
            return false
        }

        return true
    }

    /**
     * Agrees with equals, for example 1.2.3 hashes to (1*31+2)*31+3 = 1026.
     */
    override fun hashCode(): Int {
        var result = major
        result = 31 * result + minor
        result = 31 * result + patch
        return result
    }

    override fun toString() = "$major.$minor.$patch"


    companion object {

        @JvmStatic
        val UNKNOWN = Version(0, 0, 0)

        /**
         * Compares major first and breaks ties with minor, then patch, so 1.10.0 is greater than
         * 1.9.5.
         */
        private val COMPARATOR = compareBy<Version>(Version::major, Version::minor, Version::patch)

        fun from(version: String): Version {
            // Non-numeric parts are dropped before positions are assigned, so "1.x.3" becomes
            // 1.3.0 and "1.2.3-beta" becomes 1.2.0.
            val (major, minor, patch) = version.split('.').mapNotNull(String::toIntOrNull)
                .let {
                    Triple(
                        it.getOrNull(0) ?: 0,
                        it.getOrNull(1) ?: 0,
                        it.getOrNull(2) ?: 0
                    )
                }

            return Version(major, minor, patch)
        }

        /**
         * A null input gives UNKNOWN, and any position where intOrNullAt yields null becomes 0.
         */
        fun from(version: ByteString?): Version {

            return version?.let {
                Triple(
                    it.intOrNullAt(0) ?: 0,
                    it.intOrNullAt(1) ?: 0,
                    it.intOrNullAt(2) ?: 0
                )
            }?.let {
                Version(it.first, it.second, it.third)
            }
                ?: UNKNOWN

        }
    }
}
