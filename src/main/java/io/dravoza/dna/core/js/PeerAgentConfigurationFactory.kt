/*
 * Builds the peer agent's JSON configuration from native settings and host resources. build copies
 * the native peer agent configuration into a fresh object, then passes the insert block's receiver
 * for "config" to three adapters in turn. They write resource adaptation limits derived from
 * memory, cache sizes derived from memory, and, without a CPU watcher, a peer pool limit derived
 * from the core count. The adapters read the same NativeConf and MemoryService but share no other
 * state.
 */
package io.dravoza.dna.core.js

import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.PeerAgentConfigurations
import io.dravoza.dna.core.context.loader.NativeConf
import io.dravoza.dna.core.system.CpuService
import io.dravoza.dna.core.system.MemoryService
import io.dravoza.dna.core.utils.getOrInsertJSONObject
import io.dravoza.dna.core.utils.insert
import io.dravoza.dna.core.utils.merge
import io.dravoza.dna.core.utils.put
import java.math.BigDecimal
import java.math.MathContext
import org.json.JSONObject

class PeerAgentConfigurationFactory(private val nativeConf: NativeConf,
                                    private val memoryService: MemoryService,
                                    private val cpuService: CpuService,
                                    private val hasCpuWatcher: Boolean) {

    fun build(): JSONObject {
        val configs = JSONObject()

        // The adapters run in this order on the block's receiver. None reads a value another one
        // wrote, so the order does not change the results.
        return configs.merge(nativeConf.peerAgentConfiguration).insert("config") {
            adaptResourceAdaptationConfiguration(this)
            adaptCacheConfiguration(this)
            adaptPeerPoolConfiguration(this)
        }
    }


    // Without a CPU watcher, the peer pool limit is derived from the number of cores
    internal fun adaptPeerPoolConfiguration(peerAgentConfig: JSONObject) {
        // This runs only when there is no CPU watcher and the override flag is set. Otherwise any
        // limit supplied by the native configuration is left as it is.
        if (!hasCpuWatcher && nativeConf.getBooleanConfiguration(Configurations.OVERRIDE_PEER_POOL_LIMIT_WHEN_NO_CPU_WATCHER)) {
            val max = nativeConf.getNumericConfiguration(Configurations.BASE_PEER_POOL_LIMIT).toInt()
            val peerPerCpu = nativeConf.getNumericConfiguration(Configurations.PEER_PER_CPU_CORE_RATIO).toDouble()
            val cores = cpuService.coreCount
            // The per-core product is truncated before the base is added. With 4 cores, a ratio of
            // 1.3 and a base of 10, 5.2 becomes 5 and the limit is 15.
            peerAgentConfig.put(PeerAgentConfigurations.PEER_POOL_LIMIT, (cores * peerPerCpu).toInt() + max)
        }
    }

    internal fun adaptCacheConfiguration(peerAgentConfig: JSONObject) {
        val memUsageRatio = nativeConf.getNumericConfiguration(Configurations.MEMORY_USAGE_RATIO).toDouble()
        val maxMemory = memoryService.maxMemory

        // The ratio is built from its decimal string, which avoids the binary expansion of the
        // double. With 536870912 bytes and a ratio of 0.25 the result is 134217728, and toLong
        // drops any fraction left after rounding to 16 significant digits.
        val maxAcceptableP2PCache = BigDecimal(maxMemory, MathContext.DECIMAL64)
            .multiply(BigDecimal(memUsageRatio.toString(), MathContext.DECIMAL64))
            .round(MathContext.DECIMAL64)
            .toLong()

        peerAgentConfig.put(PeerAgentConfigurations.P2P_CACHE_MAX_SIZE, maxAcceptableP2PCache)

        // The same cap is also written into the LIVE sub-object, which is created if it is absent.
        val liveConfig = peerAgentConfig.getOrInsertJSONObject("LIVE")
        liveConfig.put(PeerAgentConfigurations.P2P_CACHE_MAX_SIZE, maxAcceptableP2PCache)
    }

    internal fun adaptResourceAdaptationConfiguration(peerAgentConfig: JSONObject) {
        val memUsageLimit = nativeConf.getNumericConfiguration(Configurations.MAX_MEMORY_USAGE_RATIO).toDouble()
        val memUsageIncrement = nativeConf.getNumericConfiguration(Configurations.MEMORY_USAGE_INCREMENT).toDouble()
        val maxMemory = memoryService.maxMemory

        // Both values scale maximum memory the same way as the cache size. On 1000000 bytes, a
        // limit ratio of 0.5 and an increment of 0.05 give a maximum of 500000 and a step of
        // 50000.
        val p2pCacheMax = BigDecimal(maxMemory, MathContext.DECIMAL64)
            .multiply(BigDecimal(memUsageLimit.toString(), MathContext.DECIMAL64))
            .round(MathContext.DECIMAL64)
            .toLong()
        val p2pCacheIncrement = BigDecimal(maxMemory, MathContext.DECIMAL64)
            .multiply(BigDecimal(memUsageIncrement.toString(), MathContext.DECIMAL64))
            .round(MathContext.DECIMAL64)
            .toLong()

        peerAgentConfig.put(PeerAgentConfigurations.RESOURCE_ADAPTATION_P2P_CACHE_INCREASE, p2pCacheIncrement)
        peerAgentConfig.put(PeerAgentConfigurations.RESOURCE_ADAPTATION_P2P_CACHE_MAX, p2pCacheMax)
    }
}
