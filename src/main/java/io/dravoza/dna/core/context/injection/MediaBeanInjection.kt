/*
 * Registers the beans that watch and report on media playback once configuration is known.
 * registerMediaBeans fixes the order: watchers and the QoS module are registered first, then the
 * dispatcher collects every MediaElementWatcher present at that moment, and the latency and
 * bitrate reporters come last. These steps expect beans from earlier stages in the store, such as
 * the CallExecutor, the PlayerWrapper from registerPostPlaybackBeans, the coroutine context and a
 * TimespanKeeper. Tick counts, delays and ratios come from DnaConfiguration numeric values
 * converted to Int, Long or Double.
 */
package io.dravoza.dna.core.context.injection

import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.analytics.TimespanKeeper
import io.dravoza.dna.core.context.bean.BeanStore
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.http.circuitbreaker.endlessSequence
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.media.BitrateReporter
import io.dravoza.dna.core.media.BufferHealthElementWatcher
import io.dravoza.dna.core.media.DefaultQosModule
import io.dravoza.dna.core.media.LatencyReporter
import io.dravoza.dna.core.media.MediaElementDispatcher
import io.dravoza.dna.core.media.MediaElementHandler
import io.dravoza.dna.core.media.MediaElementWatcher
import io.dravoza.dna.core.media.PeerAgentMediaElementWatcher
import io.dravoza.dna.core.media.PlayerWrapper
import io.dravoza.dna.core.utils.StaircaseSlidingWindow

import kotlin.coroutines.CoroutineContext
import kotlin.math.max

fun registerMediaBeans(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    registerMediaElementBean(beanStore, dnaConfiguration)
    registerBufferHealthBean(beanStore, dnaConfiguration)
    registerDefaultQosModuleBean(beanStore, dnaConfiguration)
    registerMediaElementDispatcherBean(beanStore, dnaConfiguration)
    registerLatencyReporterBean(beanStore)
    registerBitrateReporterBean(beanStore, dnaConfiguration)
}

fun registerMediaElementBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // In a QoS tester configuration, neither the media element handler nor the peer agent watcher
    // is registered.
    if (dnaConfiguration.isQosTester.not()) {
        val callExecutor = beanStore.getBean(CallExecutor::class.java)
        val mediaElementHandler = MediaElementHandler(callExecutor).also { beanStore.registerBean(it) }
        PeerAgentMediaElementWatcher(mediaElementHandler, dnaConfiguration.getNumericConfiguration(Configurations.MEDIA_ELEMENT_TICK_COUNT).toInt()).also { beanStore.registerBean(it) }
    }
}

fun registerBufferHealthBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    BufferHealthElementWatcher(dnaConfiguration.getNumericConfiguration(Configurations.BUFFER_HEALTH_TICK_COUNT).toInt()).also { beanStore.registerBean(it) }
}

fun registerDefaultQosModuleBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // A QosModule already in the store, such as one passed to registerPostPlaybackBeans, is kept,
    // and no default is built.
    beanStore.getOptionalBean(QosModule::class.java) ?: run {
        val defaultTickCount = dnaConfiguration.getNumericConfiguration(Configurations.DEFAULT_QOS_TICK_COUNT).toInt()
        val refreshDelay = dnaConfiguration.getNumericConfiguration(Configurations.MEDIA_WATCHER_REFRESH_DELAY_IN_MS).toLong()
        val seekErrorMarginRatio = dnaConfiguration.getNumericConfiguration(Configurations.DEFAULT_QOS_SEEK_ERROR_MARGIN_RATIO).toDouble()
        // The margin is the time covered by the default tick count plus a ratio on top. For
        // example, a 500 ms delay, 4 ticks and a ratio of 0.5 give 500 × 4 × 1.5 = 3000 ms,
        // truncated to Long on the next line.
        val seekErrorMarginInMs = (refreshDelay * defaultTickCount.toDouble()) * (1.0 + seekErrorMarginRatio)

        DefaultQosModule(defaultTickCount, seekErrorMarginInMs.toLong()).also { beanStore.registerBean(it) }
    }
}

fun registerMediaElementDispatcherBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    val playerWrapper = beanStore.getBean(PlayerWrapper::class.java)
    val coroutineContext = beanStore.getBean(CoroutineContext::class.java)
    // Only watchers registered before this call are included, which is why registerMediaBeans
    // places this step after the watcher registrations.
    val watchers = beanStore.getBeans(MediaElementWatcher::class.java)
    MediaElementDispatcher(watchers, playerWrapper, coroutineContext, endlessSequence(dnaConfiguration.getNumericConfiguration(Configurations.MEDIA_WATCHER_REFRESH_DELAY_IN_MS).toLong())).also { beanStore.registerBean(it) }
}

fun registerLatencyReporterBean(beanStore: BeanStore) {
    val playerWrapper = beanStore.getBean(PlayerWrapper::class.java)
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    LatencyReporter(playerWrapper, callExecutor)
            .also { beanStore.registerBean(it) }
}

fun registerBitrateReporterBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    val trafficMaxDelay = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_TRAFFIC_MAX_DELAY).toLong()
    val analyticsDelay = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_DELAY).toLong()

    // The window is twice the larger of the two delays. For example, 10000 and 5000 give max
    // 10000, doubled to 20000.
    val windowLength = max(trafficMaxDelay, analyticsDelay).times(2)

    val timespanKeeper = beanStore.getBean(TimespanKeeper::class.java)
    beanStore.registerBean(BitrateReporter(StaircaseSlidingWindow(windowLength), timespanKeeper))
}
