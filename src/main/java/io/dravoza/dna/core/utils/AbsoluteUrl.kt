/*
 * Rewrites an absolute URL so that its path comes first and its scheme and host are carried,
 * percent-encoded, in an origin query parameter. reverseWithStringBuilder scans str over [from,
 * to) for the third slash and for a '?', hands the tail to copyInto, and picks a separator
 * depending on whether a query exists. It then calls encodeWithStringBuilder on the prefix. Both
 * methods append into a caller-owned StringBuilder.
 */
package io.dravoza.dna.core.utils

internal object AbsoluteUrl {
    private const val firstQueryParameter = "?dnaOrigin="
    private const val newQueryParameter = "&amp;dnaOrigin="

    // Percent-encodes str[from, to) directly into sb, keeping unreserved characters as they are
    fun encodeWithStringBuilder(sb: StringBuilder, str: String, from: Int, to: Int) {
        val hexDigit = "0123456789ABCDEF"
        var i = from
        while (i < to) {
            val ch = str[i]
            if (ch in '0'..'9'
                || ch in 'a'..'z'
                || ch in 'A'..'Z'
                || ch == '~'
                || ch == '.'
                || ch == '-'
                || ch == '_'
            ) {
                sb.append(ch)
            } else {
                sb.append('%')
                // Only the low byte of the char code is split into two hex digits, so a space
                // (0x20) becomes "%20".
                val d1 = (ch.code and 0xf0) shr 4
                sb.append(hexDigit[d1])
                val d2 = ch.code and 0xf
                sb.append(hexDigit[d2])
            }
            i++
        }
    }

    // Appends the path part (from the third slash on), then the origin query holding the encoded scheme and host
    fun reverseWithStringBuilder(sb: StringBuilder, str: String, from: Int, to: Int) {
        var inParams = false
        var countslash = 0
        var index = 0
        var ch: Char
        var i = from
        while (i < to) {
            ch = str[i]
            if (ch == '/'){
                if(++countslash == 3) index = i
            }
            else if (ch == '?'){
                inParams = true
                // Stopping at the first '?' keeps slashes inside the query from being counted.
                break
            }
            i++
        }
        str.copyInto(sb, index, to)
        sb.append(if (inParams) newQueryParameter else firstQueryParameter)
        encodeWithStringBuilder(sb, str, from, index)
    }

    const val DNA_REDIRECTION_QUERY = "dnaOrigin"
}
