/*
 * Builds the streaming session's object graph in a BeanStore in three stages. registerInitialBeans
 * wires error handling, the coroutine context, the call executor, the CDN analytics reporter, the
 * HLS or DASH manifest rewriting chain, optional bandwidth metering, two OkHttp clients and the
 * local proxy WebServer. registerPostPlaybackBeans adds the player-dependent beans later, and
 * updateInitialBeans applies configuration flags to beans that already exist. Later steps fetch
 * earlier beans by type or by name, so registration order matters: manifest beans need the
 * CallExecutor, the HTTP clients read the optional BandwidthMeterHandler, and the proxy beans need
 * the customer client and the manifest service.
 */
package io.dravoza.dna.core.context.injection

import io.dravoza.dna.core.BandwidthListener
import io.dravoza.dna.core.PlayerInteractor
import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.analytics.AnalyticsHandler
import io.dravoza.dna.core.analytics.AnalyticsService
import io.dravoza.dna.core.analytics.CdnAnalyticsReporter
import io.dravoza.dna.core.binary.PASegmentProxyRequestExecutor
import io.dravoza.dna.core.binary.SegmentCallBackStore
import io.dravoza.dna.core.binary.SegmentCallFactory
import io.dravoza.dna.core.binary.SegmentHandler
import io.dravoza.dna.core.context.DnaCoroutineContext
import io.dravoza.dna.core.context.DnaCoroutineExceptionHandler
import io.dravoza.dna.core.context.bean.BeanStore
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.context.config.StreamFormat
import io.dravoza.dna.core.error.ErrorAggregator
import io.dravoza.dna.core.http.bandwidth.BandwidthMeter
import io.dravoza.dna.core.http.bandwidth.BandwidthMeterHandler
import io.dravoza.dna.core.http.bandwidth.BandwidthNetworkInterceptor
import io.dravoza.dna.core.js.CallExecutor
import io.dravoza.dna.core.js.DefaultCallExecutor
import io.dravoza.dna.core.log.QALogging
import io.dravoza.dna.core.media.DefaultPlayerWrapper
import io.dravoza.dna.core.media.PlayerWrapper
import io.dravoza.dna.core.media.SingleThreadPlayerWrapper
import io.dravoza.dna.core.proxy.FallbackSegmentProxyRequestExecutor
import io.dravoza.dna.core.proxy.ProxyRequestExecutor
import io.dravoza.dna.core.proxy.ProxyRequestFactory
import io.dravoza.dna.core.proxy.RedirectProxyRequestExecutor
import io.dravoza.dna.core.proxy.TargetUrlManager
import io.dravoza.dna.core.proxy.server.WebServer
import io.dravoza.dna.core.stream.ManifestHandler
import io.dravoza.dna.core.stream.ManifestProxyRequestExecutor
import io.dravoza.dna.core.stream.ManifestService
import io.dravoza.dna.core.stream.dash.DashLexer
import io.dravoza.dna.core.stream.dash.DashManifestRewriter
import io.dravoza.dna.core.stream.dash.DashManifestService
import io.dravoza.dna.core.stream.hls.AbsoluteUrlLineProcessor
import io.dravoza.dna.core.stream.hls.HlsManifestService
import io.dravoza.dna.core.stream.hls.IgnoreLineProcessor
import io.dravoza.dna.core.stream.hls.MainManifestProcessor
import io.dravoza.dna.core.stream.hls.PlaylistHeaderProcessor
import io.dravoza.dna.core.stream.hls.PlaylistManifestProcessor
import io.dravoza.dna.core.transfer.DnaBehaviourHandler
import io.dravoza.dna.core.transfer.DnaBehaviourService
import io.dravoza.dna.core.utils.Debug
import io.dravoza.dna.core.utils.InMemoryCookieJar

import java.net.Proxy

import kotlin.coroutines.CoroutineContext

import okhttp3.Call
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * A null bandwidthListener means no BandwidthMeterHandler is registered, so the customer client
 * gets no bandwidth interceptor and the fallback segment executor receives a null handler.
 */
fun registerInitialBeans(beanStore: BeanStore, routerUrl: HttpUrl, bandwidthListener: BandwidthListener?) {

    val errorHandler = ErrorAggregator()
    beanStore.registerBean(errorHandler)
    // Combines the router URL element with an exception handler that forwards uncaught coroutine
    // failures to the ErrorAggregator; later code fetches this bean by the CoroutineContext type.
    val dnaCoroutineContext = DnaCoroutineContext(routerUrl)
            .plus(DnaCoroutineExceptionHandler(errorHandler))
    beanStore.registerBean(dnaCoroutineContext)

    //CallExecutor handler creation
    beanStore.registerBean(DefaultCallExecutor())

    //Init CDN analytics reporter
    beanStore.registerBean(CdnAnalyticsReporter(beanStore.stateManager))

    //Init manifest module
    registerManifestBean(beanStore)

    //Init bandwidth meter
    if (bandwidthListener != null) {
        // Both meters share the error handler and context; only defaultMeter reports to the
        // listener, while pureCdnMeter is built with a null listener.
        beanStore.registerBean(
                BandwidthMeterHandler(
                        defaultMeter = BandwidthMeter(errorHandler, bandwidthListener, dnaCoroutineContext),
                        pureCdnMeter = BandwidthMeter(errorHandler, null, dnaCoroutineContext)
                )
        )
    }

    //Init http clients
    registerOkHttpClientBean(beanStore)

    //init proxy server requirement
    registerProxyBean(beanStore)

}

/**
 * A QosModule registered here takes precedence, because registerDefaultQosModuleBean only creates
 * its default when none is present.
 */
fun registerPostPlaybackBeans(beanStore: BeanStore, qosModule: QosModule?, playerInteractor: PlayerInteractor) {

    qosModule?.let {
        beanStore.registerBean(it)
    }

    registerPlayerWrapper(beanStore, playerInteractor)

    registerDnaBehaviorService(beanStore)

    registerAnalyticsService(beanStore)
}

fun registerPlayerWrapper(beanStore: BeanStore, playerInteractor: PlayerInteractor) {
    val looper = playerInteractor.looper()
    // The wrapper choice follows the interactor: no looper gives DefaultPlayerWrapper, and a
    // looper gives SingleThreadPlayerWrapper bound to it.
    val bean: PlayerWrapper = if (looper == null) DefaultPlayerWrapper(playerInteractor) else SingleThreadPlayerWrapper(playerInteractor, looper)
    beanStore.registerBean(bean)
}

/**
 * Depends on the CallExecutor registered earlier in registerInitialBeans. For formats other than
 * HLS and DASH, only the ManifestHandler is registered and no manifest service is created.
 */
private fun registerManifestBean(beanStore: BeanStore) {
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val manifestHandler = ManifestHandler(callExecutor)
    beanStore.registerBean(manifestHandler)

    val format = beanStore.sessionInformation.media.format

    when (format) {
        StreamFormat.HLS -> {
            val urlMapper = AbsoluteUrlLineProcessor().also {
                beanStore.registerBean(it)
            }
            val livePlaylistBeautifier = IgnoreLineProcessor().also {
                beanStore.registerBean(it)
            }
            // A positive latency adds a header processor wrapping the IgnoreLineProcessor; with
            // latency 0 the playlist processor receives null instead.
            val headerPlaylistBeautifier = if (beanStore.sessionInformation.media.latency > 0) {
                PlaylistHeaderProcessor(livePlaylistBeautifier, beanStore.sessionInformation.media.latency).also {
                    beanStore.registerBean(it)
                }
            } else {
                null
            }
            // Media playlists and the main manifest share the same AbsoluteUrlLineProcessor, but
            // only the playlist path can go through the latency header processor.
            val playlistRewrite = PlaylistManifestProcessor(urlMapper, headerPlaylistBeautifier).also {
                beanStore.registerBean(it)
            }
            val mainRewrite = MainManifestProcessor(urlMapper, livePlaylistBeautifier).also {
                beanStore.registerBean(it)
            }
            HlsManifestService(manifestHandler, mainRewrite, playlistRewrite).also {
                beanStore.registerBean(it)
            }
        }
        StreamFormat.DASH -> {
            val lexer = DashLexer().also {
                beanStore.registerBean(it)
            }

            // Non-positive latency becomes null, so 0 gives null and 3 stays 3.
            val latency = beanStore.sessionInformation.media.latency.takeIf { it > 0 }
            val dnaDashRewriter = DashManifestRewriter(lexer, latency).also {
                beanStore.registerBean(it)
            }
            DashManifestService(manifestHandler, dnaDashRewriter).also {
                beanStore.registerBean(it)
            }
        }
        else -> {}
    }
}

/**
 * Must run after the bandwidth meter step, since getOptionalBean yields null when no
 * BandwidthMeterHandler was registered. The customer client is derived from the backend client, so
 * it inherits the proxy and QA interceptor settings and then adds its own.
 */
fun registerOkHttpClientBean(beanStore: BeanStore) {
    val bandwidthMeterHandler = beanStore.getOptionalBean(BandwidthMeterHandler::class.java)

    val okHttpClientBuilder = OkHttpClient.Builder()

    //here we need to check whether we are in debug mode or not
    if (!Debug.isQAorDebug) {
        // In QA or debug builds the default proxy selection is left in place.
        okHttpClientBuilder.proxy(Proxy.NO_PROXY) //This is to remove the default proxy
    }

    QALogging.HTTP.registerQAHTTPInterceptorIfRelevant(okHttpClientBuilder)


    // Built before the customer-specific options are applied; because newBuilder works on a copy,
    // this client has no cookie jar or bandwidth interceptor and keeps OkHttp's default redirect
    // following.
    val backendOkHttpClient = okHttpClientBuilder.build()


    // Customer OkHttp instance
    val customerOkHttpNetworkBuilder = backendOkHttpClient.newBuilder().apply {

        // Each call of this function creates a new in-memory jar, so cookies live only as long as
        // this client.
        cookieJar(InMemoryCookieJar())

        if (bandwidthMeterHandler != null) {
            addNetworkInterceptor(BandwidthNetworkInterceptor(beanStore.stateManager, bandwidthMeterHandler, beanStore.sessionInformation.media.format))
        }

        // Redirects are not followed by this client
        followRedirects(false)
        followSslRedirects(false)
    }
    val customerOkHttpNetworkClient = customerOkHttpNetworkBuilder.build()

    // Registered under string names. registerProxyBean fetches "customerOkHttpClient" by this
    // exact name and casts it to Call.Factory.
    beanStore.registerBean("backendOkHttpClient", backendOkHttpClient)
    beanStore.registerBean("customerOkHttpClient", customerOkHttpNetworkClient)

}

/**
 * Requires the customer client, the coroutine context, the CallExecutor, a ManifestService and the
 * CdnAnalyticsReporter to be registered already. Every executor shares one TargetUrlManager built
 * from the session's original media URL.
 */
private fun registerProxyBean(beanStore: BeanStore) {
    val okHttpClient = beanStore.getBean("customerOkHttpClient") as Call.Factory
    val dnaCoroutineContext = beanStore.getBean(CoroutineContext::class.java)
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val manifestService = beanStore.getBean(ManifestService::class.java)
    val cdnAnalyticsReporter = beanStore.getBean(CdnAnalyticsReporter::class.java)

    // OkHttp's HttpUrl.parse returns null for an unparseable URL, so the !! throws a
    // NullPointerException during registration.
    val targetUrlManager = TargetUrlManager(HttpUrl.parse(beanStore.sessionInformation.media.originalUrl.toString())!!).also { beanStore.registerBean(it) }
    val store = SegmentCallBackStore().also { beanStore.registerBean(it) }
    val segmentHandler = SegmentHandler(callExecutor, store).also { beanStore.registerBean(it) }
    val factory = ProxyRequestFactory(targetUrlManager).also { beanStore.registerBean(it) }
    val redirectProxyRequestExecutor = RedirectProxyRequestExecutor(targetUrlManager).also { beanStore.registerBean(it) }
    val manifestProxyRequestExecutor = ManifestProxyRequestExecutor(okHttpClient, manifestService, factory, targetUrlManager, beanStore.sessionInformation.media.format).also { beanStore.registerBean(it) }
    val segmentCallFactory = SegmentCallFactory(segmentHandler).also { beanStore.registerBean(it) }
    val paProxyRequestExecutor = PASegmentProxyRequestExecutor(beanStore.stateManager, segmentCallFactory, targetUrlManager, beanStore.sessionInformation.media.format).also { beanStore.registerBean(it) }

    // Starts from the configuration default for ENABLE_CUSTOM_HTTP_CLIENT_SEGMENT_FALLBACK;
    // updateInitialBeans later sets the session's actual value. The bandwidth handler is null when
    // no listener was supplied.
    val fallbackProxyRequestExecutor = FallbackSegmentProxyRequestExecutor(
            callFactory = okHttpClient,
            proxyRequestFactory = factory,
            streamFormat = beanStore.sessionInformation.media.format,
            cdnAnalyticsReporter = cdnAnalyticsReporter,
            bandwidthMeterHandler = beanStore.getOptionalBean(BandwidthMeterHandler::class.java),
            isEnabled = Configurations.ENABLE_CUSTOM_HTTP_CLIENT_SEGMENT_FALLBACK.defaultValue as Boolean
    ).also { beanStore.registerBean(it) }


    // The server gets the executors in this order: manifest, PA segment, fallback segment,
    // redirect. It listens on the session's proxy port.
    WebServer(
            arrayListOf<ProxyRequestExecutor>(
                    manifestProxyRequestExecutor,
                    paProxyRequestExecutor,
                    fallbackProxyRequestExecutor,
                    redirectProxyRequestExecutor),
            dnaCoroutineContext,
            beanStore.sessionInformation.proxyPort
    ).also {
        beanStore.registerBean(it)
    }
}

/**
 * Relies on the CdnAnalyticsReporter from registerInitialBeans, so it is run as part of
 * registerPostPlaybackBeans.
 */
private fun registerAnalyticsService(beanStore: BeanStore) {
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val cdnAnalyticsReporter = beanStore.getBean(CdnAnalyticsReporter::class.java)
    val analyticsHandler = AnalyticsHandler(callExecutor).also { beanStore.registerBean(it) }

    AnalyticsService(beanStore.stateManager, cdnAnalyticsReporter, analyticsHandler).also { analyticsService: AnalyticsService ->
        beanStore.registerBean(analyticsService)
    }

}


private fun registerDnaBehaviorService(beanStore: BeanStore) {
    val callExecutor = beanStore.getBean(CallExecutor::class.java)
    val dnaBehaviourHandler = DnaBehaviourHandler(callExecutor).also { beanStore.registerBean(it) }
    DnaBehaviourService(dnaBehaviourHandler).also { dnaBehaviourService: DnaBehaviourService ->
        beanStore.registerBean(dnaBehaviourService)
    }

}

/**
 * Both lookups use getBean on beans created by registerInitialBeans, so this must run after that
 * stage.
 */
fun updateInitialBeans(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    beanStore.getBean(FallbackSegmentProxyRequestExecutor::class.java).setEnabled(dnaConfiguration.getBooleanConfiguration(Configurations.ENABLE_CUSTOM_HTTP_CLIENT_SEGMENT_FALLBACK))
    beanStore.getBean(ErrorAggregator::class.java).setEnableJsFunnel(dnaConfiguration.getBooleanConfiguration(Configurations.ERROR_FUNNEL_ENABLE_JS))

}
