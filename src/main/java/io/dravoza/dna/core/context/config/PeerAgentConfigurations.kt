/*
 * Groups fixed settings as Configuration values, each built from its own name string and an
 * integer.
 */
package io.dravoza.dna.core.context.config

/**
 * Defines static configuration for the Peer Agent
 */
internal object PeerAgentConfigurations {
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes (20 MiB).
     */
    @JvmStatic
    val P2P_CACHE_MAX_SIZE = Configuration("P2P_CACHE_MAX_SIZE", 20 * 1024 * 1024)

    @JvmStatic
    val RESOURCE_ADAPTATION_P2P_CACHE_INCREASE = Configuration("RESOURCE_ADAPTATION_P2P_CACHE_INCREASE", 256 * 1024)
    /**
     * 64 * 1024 * 1024 = 67,108,864; the increase above is 262,144 (256 KiB).
     */
    @JvmStatic
    val RESOURCE_ADAPTATION_P2P_CACHE_MAX = Configuration("RESOURCE_ADAPTATION_P2P_CACHE_MAX", 64 * 1024 * 1024)

    @JvmStatic
    val PEER_POOL_LIMIT = Configuration("PEER_POOL_LIMIT", 16)
}
