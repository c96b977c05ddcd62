/*
 * Splits "host:port" into a pair and returns null unless there is exactly one colon and the port
 * parses as an Int.
 */
@file:JvmName("NatDetectionServiceKt")

package io.dravoza.dna.core.system

fun processAddressPort(input: String): Pair<String, Int>? {
    val values = input.split(':')
    if (values.size == 2) {
        try {
            val ip = values[0]
            val port = values[1].toInt()

            return ip to port
        } catch (e: NumberFormatException) {
        }
    }
    return null
}
