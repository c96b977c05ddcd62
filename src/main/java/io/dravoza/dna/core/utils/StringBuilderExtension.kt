/*
 * Extension helpers that write comma-separated, quoted field text into a StringBuilder. Every
 * appender returns the same builder, so calls chain. The WithComma variants put a comma after each
 * value, and deleteLastChar can trim the last one. Strings and CharSequences go through JSON-style
 * escaping in encodeAndAppend, while appendEscapeString only wraps its text in quotes.
 */
package io.dravoza.dna.core.utils

import io.dravoza.dna.core.TimeRange

fun StringBuilder.deleteLastChar(): StringBuilder {
    // On an empty builder the index is -1 and deleteCharAt throws.
    return this.deleteCharAt(this.length - 1)
}

fun StringBuilder.appendWithComma(argument: Double): StringBuilder {
    append(argument)
    append(',')
    return this
}

fun StringBuilder.appendWithComma(argument: Short): StringBuilder {
    append(argument)
    append(',')
    return this
}

fun StringBuilder.appendWithComma(argument: Long): StringBuilder {
    append(argument)
    append(',')
    return this
}

fun StringBuilder.appendWithComma(argument: Int): StringBuilder {
    append(argument)
    append(',')
    return this
}

fun StringBuilder.appendWithComma(argument: Boolean): StringBuilder {
    append(argument)
    append(',')
    return this
}

fun StringBuilder.appendEscapeStringWithComma(argument: String): StringBuilder {
    appendEscapeString(argument)
    append(',')

    return this
}

/**
 * Quotes the text exactly as given, without escaping any characters inside it.
 */
fun StringBuilder.appendEscapeString(argument: String): StringBuilder {
    return appendEscapeString()
        .append(argument)
        .appendEscapeString()
}

private fun StringBuilder.appendEscapeString(): StringBuilder {
    return append('"')
}

fun StringBuilder.encodeAndAppendWithComma(timeRange: TimeRange): StringBuilder {
    encodeAndAppend(timeRange)
    append(',')
    return this
}

/**
 * Writes the range as quoted start-end, with each bound divided by 1000; for example, start 1500
 * with duration 2500 gives "1.5-4.0".
 */
fun StringBuilder.encodeAndAppend(timeRange: TimeRange): StringBuilder {
    return appendEscapeString()
        .append(timeRange.start.toDouble() / 1000.0)
        .append('-')
        .append((timeRange.start + timeRange.duration).toDouble() / 1000.0)
        .appendEscapeString()
}

fun StringBuilder.encodeAndAppendWithComma(argument: CharSequence): StringBuilder {
    encodeAndAppend(argument)
    append(',')
    return this
}

fun StringBuilder.encodeAndAppend(argument: CharSequence): StringBuilder {
    val length = argument.length
    appendEscapeString()
    for (i in 0 until length) {
        val c = argument[i]
        // Quote, backslash and slash get a backslash prefix, and the common control characters use
        // their short escapes.
        when (c) {
            '"', '\\', '/' -> append("\\").append(c)
            '\b' -> append("\\b")
            '\n' -> append("\\n")
            '\r' -> append("\\r")
            '\t' -> append("\\t")
            else -> if (c.code <= 0x1F) {
                val ss = String.format("\\u%04x", c.code)
                append(ss)
            } else {
                append(c)
            }
        }
    }
    return appendEscapeString()
}
