/*
 * Whether the device is running on external power or not.
 */
package io.dravoza.dna.core.system

enum class PowerStatus {
    PLUGGED, UNPLUGGED
}
