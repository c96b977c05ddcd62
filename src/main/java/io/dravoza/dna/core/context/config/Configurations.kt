/*
 * Declares the module's named settings as a single object, each entry pairing a lookup key string
 * with a default value handed to Configuration or ArrayConfiguration when it is built. The Kotlin
 * type of each default comes from its literal: an L suffix gives Long, a decimal point Double, an
 * f suffix Float, and a bare integer Int, alongside Boolean and String entries. Because this is an
 * object, all entries are built together on first access to Configurations and are shared by every
 * caller. Comment headings group the entries by the feature their names refer to.
 */
package io.dravoza.dna.core.context.config

internal object Configurations {
    //ERROR FUNNEL
    @JvmStatic val ENABLE_SDP_IPV6 = Configuration("ENABLE_SDP_IPV6", true)

    @JvmStatic val ERROR_FUNNEL_ENABLED = Configuration("ERROR_FUNNEL_ENABLED", true)
    /**
     * The default 0.005 is a Double, which as a fraction equals one in two hundred.
     */
    @JvmStatic val ERROR_FUNNEL_SAMPLING_RATE = Configuration("ERROR_FUNNEL_SAMPLING_RATE", 0.005)
    @JvmStatic val ERROR_FUNNEL_UNCAUGHT_HANDLER = Configuration("ERROR_FUNNEL_UNCAUGHT_HANDLER", false)
    @JvmStatic val ERROR_FUNNEL_ENABLE_JS = Configuration("ERROR_FUNNEL_ENABLE_JS", false)

    /**
     * 60000L is a Long, and dropping the suffix would pass an Int to Configuration instead.
     */
    @JvmStatic val DNA_LOADING_TIMEOUT = Configuration("DNA_LOADING_TIMEOUT", 60000L)

    //Trackers Management
    @JvmStatic val TRACKER_RETRY_MIN_DELAY = Configuration("TRACKER_RETRY_MIN_DELAY", 5 * 1000L)
    /**
     * 3 * 60 * 1000L evaluates to the Long 180000, which is 36 times the 5000 minimum above; the L
     * on the last factor is what makes the whole product Long.
     */
    @JvmStatic val TRACKER_RETRY_MAX_DELAY = Configuration("TRACKER_RETRY_MAX_DELAY", 3 * 60 * 1000L)
    /**
     * In each retry block the minimum factor 2.0 stays below the maximum factor 2.4 and the
     * minimum delay stays below the maximum delay, and the tracker and signaling blocks share
     * identical defaults.
     */
    @JvmStatic val TRACKER_RETRY_MIN_FACTOR = Configuration("TRACKER_RETRY_MIN_FACTOR", 2.0)
    @JvmStatic val TRACKER_RETRY_MAX_FACTOR = Configuration("TRACKER_RETRY_MAX_FACTOR", 2.4)

    //Signaling
    @JvmStatic val SIGNALING_RETRY_MIN_DELAY = Configuration("SIGNALING_RETRY_MIN_DELAY", 5 * 1000L)
    @JvmStatic val SIGNALING_RETRY_MAX_DELAY = Configuration("SIGNALING_RETRY_MAX_DELAY", 3 * 60 * 1000L)
    @JvmStatic val SIGNALING_RETRY_MIN_FACTOR = Configuration("SIGNALING_RETRY_MIN_FACTOR", 2.0)
    @JvmStatic val SIGNALING_RETRY_MAX_FACTOR = Configuration("SIGNALING_RETRY_MAX_FACTOR", 2.4)

    //Retry
    @JvmStatic val AVAILABILITY_ZONE_RETRY_MIN_DELAY = Configuration("AVAILABILITY_ZONE_RETRY_MIN_DELAY", 10 * 1000L)
    /**
     * 5 * 60 * 1000L gives 300000, which is 30 times the 10000 minimum delay.
     */
    @JvmStatic val AVAILABILITY_ZONE_RETRY_MAX_DELAY = Configuration("AVAILABILITY_ZONE_RETRY_MAX_DELAY", 5 * 60 * 1000L)
    @JvmStatic val AVAILABILITY_ZONE_RETRY_MIN_FACTOR = Configuration("AVAILABILITY_ZONE_RETRY_MIN_FACTOR", 2.0)
    @JvmStatic val AVAILABILITY_ZONE_RETRY_MAX_FACTOR = Configuration("AVAILABILITY_ZONE_RETRY_MAX_FACTOR", 2.4)
    /**
     * This product has no L suffix, unlike the delays above it, so 300000 is passed as an Int.
     */
    @JvmStatic val AVAILABILITY_ZONE_REFRESH_TIME = Configuration("AVAILABILITY_ZONE_REFRESH_TIME", 5 * 60 * 1000)

    @JvmStatic val ANALYTICS_RETRY_COUNT = Configuration("ANALYTICS_RETRY_COUNT", 3)
    /**
     * 10 * 1000 is the Int 10000.
     */
    @JvmStatic val ANALYTICS_RETRY_DELAY = Configuration("ANALYTICS_RETRY_DELAY", 10 * 1000)

    @JvmStatic val CHUNK_DIRECT_ALLOCATION = Configuration("CHUNK_DIRECT_ALLOCATION", true)
    /**
     * 15 * 1024 evaluates to the Int 15360.
     */
    @JvmStatic val CHUNK_SIZE = Configuration("CHUNK_SIZE", 15 * 1024)
    @JvmStatic val MEMORY_USAGE_RATIO = Configuration("MEMORY_USAGE_RATIO", 0.2)
    @JvmStatic val MAX_MEMORY_USAGE_RATIO = Configuration("MAX_MEMORY_USAGE_RATIO", 0.5)
    /**
     * Stepping up from the 0.2 base ratio by 0.015 reaches the 0.5 maximum ratio after exactly 20
     * increments.
     */
    @JvmStatic val MEMORY_USAGE_INCREMENT = Configuration("MEMORY_USAGE_INCREMENT", 0.015)
    @JvmStatic val CHUNK_RECYCLING_RATIO = Configuration("CHUNK_RECYCLING_RATIO", 0.025)

    @JvmStatic val ENABLE_LOW_CAPACITY_DEVICES = Configuration("ENABLE_LOW_CAPACITY_DEVICES", false)

    @JvmStatic val ANALYTICS_TRAFFIC_INIT_DELAY = Configuration("ANALYTICS_TRAFFIC_INIT_DELAY", 5 * 1000)
    /**
     * 2 * 60 * 1000 gives the Int 120000; starting from the 5000 initial delay and adding the
     * 10000 step, 115000 is reached after 11 steps, and the next step, 125000, passes this
     * maximum.
     */
    @JvmStatic val ANALYTICS_TRAFFIC_MAX_DELAY = Configuration("ANALYTICS_TRAFFIC_MAX_DELAY", 2 * 60 * 1000)
    @JvmStatic val ANALYTICS_TRAFFIC_STEP_DELAY = Configuration("ANALYTICS_TRAFFIC_STEP_DELAY", 10 * 1000)
    @JvmStatic val ANALYTICS_DELAY = Configuration("ANALYTICS_DELAY", 60 * 1000)

    /**
     * The period counts are Ints, while the sender ratios below are the Double 1.0.
     */
    @JvmStatic val ANALYTICS_STATS_PERIOD_COUNT = Configuration("ANALYTICS_STATS_PERIOD_COUNT", 2)
    @JvmStatic val ANALYTICS_CONTROL_PERIOD_COUNT = Configuration("ANALYTICS_CONTROL_PERIOD_COUNT", 10)
    @JvmStatic val ANALYTICS_CONNECTION_PERIOD_COUNT = Configuration("ANALYTICS_CONNECTION_PERIOD_COUNT", 5)

    @JvmStatic val ANALYTICS_CONTROL_SENDER_RATIO = Configuration("ANALYTICS_CONTROL_SENDER_RATIO", 1.0)
    @JvmStatic val ANALYTICS_STATS_SENDER_RATIO = Configuration("ANALYTICS_STATS_SENDER_RATIO", 1.0)
    @JvmStatic val ANALYTICS_CONNECTION_SENDER_RATIO = Configuration("ANALYTICS_CONNECTION_SENDER_RATIO", 1.0)

    @JvmStatic val LIVE_PLAYLIST_LENGTH_RATIO = Configuration("LIVE_PLAYLIST_LENGTH_RATIO", 0)

    /**
     * This is the only name here that states its unit, and 1000 is an Int.
     */
    @JvmStatic val MEDIA_WATCHER_REFRESH_DELAY_IN_MS = Configuration("MEDIA_WATCHER_REFRESH_DELAY_IN_MS", 1000)
    @JvmStatic val MEDIA_ELEMENT_TICK_COUNT = Configuration("MEDIA_ELEMENT_TICK_COUNT", 1)
    @JvmStatic val BUFFER_HEALTH_TICK_COUNT = Configuration("BUFFER_HEALTH_TICK_COUNT", 20)
    @JvmStatic val DEFAULT_QOS_TICK_COUNT = Configuration("DEFAULT_QOS_TICK_COUNT", 1)
    @JvmStatic val DEFAULT_QOS_SEEK_ERROR_MARGIN_RATIO = Configuration("DEFAULT_QOS_SEEK_ERROR_MARGIN_RATIO", 0.1)

    //QoS
    @JvmStatic val QOS_TESTER_RATIO = Configuration("QOS_TESTER_RATIO", 0.0)

    //SegmentFallBack
    @JvmStatic val ENABLE_CUSTOM_HTTP_CLIENT_SEGMENT_FALLBACK = Configuration("ENABLE_CUSTOM_HTTP_CLIENT_SEGMENT_FALLBACK", true)

    //Watchdog
    @JvmStatic val ENABLE_WATCHDOG = Configuration("ENABLE_WATCHDOG", true)
    /**
     * 30000L is a Long, while the CPU window and polling delays further down are Ints.
     */
    @JvmStatic val WATCHDOG_REFRESH_DELAY = Configuration("WATCHDOG_REFRESH_DELAY", 30000L)
    @JvmStatic val ENABLE_MEMORY_WATCHER = Configuration("ENABLE_MEMORY_WATCHER", true)
    @JvmStatic val ENABLE_GC_OBSERVER = Configuration("ENABLE_GC_OBSERVER", false)
    /**
     * The memory kill threshold 5.0 sits below this action threshold.
     */
    @JvmStatic val WATCHDOG_MEMORY_ACTION_THRESHOLD = Configuration("WATCHDOG_MEMORY_ACTION_THRESHOLD", 15.0)
    @JvmStatic val WATCHDOG_MEMORY_KILL_THRESHOLD = Configuration("WATCHDOG_MEMORY_KILL_THRESHOLD", 5.0)
    @JvmStatic val ENABLE_CPU_WATCHER = Configuration("ENABLE_CPU_WATCHER", false)
    /**
     * Here the kill threshold 95.0 sits above the action threshold 90.0, the reverse of the memory
     * pair.
     */
    @JvmStatic val WATCHDOG_CPU_ACTION_THRESHOLD = Configuration("WATCHDOG_CPU_ACTION_THRESHOLD", 90.0)
    @JvmStatic val WATCHDOG_CPU_KILL_THRESHOLD = Configuration("WATCHDOG_CPU_KILL_THRESHOLD", 95.0)
    /**
     * 60000 and the 10000 polling delay below are both Ints, and 60000 divided by 10000 is 6.
     */
    @JvmStatic val CPU_SLIDING_WINDOW_SIZE = Configuration("CPU_SLIDING_WINDOW_SIZE", 60000)
    @JvmStatic val CPU_POLLING_DELAY = Configuration("CPU_POLLING_DELAY", 10000)
    /**
     * Three Boolean switches for CPU observers follow, each false by default.
     */
    @JvmStatic val ENABLE_PROCSTAT_CPU_OBSERVER = Configuration("ENABLE_PROCSTAT_CPU_OBSERVER", false)
    @JvmStatic val ENABLE_TOP_CPU_OBSERVER = Configuration("ENABLE_TOP_CPU_OBSERVER", false)
    @JvmStatic val ENABLE_UPTIME_CPU_OBSERVER = Configuration("ENABLE_UPTIME_CPU_OBSERVER", false)
    @JvmStatic val ENABLE_BATTERY_WATCHER = Configuration("ENABLE_BATTERY_WATCHER", false)
    /**
     * As with memory, the battery kill threshold 2 sits below this action threshold of 20, and
     * both are Ints.
     */
    @JvmStatic val WATCHDOG_BATTERY_ACTION_THRESHOLD = Configuration("WATCHDOG_BATTERY_ACTION_THRESHOLD", 20)
    @JvmStatic val WATCHDOG_BATTERY_KILL_THRESHOLD = Configuration("WATCHDOG_BATTERY_KILL_THRESHOLD", 2)
    @JvmStatic val WATCHDOG_IGNORE_BATTERY_PLUGGED = Configuration("WATCHDOG_IGNORE_BATTERY_PLUGGED", false)
    /**
     * Both battery-related kill switches default to false, as does the battery-plugged override
     * above them.
     */
    @JvmStatic val WATCHDOG_KILL_POWER_SAVE_MODE = Configuration("WATCHDOG_KILL_POWER_SAVE_MODE", false)
    @JvmStatic val WATCHDOG_KILL_LOW_BATTERY = Configuration("WATCHDOG_KILL_LOW_BATTERY", false)

    //Peer Pool
    @JvmStatic val OVERRIDE_PEER_POOL_LIMIT_WHEN_NO_CPU_WATCHER = Configuration("OVERRIDE_PEER_POOL_LIMIT_WHEN_NO_CPU_WATCHER", false)
    /**
     * Both peer pool defaults are Ints.
     */
    @JvmStatic val BASE_PEER_POOL_LIMIT = Configuration("BASE_PEER_POOL_LIMIT", 4)
    @JvmStatic val PEER_PER_CPU_CORE_RATIO = Configuration("PEER_PER_CPU_CORE_RATIO", 1)

    @JvmStatic val PEER_CONNECTION_DETAILS = Configuration("PEER_CONNECTION_DETAILS", true)
    /**
     * 250 and the 1000 timeout below are Ints, and the timeout is four times the delay.
     */
    @JvmStatic val PEER_CONNECTION_DETAILS_DELAY = Configuration("PEER_CONNECTION_DETAILS_DELAY", 250)
    @JvmStatic val PEER_CONNECTION_DETAILS_TIMEOUT = Configuration("PEER_CONNECTION_DETAILS_TIMEOUT", 1000)

    //Peer Connection
    @JvmStatic val WEBRTC_ENABLE_OPTIONS = Configuration("WEBRTC_ENABLE_OPTIONS", true)
    @JvmStatic val WEBRTC_ENABLE_NETWORK_MONITOR = Configuration("WEBRTC_ENABLE_NETWORK_MONITOR", false)
    @JvmStatic val WEBRTC_IGNORE_NETWORK_MASK = Configuration("WEBRTC_IGNORE_NETWORK_MASK", 16)
    @JvmStatic val WEBRTC_ENABLE_ENCRYPTION = Configuration("WEBRTC_ENABLE_ENCRYPTION", true)
    @JvmStatic val WEBRTC_ENABLE_TCP_CANDIDATE = Configuration("WEBRTC_ENABLE_TCP_CANDIDATE", false)

    //Bitrate Estimator
    @JvmStatic val BITRATE_ESTIMATOR_PERCENTILE = Configuration("BITRATE_ESTIMATOR_PERCENTILE", 0.5f)

    //VPN
    @JvmStatic val ENABLE_VPN_OBSERVER = Configuration("ENABLE_VPN_OBSERVER", true)
    @JvmStatic val FORCE_QOS_TESTER_ON_VPN = Configuration("FORCE_QOS_TESTER_ON_VPN", false)
    @JvmStatic val KILL_ON_VPN_ACTIVATION = Configuration("KILL_ON_VPN_ACTIVATION", false)

    // Entries without the "stun:" scheme get it prepended
    @JvmStatic val STUN_SERVERS = ArrayConfiguration("STUNSERVERS", arrayOf("stun:stun.l.google.com:19302"))
    { stunServers -> stunServers.map { if (!it.startsWith("stun:")) "stun:$it" else it }.toTypedArray() }

    @JvmStatic val ENABLE_NAT_DETECTION = Configuration("ENABLE_NAT_DETECTION", true)
    /**
     * Its key matches the property name, whereas STUN_SERVERS above is registered under the key
     * STUNSERVERS. These defaults are written as host:port without a "stun:" prefix, and no
     * mapping lambda is passed here as there is for STUN_SERVERS.
     */
    @JvmStatic val NAT_DETECTION_STUNSERVERS = ArrayConfiguration("NAT_DETECTION_STUNSERVERS", arrayOf("stun.l.google.com:19302", "stun.ekiga.net:3478"))

    /**
     * This is the only String-typed entry in the object.
     */
    @JvmStatic val HLS_SSAI_VARIANT = Configuration("HLS_SSAI_VARIANT", "")
}
