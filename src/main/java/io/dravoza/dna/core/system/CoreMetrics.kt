/*
 * Holds one /proc/stat core reading and works out busy time from it. total leaves guest and
 * guestNice out, and used takes idle and iowait off total. minus subtracts field by field, so the
 * difference of a later and an earlier reading covers just the interval between them.
 */
package io.dravoza.dna.core.system

/**
 * One core's line of /proc/stat, in jiffies: user, nice, system, idle, iowait, irq, softirq,
 * steal, guest, guest_nice. guest and guest_nice are already counted in user and nice.
 */
internal data class CoreMetrics(
    val user: Long = 0L,
    val nice: Long = 0L,
    val system: Long = 0L,
    val idle: Long = 0L,
    val iowait: Long = 0L,
    val irq: Long = 0L,
    val softirq: Long = 0L,
    val steal: Long = 0L,
    val guest: Long = 0L,
    val guestNice: Long = 0L
) {
    val total: Long
        get() = user + nice + system + idle + iowait + irq + softirq + steal

    /**
     * Example: user 100, system 50, idle 800 and iowait 50 give a total of 1000 and used of 150.
     */
    val used: Long
        get() = total - idle - iowait

    operator fun minus(other: CoreMetrics) = CoreMetrics(
        user - other.user, nice - other.nice, system - other.system, idle - other.idle,
        iowait - other.iowait, irq - other.irq, softirq - other.softirq, steal - other.steal,
        guest - other.guest, guestNice - other.guestNice
    )
}
