/*
 * Builds the library's object graph by creating components from configuration values and
 * registering them in a BeanStore, where later steps fetch them by class or by name.
 * registerDnaBeans is the one entry point, and it calls the other functions in an order that
 * matters. A step that calls getBean needs an earlier step to have registered that type. A step
 * that calls getOptionalBean quietly gets nothing when an earlier step skipped its bean because of
 * a configuration flag, the API level or the device. Some beans are only read here and never
 * registered, such as CallExecutor, CoroutineContext, ErrorAggregator, the named OkHttp clients,
 * PlayerWrapper and SegmentCallBackStore, so the store must hold them before registerDnaBeans
 * runs.
 */
package io.dravoza.dna.core.context.injection

import android.app.ActivityManager
import android.content.Context
import android.content.Context.ACTIVITY_SERVICE
import android.content.Context.CONNECTIVITY_SERVICE
import android.content.Context.POWER_SERVICE
import android.net.ConnectivityManager
import android.os.Build
import android.os.PowerManager

import io.sentry.SentryClientFactory
import io.sentry.android.AndroidSentryClientFactory
import io.sentry.event.UserBuilder
import io.dravoza.dna.core.BuildConfig
import io.dravoza.dna.core.analytics.Ticker
import io.dravoza.dna.core.analytics.TimespanKeeper
import io.dravoza.dna.core.backend.AvailabilityZoneRefresher
import io.dravoza.dna.core.binary.BinaryDataInteractor
import io.dravoza.dna.core.binary.SegmentCallBackStore
import io.dravoza.dna.core.binary.SegmentRequestInteractor
import io.dravoza.dna.core.binary.hash.HashHandler
import io.dravoza.dna.core.binary.hash.HashInteractor
import io.dravoza.dna.core.binary.store.BinaryDataStore
import io.dravoza.dna.core.binary.store.ChunkPool
import io.dravoza.dna.core.binary.store.DirectChunkPool
import io.dravoza.dna.core.binary.store.HeapChunkPool
import io.dravoza.dna.core.context.bean.BeanStore
import io.dravoza.dna.core.context.config.Configurations.AVAILABILITY_ZONE_REFRESH_TIME
import io.dravoza.dna.core.context.config.Configurations.AVAILABILITY_ZONE_RETRY_MAX_DELAY
import io.dravoza.dna.core.context.config.Configurations.AVAILABILITY_ZONE_RETRY_MAX_FACTOR
import io.dravoza.dna.core.context.config.Configurations.AVAILABILITY_ZONE_RETRY_MIN_DELAY
import io.dravoza.dna.core.context.config.Configurations.AVAILABILITY_ZONE_RETRY_MIN_FACTOR
import io.dravoza.dna.core.context.config.Configurations.BITRATE_ESTIMATOR_PERCENTILE
import io.dravoza.dna.core.context.config.Configurations.CHUNK_DIRECT_ALLOCATION
import io.dravoza.dna.core.context.config.Configurations.CHUNK_RECYCLING_RATIO
import io.dravoza.dna.core.context.config.Configurations.CHUNK_SIZE
import io.dravoza.dna.core.context.config.Configurations.CPU_POLLING_DELAY
import io.dravoza.dna.core.context.config.Configurations.CPU_SLIDING_WINDOW_SIZE
import io.dravoza.dna.core.context.config.Configurations.ENABLE_BATTERY_WATCHER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_CPU_WATCHER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_GC_OBSERVER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_MEMORY_WATCHER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_NAT_DETECTION
import io.dravoza.dna.core.context.config.Configurations.ENABLE_PROCSTAT_CPU_OBSERVER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_SDP_IPV6
import io.dravoza.dna.core.context.config.Configurations.ENABLE_TOP_CPU_OBSERVER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_UPTIME_CPU_OBSERVER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_VPN_OBSERVER
import io.dravoza.dna.core.context.config.Configurations.ENABLE_WATCHDOG
import io.dravoza.dna.core.context.config.Configurations.ERROR_FUNNEL_ENABLED
import io.dravoza.dna.core.context.config.Configurations.ERROR_FUNNEL_SAMPLING_RATE
import io.dravoza.dna.core.context.config.Configurations.ERROR_FUNNEL_UNCAUGHT_HANDLER
import io.dravoza.dna.core.context.config.Configurations.KILL_ON_VPN_ACTIVATION
import io.dravoza.dna.core.context.config.Configurations.NAT_DETECTION_STUNSERVERS
import io.dravoza.dna.core.context.config.Configurations.PEER_CONNECTION_DETAILS
import io.dravoza.dna.core.context.config.Configurations.PEER_CONNECTION_DETAILS_DELAY
import io.dravoza.dna.core.context.config.Configurations.PEER_CONNECTION_DETAILS_TIMEOUT
import io.dravoza.dna.core.context.config.Configurations.SIGNALING_RETRY_MAX_DELAY
import io.dravoza.dna.core.context.config.Configurations.SIGNALING_RETRY_MAX_FACTOR
import io.dravoza.dna.core.context.config.Configurations.SIGNALING_RETRY_MIN_DELAY
import io.dravoza.dna.core.context.config.Configurations.SIGNALING_RETRY_MIN_FACTOR
import io.dravoza.dna.core.context.config.Configurations.STUN_SERVERS
import io.dravoza.dna.core.context.config.Configurations.TRACKER_RETRY_MAX_DELAY
import io.dravoza.dna.core.context.config.Configurations.TRACKER_RETRY_MAX_FACTOR
import io.dravoza.dna.core.context.config.Configurations.TRACKER_RETRY_MIN_DELAY
import io.dravoza.dna.core.context.config.Configurations.TRACKER_RETRY_MIN_FACTOR
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_BATTERY_ACTION_THRESHOLD
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_BATTERY_KILL_THRESHOLD
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_CPU_ACTION_THRESHOLD
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_CPU_KILL_THRESHOLD
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_IGNORE_BATTERY_PLUGGED
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_KILL_LOW_BATTERY
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_KILL_POWER_SAVE_MODE
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_MEMORY_ACTION_THRESHOLD
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_MEMORY_KILL_THRESHOLD
import io.dravoza.dna.core.context.config.Configurations.WATCHDOG_REFRESH_DELAY
import io.dravoza.dna.core.context.config.Configurations.WEBRTC_ENABLE_ENCRYPTION
import io.dravoza.dna.core.context.config.Configurations.WEBRTC_ENABLE_NETWORK_MONITOR
import io.dravoza.dna.core.context.config.Configurations.WEBRTC_ENABLE_OPTIONS
import io.dravoza.dna.core.context.config.Configurations.WEBRTC_ENABLE_TCP_CANDIDATE
import io.dravoza.dna.core.context.config.Configurations.WEBRTC_IGNORE_NETWORK_MASK
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.context.state.StateInteractor
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.error.ErrorInteractor
import io.dravoza.dna.core.error.SentryErrorFunnel
import io.dravoza.dna.core.http.HttpRequestHandler
import io.dravoza.dna.core.http.HttpRequestInteractor
import io.dravoza.dna.core.http.RequestFactory
import io.dravoza.dna.core.http.bandwidth.BandwidthMeterHandler
import io.dravoza.dna.core.http.circuitbreaker.endlessSequence
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.js.PanamaConfigurationFactory
import io.dravoza.dna.core.js.PanamaInteractor
import io.dravoza.dna.core.js.PeerAgentConfigurationFactory
import io.dravoza.dna.core.js.WebViewJavaScriptInterpreter
import io.dravoza.dna.core.log.LoggerInteractor
import io.dravoza.dna.core.log.QALogging
import io.dravoza.dna.core.media.BitrateReporter
import io.dravoza.dna.core.media.JSPlayerInteractor
import io.dravoza.dna.core.media.PlayerWrapper
import io.dravoza.dna.core.monitoring.AdaptiveResourceHandler
import io.dravoza.dna.core.monitoring.BatteryWatcher
import io.dravoza.dna.core.monitoring.CpuWatcher
import io.dravoza.dna.core.monitoring.MemoryWatcher
import io.dravoza.dna.core.monitoring.Watchdog
import io.dravoza.dna.core.monitoring.Watcher
import io.dravoza.dna.core.monitoring.upload.UploadThrottler
import io.dravoza.dna.core.monitoring.upload.UploadThrottlingHandler
import io.dravoza.dna.core.monitoring.upload.UploadThrottlingStrategy
import io.dravoza.dna.core.peer.PeerConnectionFactory
import io.dravoza.dna.core.peer.PeerConnectionHandler
import io.dravoza.dna.core.peer.PeerConnectorInteractor
import io.dravoza.dna.core.peer.PeerDataChannelPool
import io.dravoza.dna.core.peer.signaling.MessageSerializer
import io.dravoza.dna.core.peer.signaling.SdpEncoder
import io.dravoza.dna.core.peer.signaling.SignalingConnectionFactory
import io.dravoza.dna.core.peer.signaling.SignalingHandler
import io.dravoza.dna.core.system.BaseNetworkObserver
import io.dravoza.dna.core.system.BatteryService
import io.dravoza.dna.core.system.CpuObserver
import io.dravoza.dna.core.system.CpuProcStatObserver
import io.dravoza.dna.core.system.CpuService
import io.dravoza.dna.core.system.CpuTopObserver
import io.dravoza.dna.core.system.CpuUpTimeObserver
import io.dravoza.dna.core.system.GarbageCollectorObserver
import io.dravoza.dna.core.system.MemoryService
import io.dravoza.dna.core.system.NatDetectionService
import io.dravoza.dna.core.system.NetworkHandler
import io.dravoza.dna.core.system.NetworkObserverApi19
import io.dravoza.dna.core.system.NetworkObserverApi21AndHigher
import io.dravoza.dna.core.system.NetworkService
import io.dravoza.dna.core.system.SystemInformationService
import io.dravoza.dna.core.system.VpnObserver
import io.dravoza.dna.core.system.VpnObserverApi21AndHigher
import io.dravoza.dna.core.tracker.TrackerHandler
import io.dravoza.dna.core.tracker.TrackerInteractor
import io.dravoza.dna.core.utils.currentNetworkType
import io.dravoza.dna.core.utils.isVpnConnected
import io.dravoza.dna.core.utils.isLowRamDevice
import io.dravoza.dna.core.utils.packageInfo
import io.dravoza.dna.core.utils.loadProperty
import io.dravoza.dna.core.analytics.registerSessionInformationBean

import java.util.concurrent.TimeUnit

import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil

import kotlinx.coroutines.Dispatchers

import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * Runs every registration step in dependency order. The VPN step comes before the network step,
 * the CPU observer step before the system step, and the system step before the store, GC and
 * watchdog steps, because each later step reads what the earlier one registered, often through
 * getOptionalBean. Moving a call earlier can therefore turn a present dependency into a silently
 * missing one.
 */
fun registerDnaBeans(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    registerVpnBean(beanStore, dnaConfiguration)
    registerNetworkBean(beanStore)
    registerCpuObserver(beanStore, dnaConfiguration)
    registerSystemBean(beanStore)
    registerStore(beanStore, dnaConfiguration)
    registerGarbageCollectorObserver(beanStore, dnaConfiguration)
    registerWatchDogBean(beanStore, dnaConfiguration)
    // Needs ErrorAggregator to be in the store already, because nothing in this sequence registers
    // it.
    beanStore.registerBean(StateInteractor(beanStore.stateManager, beanStore.getBean(ErrorAggregator::class.java)))
    beanStore.registerBean(LoggerInteractor())
    registerTimespanKeeper(beanStore)
    registerAvailabilityZoneBean(beanStore, dnaConfiguration)
    registerErrorFunnelBean(beanStore, dnaConfiguration)
    registerDataBean(beanStore)
    registerHashBean(beanStore)
    registerPeerBean(beanStore, dnaConfiguration)
    registerTrackerBean(beanStore, dnaConfiguration)
    registerHttpBean(beanStore)
    registerMediaBeans(beanStore, dnaConfiguration)
    registerJSPlayerInteractor(beanStore)
    registerPeerAgentBean(beanStore, dnaConfiguration)
    registerQosReporterBean(beanStore, dnaConfiguration)
    registerSessionInformationBean(beanStore, dnaConfiguration)
    // Reads CallExecutor and CoroutineContext, and registers its beans only when the native
    // configuration yields a throttling strategy.
    registerUploadThrottlerBeanIfRelevant(beanStore, dnaConfiguration)
    registerAnalyticsBeans(beanStore, dnaConfiguration)

    // Runs last so that the percentile is applied to whichever BandwidthMeterHandler ended up in
    // the store.
    updateBandwidthMeterConfig(beanStore, dnaConfiguration)
}

/**
 * Does nothing when no BandwidthMeterHandler is registered. Otherwise it passes the configured
 * percentile to the handler as a Float.
 */
fun updateBandwidthMeterConfig(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    beanStore.getOptionalBean(BandwidthMeterHandler::class.java)?.updatePercentile(dnaConfiguration.getNumericConfiguration(BITRATE_ESTIMATOR_PERCENTILE).toFloat())
}

/**
 * Needs PlayerWrapper, ErrorAggregator and BitrateReporter in the store, so registerMediaBeans
 * must run before this function.
 */
fun registerJSPlayerInteractor(beanStore: BeanStore) {
    beanStore.registerBean(JSPlayerInteractor(beanStore.getBean(PlayerWrapper::class.java), beanStore.getBean(ErrorAggregator::class.java), beanStore.getBean(BitrateReporter::class.java)))
}

/**
 * Sizes the shared chunk pool from the memory reported by MemoryService, so registerSystemBean
 * must run first. Both the pool and the BinaryDataStore that wraps it are registered, and later
 * steps fetch the pool by its ChunkPool type.
 */
private fun registerStore(beanStore: BeanStore, configuration: DnaConfiguration) {
    val memoryService = beanStore.getBean(MemoryService::class.java)

    val directChunk = configuration.getBooleanConfiguration(CHUNK_DIRECT_ALLOCATION)
    val size = configuration.getNumericConfiguration(CHUNK_SIZE).toInt()
    val ratio = configuration.getNumericConfiguration(CHUNK_RECYCLING_RATIO).toDouble()
    // The chunk count is maxMemory divided by the chunk size, then scaled by the recycling ratio
    // and truncated. For example, a maxMemory of 268435456 with a size of 65536 gives 4096, and a
    // ratio of 0.25 turns that into 1024 chunks.
    val count = (memoryService.maxMemory.div(size).toDouble().times(ratio)).toInt()
    // The CHUNK_DIRECT_ALLOCATION flag picks the pool type, DirectChunkPool when it is true and
    // HeapChunkPool when it is false. Both get the same count and size.
    val chunkPool = when (directChunk) {
        true -> DirectChunkPool(count, size)
        false -> HeapChunkPool(count, size)
    }

    beanStore.registerBean(chunkPool)
    beanStore.registerBean(BinaryDataStore(chunkPool))
}

/**
 * Builds the availability zone refresher from the backend HTTP client, the shared coroutine
 * context, five numeric settings and the session's key and content id.
 */
private fun registerAvailabilityZoneBean(beanStore: BeanStore, configuration: DnaConfiguration) {
    // Fetches the named backend client and casts it to Call.Factory. The cast throws if that name
    // holds an object of another type.
    val client: Call.Factory = beanStore.getBean("backendOkHttpClient") as Call.Factory
    val coroutineContext: CoroutineContext = beanStore.getBean(CoroutineContext::class.java)
    val minDelay = configuration.getNumericConfiguration(AVAILABILITY_ZONE_RETRY_MIN_DELAY).toLong()
    val maxDelay = configuration.getNumericConfiguration(AVAILABILITY_ZONE_RETRY_MAX_DELAY).toLong()
    val minFactor = configuration.getNumericConfiguration(AVAILABILITY_ZONE_RETRY_MIN_FACTOR).toDouble()
    val maxFactor = configuration.getNumericConfiguration(AVAILABILITY_ZONE_RETRY_MAX_FACTOR).toDouble()
    val refreshTime = configuration.getNumericConfiguration(AVAILABILITY_ZONE_REFRESH_TIME).toLong()

    // The one-argument endlessSequence built from the refresh time drives the Ticker. The
    // four-argument form built from the minimum and maximum delays and factors is passed as a
    // separate retry sequence.
    beanStore.registerBean(AvailabilityZoneRefresher(client,
            Ticker(endlessSequence(refreshTime)),
            endlessSequence(minDelay, maxDelay, minFactor, maxFactor),
            beanStore.sessionInformation.dravozaKey,
            beanStore.sessionInformation.media.contentId,
            coroutineContext
    ))
}

/**
 * Registers a VPN observer only on API 21 or higher and only when ENABLE_VPN_OBSERVER is set.
 * Otherwise no VpnObserver exists, and registerNetworkBean gets null for it.
 */
fun registerVpnBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (dnaConfiguration.getBooleanConfiguration(ENABLE_VPN_OBSERVER)) {
            val connectivityManager = beanStore.getAndroidService(CONNECTIVITY_SERVICE) as ConnectivityManager
            // The kill-on-VPN behaviour is forced off for a QoS tester, even when
            // KILL_ON_VPN_ACTIVATION is true.
            val killOnVpnActivation = dnaConfiguration.getBooleanConfiguration(KILL_ON_VPN_ACTIVATION) && !dnaConfiguration.isQosTester
            // Passes the VPN state read at construction time as the observer's starting value.
            beanStore.registerBean(VpnObserverApi21AndHigher(connectivityManager, beanStore.stateManager, killOnVpnActivation, connectivityManager.isVpnConnected()))
        }
    }
}

/**
 * Registers the network handler, a network observer that matches the API level, and a
 * NetworkService that combines that observer with the optional VPN observer.
 */
fun registerNetworkBean(beanStore: BeanStore) {
    // This is null unless registerVpnBean registered an observer, so registerVpnBean has to run
    // first.
    val vpnObserver = beanStore.getOptionalBean(VpnObserver::class.java)
    val callExecutor: CallExecutor = beanStore.getBean(CallExecutor::class.java)
    val connectivityManager: ConnectivityManager = beanStore.getAndroidService(CONNECTIVITY_SERVICE) as ConnectivityManager

    val networkHandler = NetworkHandler(callExecutor)
    beanStore.registerBean(networkHandler)

    // The base observer starts from the network type the ConnectivityManager reports at this
    // moment. The API-specific observer then wraps it.
    val baseNetworkObserver = BaseNetworkObserver(networkHandler, connectivityManager.currentNetworkType())
    // On API 21 and above the observer gets the ConnectivityManager. On older releases it gets
    // only the base observer.
    val networkObserver = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ->
            NetworkObserverApi21AndHigher(connectivityManager, baseNetworkObserver)
        else -> NetworkObserverApi19(baseNetworkObserver)
    }
    beanStore.registerBean(networkObserver)

    beanStore.registerBean(NetworkService(networkObserver, vpnObserver))
}

/**
 * Registers the memory, battery, CPU and system information services from the Android context and
 * system services.
 */
fun registerSystemBean(beanStore: BeanStore) {
    // The double-bang assertion throws here if the store has no Android context.
    val context: Context = beanStore.androidContext!!
    val am: ActivityManager = beanStore.getAndroidService(ACTIVITY_SERVICE) as ActivityManager
    val powerManager: PowerManager = beanStore.getAndroidService(POWER_SERVICE) as PowerManager
    // This is null when registerCpuObserver registered no observer, and CpuService is then built
    // with null.
    val cpuObserver = beanStore.getOptionalBean(CpuObserver::class.java)

    beanStore.registerBean(MemoryService(context.isLowRamDevice(), am))
    beanStore.registerBean(BatteryService(context, powerManager))
    beanStore.registerBean(CpuService(cpuObserver))
    beanStore.registerBean(SystemInformationService(context.packageInfo()))
}

/**
 * Registers at most one CPU observer. Below Android O the only candidate is the /proc/stat
 * observer. From Android O onward the uptime observer is tried first and the top observer is the
 * fallback. Each candidate needs its configuration flag and must pass isDeviceCompatible.
 */
fun registerCpuObserver(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    val pollingDispatcher = beanStore.getBean(CoroutineContext::class.java)
    val pollingFrequency = dnaConfiguration.getNumericConfiguration(CPU_POLLING_DELAY).toLong()
    val windowSize = dnaConfiguration.getNumericConfiguration(CPU_SLIDING_WINDOW_SIZE).toDouble()
    // The queue length is the window size divided by the polling delay, rounded up. For example, a
    // window of 10000 and a delay of 3000 give 3.33, which becomes 4 slots.
    val windowQueueSize = ceil(windowSize / pollingFrequency.toDouble()).toInt()

    when {
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> {
            if (dnaConfiguration.getBooleanConfiguration(ENABLE_PROCSTAT_CPU_OBSERVER)) {
                val procStatCpuObserver = CpuProcStatObserver(pollingDispatcher, windowQueueSize, pollingFrequency)
                if (procStatCpuObserver.isDeviceCompatible())
                    beanStore.registerBean(procStatCpuObserver)
            }
        }
        else -> {
            if (dnaConfiguration.getBooleanConfiguration(ENABLE_UPTIME_CPU_OBSERVER)) {
                val uptimeObserver = CpuUpTimeObserver(pollingDispatcher, windowQueueSize, pollingFrequency)
                if (uptimeObserver.isDeviceCompatible()) {
                    beanStore.registerBean(uptimeObserver)
                    // Returning here stops the top observer from also being registered when the
                    // uptime observer is already in place.
                    return
                }
            }
            // This branch is reached when the uptime observer is disabled by configuration or
            // fails its compatibility check.
            if (dnaConfiguration.getBooleanConfiguration(ENABLE_TOP_CPU_OBSERVER)) {
                val topObserver = CpuTopObserver(pollingDispatcher, windowQueueSize, pollingFrequency)
                if (topObserver.isDeviceCompatible())
                    beanStore.registerBean(topObserver)
            }
        }
    }
}

/**
 * Always registers ErrorInteractor. A Sentry-backed funnel is added only when the funnel is
 * enabled, a context exists, the DSN property loads and the Sentry factory returns a client.
 */
fun registerErrorFunnelBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    val errorAggregator = beanStore.getBean(ErrorAggregator::class.java)
    val context: Context? = beanStore.androidContext

    beanStore.registerBean(ErrorInteractor(errorAggregator))
    if (dnaConfiguration.getBooleanConfiguration(ERROR_FUNNEL_ENABLED) && context != null) {
        val rate = dnaConfiguration.getNumericConfiguration(ERROR_FUNNEL_SAMPLING_RATE).toDouble()
        val uncaught = dnaConfiguration.getBooleanConfiguration(ERROR_FUNNEL_UNCAUGHT_HANDLER)
        // With no "sentry-dsn" property, or no dna.properties asset in the app, the function
        // returns quietly and errorAggregator keeps its current funnel.
        val sentryProperty = runCatching { context.loadProperty("sentry-dsn") }.getOrNull() ?: return
        // The uncaught-handler flag and the sampling rate are appended to the loaded DSN as query
        // parameters, so a rate of 0.1 and a true flag add
        // uncaught.handler.enabled=true&sample.rate=0.1.
        val dsn = "$sentryProperty?uncaught.handler.enabled=$uncaught&sample.rate=$rate"
        val sentry = SentryClientFactory.sentryClient(dsn,
                AndroidSentryClientFactory(context))

        // When sentryClient returns null, nothing is registered, and the aggregator keeps its
        // existing funnel.
        sentry?.let {
            // Tags events with the session's key as the user id, and with release, distribution
            // and extras taken from the build and the session.
            it.context.user = (UserBuilder().setId(beanStore.sessionInformation.dravozaKey).build())
            it.environment = "production"
            it.release = "3.23.0"
            it.dist = BuildConfig.DC_VERSION_CODE.toString()
            it.addExtra("peerAgentVersion", "5.33.1")
            it.addExtra("confLabel", beanStore.sessionInformation.peerAgentConfLabel)

            it.addExtra("backendUrl", dnaConfiguration.infrastructure.backendUrl)
            it.addExtra("contentUrl", beanStore.sessionInformation.media.originalUrl)
            it.addExtra("contentId", beanStore.sessionInformation.media.contentId)
            it.addExtra("latency", beanStore.sessionInformation.media.latency)
            it.addExtra("property", beanStore.sessionInformation.property)
            // The same SentryErrorFunnel instance is registered as a bean and installed as the
            // aggregator's funnel. Errors routed through errorAggregator then reach Sentry.
            SentryErrorFunnel(it).let {
                beanStore.registerBean(it)
                errorAggregator.errorFunnel = it
            }
        }
    }
}

/**
 * Both interactors share the BinaryDataStore registered by registerStore. SegmentRequestInteractor
 * also gets the optional BandwidthMeterHandler, which may be null.
 */
private fun registerDataBean(beanStore: BeanStore) {
    beanStore.registerBean(SegmentRequestInteractor(
            beanStore.getBean(BinaryDataStore::class.java),
            beanStore.getBean(SegmentCallBackStore::class.java),
            beanStore.getBean(ErrorAggregator::class.java),
            beanStore.getOptionalBean(BandwidthMeterHandler::class.java)))
    beanStore.registerBean(BinaryDataInteractor(
            beanStore.getBean(BinaryDataStore::class.java),
            beanStore.getBean(ErrorAggregator::class.java)
    ))
}

/**
 * Downloads run on the named customer client, not the backend client. The interactor also gets the
 * shared data store, the chunk pool, the coroutine context and the optional bandwidth meter.
 */
private fun registerHttpBean(beanStore: BeanStore) {
    val client = beanStore.getBean("customerOkHttpClient") as OkHttpClient
    val dataStore = beanStore.getBean(BinaryDataStore::class.java)
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val coroutineContext = beanStore.getBean(CoroutineContext::class.java)
    val chunkPool = beanStore.getBean(ChunkPool::class.java)


    // The handler wraps the shared CallExecutor, and it is registered before the interactor that
    // uses it.
    val httpRequestHandler = HttpRequestHandler(callExecutor)
    beanStore.registerBean(httpRequestHandler)

    val factory = RequestFactory()
    beanStore.registerBean(factory)

    beanStore.registerBean(HttpRequestInteractor(
            client,
            httpRequestHandler,
            dataStore,
            factory,
            coroutineContext,
            chunkPool,
            beanStore.getOptionalBean(BandwidthMeterHandler::class.java)))
}

/**
 * Registers a hash handler over CallExecutor, then a HashInteractor that uses that handler
 * together with the shared BinaryDataStore and coroutine context.
 */
private fun registerHashBean(beanStore: BeanStore) {
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val dataStore = beanStore.getBean(BinaryDataStore::class.java)
    val coroutineContext = beanStore.getBean(CoroutineContext::class.java)

    val hashHandler = HashHandler(callExecutor)
    beanStore.registerBean(hashHandler)

    beanStore.registerBean(HashInteractor(hashHandler, dataStore, coroutineContext))
}

/**
 * Builds the peer-to-peer stack. The WebRTC connection factory, the SDP encoder and the message
 * serializer feed a signaling connection factory, and all of them feed PeerDataChannelPool and
 * then PeerConnectorInteractor. Every piece is registered in the store as it is created.
 */
private fun registerPeerBean(beanStore: BeanStore, configuration: DnaConfiguration) {
    val client: OkHttpClient = beanStore.getBean("backendOkHttpClient") as OkHttpClient
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val dataStore = beanStore.getBean(BinaryDataStore::class.java)
    val errorAggregator = beanStore.getBean(ErrorAggregator::class.java)
    val coroutineContext = beanStore.getBean(CoroutineContext::class.java)
    val chunkPool = beanStore.getBean(ChunkPool::class.java)

    val signalingHandler = SignalingHandler(callExecutor)
    beanStore.registerBean(signalingHandler)

    val connectionHandler = PeerConnectionHandler(callExecutor)
    beanStore.registerBean(connectionHandler)

    val minDelay = configuration.getNumericConfiguration(SIGNALING_RETRY_MIN_DELAY).toLong()
    val maxDelay = configuration.getNumericConfiguration(SIGNALING_RETRY_MAX_DELAY).toLong()
    val minFactor = configuration.getNumericConfiguration(SIGNALING_RETRY_MIN_FACTOR).toDouble()
    val maxFactor = configuration.getNumericConfiguration(SIGNALING_RETRY_MAX_FACTOR).toDouble()
    val enableSdpIpV6 = configuration.getBooleanConfiguration(ENABLE_SDP_IPV6)
    val enablePeerConnectionDetails = configuration.getBooleanConfiguration(PEER_CONNECTION_DETAILS)
    val peerConnectionDetailsDelay = configuration.getNumericConfiguration(PEER_CONNECTION_DETAILS_DELAY).toLong()
    val peerConnectionDetailsTimeout = configuration.getNumericConfiguration(PEER_CONNECTION_DETAILS_TIMEOUT).toLong()
    // The STUN server list and the WebRTC flags read below all go into the PeerConnectionFactory
    // constructor in the order shown.
    val stunServers = configuration.getArrayStringConfiguration(STUN_SERVERS)
    val enableNetworkMonitor = configuration.getBooleanConfiguration(WEBRTC_ENABLE_OPTIONS)
    val ignoreMask = configuration.getNumericConfiguration(WEBRTC_IGNORE_NETWORK_MASK).toInt()
    val enableIceNetworkMonitor = configuration.getBooleanConfiguration(WEBRTC_ENABLE_NETWORK_MONITOR)
    val enableWebrtcEncrption = configuration.getBooleanConfiguration(WEBRTC_ENABLE_ENCRYPTION)
    val enableTcpIceCandidate = configuration.getBooleanConfiguration(WEBRTC_ENABLE_TCP_CANDIDATE)

    val peerConnectionFactory = PeerConnectionFactory(enableTcpIceCandidate, stunServers, enableNetworkMonitor, ignoreMask, enableIceNetworkMonitor, enableWebrtcEncrption)
    beanStore.registerBean(peerConnectionFactory)

    val sdpEncoder = SdpEncoder(enableIpv6 = enableSdpIpV6)
    beanStore.registerBean(sdpEncoder)

    val messageSerializer = MessageSerializer(sdpEncoder)
    beanStore.registerBean(messageSerializer)

    // Signaling uses the backend client, a retry sequence built from the four SIGNALING_RETRY
    // settings, the session's peer token and the configured signaling path.
    val signalingConnectionFactory = SignalingConnectionFactory(client, signalingHandler, errorAggregator, messageSerializer, endlessSequence(minDelay, maxDelay, minFactor, maxFactor), coroutineContext, beanStore.sessionInformation.peerInfos.peerToken, configuration.infrastructure.signalingPath)
    beanStore.registerBean(signalingConnectionFactory)

    // The pool gets the shared store, the chunk pool, the error aggregator and the
    // connection-details settings, and it takes both factories so it can open connections through
    // them.
    val peerDataChannelPool = PeerDataChannelPool(connectionHandler, signalingConnectionFactory,
            dataStore, errorAggregator, peerConnectionFactory, coroutineContext, chunkPool, enablePeerConnectionDetails, peerConnectionDetailsDelay, peerConnectionDetailsTimeout)
    beanStore.registerBean(peerDataChannelPool)

    beanStore.registerBean(PeerConnectorInteractor(peerDataChannelPool, errorAggregator, beanStore.sessionInformation))

    // NAT detection needs at least two servers. The first two entries become its two servers, and
    // any further entries are ignored.
    if (configuration.getBooleanConfiguration(ENABLE_NAT_DETECTION)) {
        val natServers = configuration.getArrayStringConfiguration(NAT_DETECTION_STUNSERVERS)
        // With fewer than two servers the function returns early, and no NatDetectionService is
        // registered.
        if (natServers.size < 2) return
        beanStore.registerBean(NatDetectionService().apply {
            configure(natServers[0], natServers[1])
        })
    }
}

/**
 * Registers the GC observer only on API 23 or higher when ENABLE_GC_OBSERVER is set. It depends on
 * MemoryService, so it has to run after registerSystemBean.
 */
fun registerGarbageCollectorObserver(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    if (dnaConfiguration.getBooleanConfiguration(ENABLE_GC_OBSERVER)
            && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        val memoryService = beanStore.getBean(MemoryService::class.java)
        beanStore.registerBean(GarbageCollectorObserver(memoryService))
    }
}

/**
 * Registers the upload throttler, its handler and a dedicated HTTP client, but only when
 * UploadThrottler.extractUploadThrottlingStrategy returns a strategy from the native
 * configuration.
 */
private fun registerUploadThrottlerBeanIfRelevant(beanStore: BeanStore, configuration: DnaConfiguration) {
    // Builds a client whose connect, read and write timeouts all equal the strategy's poll
    // interval. A 500 ms interval gives each timeout 500 ms. The QA HTTP interceptor hook runs on
    // the builder before build().
    fun okHttpClientFactory(strategy: UploadThrottlingStrategy): Call.Factory {
        return with(OkHttpClient.Builder()) {
            connectTimeout(strategy.pollIntervalMs, TimeUnit.MILLISECONDS)
            readTimeout(strategy.pollIntervalMs, TimeUnit.MILLISECONDS)
            writeTimeout(strategy.pollIntervalMs, TimeUnit.MILLISECONDS)
            QALogging.HTTP.registerQAHTTPInterceptorIfRelevant(this)
            build()
        }
    }

    // A null strategy skips the whole block, and then none of the three beans below exist.
    UploadThrottler.extractUploadThrottlingStrategy(configuration.nativeConf)?.let { strategy ->
        val okHttpClient = okHttpClientFactory(strategy)
        val callExecutor = beanStore.getBean(CallExecutor::class.java)
        val uploadThrottlingHandler = UploadThrottlingHandler(callExecutor)
        val coroutineContext = beanStore.getBean(CoroutineContext::class.java)
        // The throttler gets the shared coroutine context and also Dispatchers.Default as a second
        // context.
        val uploadThrottler = UploadThrottler(
                coroutineContext,
                Dispatchers.Default,
                okHttpClient,
                uploadThrottlingHandler,
                strategy
        )

        // The client is registered under the name localNetworkOkHttpClient, so other code must
        // look it up by that name and not by type.
        beanStore.registerBean("localNetworkOkHttpClient", okHttpClient)
        beanStore.registerBean(uploadThrottlingHandler)
        beanStore.registerBean(uploadThrottler)
    }
}

/**
 * Builds the watchdog when ENABLE_WATCHDOG is set. The memory, CPU and battery watchers are each
 * registered only when enabled, and the battery watcher also needs a battery. The Watchdog is
 * created last so that getBeans picks up every Watcher already registered.
 */
fun registerWatchDogBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    if (!dnaConfiguration.getBooleanConfiguration(ENABLE_WATCHDOG)) return

    val watchdogDispatcher: CoroutineContext = beanStore.getBean(CoroutineContext::class.java)
    val callExecutor: CallExecutor = beanStore.getBean(CallExecutor::class.java)
    // The memory, CPU and battery watchers all share this one AdaptiveResourceHandler instance.
    val adaptiveResourceHandler = AdaptiveResourceHandler(callExecutor)
    beanStore.registerBean(adaptiveResourceHandler)


    if (dnaConfiguration.getBooleanConfiguration(ENABLE_MEMORY_WATCHER)) {
        val memoryService: MemoryService = beanStore.getBean(MemoryService::class.java)
        // This is null unless registerGarbageCollectorObserver ran earlier and registered the
        // observer.
        val garbageCollectorObserver = beanStore.getOptionalBean(GarbageCollectorObserver::class.java)
        val memoryActionThreshold = dnaConfiguration.getNumericConfiguration(WATCHDOG_MEMORY_ACTION_THRESHOLD).toDouble()
        val memoryKillThreshold = dnaConfiguration.getNumericConfiguration(WATCHDOG_MEMORY_KILL_THRESHOLD).toDouble()
        beanStore.registerBean(MemoryWatcher(memoryService, adaptiveResourceHandler, memoryActionThreshold, memoryKillThreshold, garbageCollectorObserver))
    }
    if (dnaConfiguration.getBooleanConfiguration(ENABLE_CPU_WATCHER)) {
        val cpuService: CpuService = beanStore.getBean(CpuService::class.java)
        val cpuActionThreshold = dnaConfiguration.getNumericConfiguration(WATCHDOG_CPU_ACTION_THRESHOLD).toDouble()
        val cpuKillThreshold = dnaConfiguration.getNumericConfiguration(WATCHDOG_CPU_KILL_THRESHOLD).toDouble()
        beanStore.registerBean(CpuWatcher(cpuService, adaptiveResourceHandler, cpuActionThreshold, cpuKillThreshold))
    }
    // BatteryService is fetched even when the battery watcher is disabled, so registerSystemBean
    // must have run.
    val batteryService: BatteryService = beanStore.getBean(BatteryService::class.java)
    // On a device where hasBattery is false, no battery watcher is registered, whatever the
    // configuration says.
    if (dnaConfiguration.getBooleanConfiguration(ENABLE_BATTERY_WATCHER) && batteryService.hasBattery) {
        val batteryActionThreshold = dnaConfiguration.getNumericConfiguration(WATCHDOG_BATTERY_ACTION_THRESHOLD).toInt()
        val batteryKillThreshold = dnaConfiguration.getNumericConfiguration(WATCHDOG_BATTERY_KILL_THRESHOLD).toInt()
        val ignoreBatteryOnPlugged = dnaConfiguration.getBooleanConfiguration(WATCHDOG_IGNORE_BATTERY_PLUGGED)
        val killOnPowerSave = dnaConfiguration.getBooleanConfiguration(WATCHDOG_KILL_POWER_SAVE_MODE)
        val killOnLowBattery = dnaConfiguration.getBooleanConfiguration(WATCHDOG_KILL_LOW_BATTERY)
        beanStore.registerBean(BatteryWatcher(batteryService, adaptiveResourceHandler, batteryActionThreshold, batteryKillThreshold,
                ignoreBatteryOnPlugged, killOnPowerSave, killOnLowBattery))
    }
    val watcherRefreshDelay = dnaConfiguration.getNumericConfiguration(WATCHDOG_REFRESH_DELAY).toLong()
    // getBeans returns only the watchers registered up to this point, so a watcher registered
    // after this line is never polled by this Watchdog.
    beanStore.registerBean(Watchdog(beanStore.stateManager, beanStore.getBeans(Watcher::class.java), watchdogDispatcher, watcherRefreshDelay))
}

/**
 * Registers a tracker handler over CallExecutor, then a TrackerInteractor that uses the backend
 * client and a retry sequence built from the four TRACKER_RETRY settings.
 */
private fun registerTrackerBean(beanStore: BeanStore, configuration: DnaConfiguration) {
    val client = beanStore.getBean("backendOkHttpClient") as OkHttpClient
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val coroutineContext = beanStore.getBean(CoroutineContext::class.java)
    val minDelay = configuration.getNumericConfiguration(TRACKER_RETRY_MIN_DELAY).toLong()
    val maxDelay = configuration.getNumericConfiguration(TRACKER_RETRY_MAX_DELAY).toLong()
    val minFactor = configuration.getNumericConfiguration(TRACKER_RETRY_MIN_FACTOR).toDouble()
    val maxFactor = configuration.getNumericConfiguration(TRACKER_RETRY_MAX_FACTOR).toDouble()

    val trackerHandler = TrackerHandler(callExecutor)
    beanStore.registerBean(trackerHandler)

    // The interactor also receives the configured tracker path and the session's peer infos.
    beanStore.registerBean(TrackerInteractor(client, trackerHandler, endlessSequence(minDelay, maxDelay, minFactor, maxFactor), coroutineContext, configuration.infrastructure.trackerPath, beanStore.sessionInformation.peerInfos))
}

/**
 * Builds the WebView JavaScript interpreter, which needs most earlier beans. These include every
 * PanamaInteractor, the memory, CPU and network services, and the knowledge of whether a CPU
 * watcher exists, so this function runs after the watchdog and network steps.
 */
private fun registerPeerAgentBean(beanStore: BeanStore, configuration: DnaConfiguration) {
    val callExecutor: CallExecutor = beanStore.getBean(CallExecutor::class.java)
    val pandaPerformers = beanStore.getBeans(PanamaInteractor::class.java)
    val errorAgregator = beanStore.getBean(ErrorAggregator::class.java)
    val memoryService = beanStore.getBean(MemoryService::class.java)
    val cpuService = beanStore.getBean(CpuService::class.java)
    val networkService = beanStore.getBean(NetworkService::class.java)
    // Only the presence of a CpuWatcher is passed on, as a Boolean. It is true only when the
    // watchdog and the CPU watcher were both enabled.
    val cpuWatcher = beanStore.getOptionalBean(CpuWatcher::class.java) != null
    val configurationFactory = PeerAgentConfigurationFactory(configuration.nativeConf, memoryService, cpuService, cpuWatcher)
    // The double-bang assertion on androidContext throws if the store has no context. getBeans may
    // return an empty list of PanamaInteractor beans, and the interpreter is still built.
    beanStore.registerBean(WebViewJavaScriptInterpreter(
            callExecutor,
            beanStore.stateManager,
            errorAgregator,
            PanamaConfigurationFactory(configurationFactory, networkService, configuration.nativeConf, configuration.customerProperties, configuration.sessionInformation),
            beanStore.androidContext!!,
            pandaPerformers))
}

fun registerTimespanKeeper(beanStore: BeanStore) {
    TimespanKeeper().let { beanStore.registerBean(it) }
}
