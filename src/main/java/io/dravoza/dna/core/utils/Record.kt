/*
 * A sample value, the time it was taken, and how long it held, which defaults to zero.
 */
package io.dravoza.dna.core.utils

data class Record(val value : Double, var timestamp : Long, var duration : Long = 0L)
