/*
 * Builds the analytics senders and the two modules that drive them, using configuration values and
 * beans already in the BeanStore, and registers each result back into the same store.
 * registerAnalyticsBeans runs the sender registrations first and the module registrations last,
 * because the modules look the senders up by type. Stats, control and connection senders are built
 * only when their configuration flag is set, while traffic, end-session and support senders are
 * always built. Every sender shares the backend HTTP client bean, the analytics coroutine context
 * and the full list of reporters. Five of the six senders also get a retry sequence built from the
 * shared retry count and retry delay settings.
 */
package io.dravoza.dna.core.context.injection

import io.dravoza.dna.core.analytics.AnalyticsHandler
import io.dravoza.dna.core.analytics.AnalyticsModule
import io.dravoza.dna.core.analytics.AnalyticsReporter
import io.dravoza.dna.core.analytics.ConnectionAnalytics
import io.dravoza.dna.core.analytics.ControlAnalytics
import io.dravoza.dna.core.analytics.EndSessionAnalytics
import io.dravoza.dna.core.analytics.PeriodicAnalytics
import io.dravoza.dna.core.analytics.StatsAnalytics
import io.dravoza.dna.core.analytics.SupportAnalytics
import io.dravoza.dna.core.analytics.TrafficAnalytics
import io.dravoza.dna.core.analytics.TrafficAnalyticsModule
import io.dravoza.dna.core.context.bean.BeanStore
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.http.circuitbreaker.countedSequence
import io.dravoza.dna.core.http.circuitbreaker.endlessSequence
import io.dravoza.dna.core.http.circuitbreaker.trafficAnalyticsSequence
import io.dravoza.dna.core.stream.ManifestInfoProvider
import kotlin.coroutines.CoroutineContext
import okhttp3.Call

/**
 * The order of these calls is a rule, not a style. registerAnalyticsModuleBean fetches
 * PeriodicAnalytics, SupportAnalytics and EndSessionAnalytics beans, and
 * registerTrafficAnalyticsModuleBean fetches TrafficAnalytics. If either module call moved above
 * the sender calls, it would run before those beans are in the store.
 */
fun registerAnalyticsBeans(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    registerTrafficAnalyticsBean(beanStore, dnaConfiguration)
    registerStatsAnalyticsBean(beanStore, dnaConfiguration)
    registerControlAnalyticsBean(beanStore, dnaConfiguration)
    registerConnectionsAnalyticsBean(beanStore, dnaConfiguration)
    registerEndSessionAnalyticsBean(beanStore, dnaConfiguration)
    registerSupportAnalyticsBean(beanStore, dnaConfiguration)
    registerAnalyticsModuleBean(beanStore, dnaConfiguration)
    registerTrafficAnalyticsModuleBean(beanStore, dnaConfiguration)
}

fun registerTrafficAnalyticsBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // The retry count is narrowed to Int and the retry delay to Long before both go to
    // countedSequence. Stats, control, connection and support read the same two keys, so changing
    // either setting affects all of them.
    val maxRetryNumber = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_COUNT).toInt()
    val waitRetry = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_DELAY).toLong()

    // The client is looked up by name, not by type, and then cast. If the bean stored under
    // "backendOkHttpClient" is not an okhttp3 Call.Factory, the cast throws ClassCastException and
    // registration stops here.
    val backendOkHttpClient = beanStore.getBean("backendOkHttpClient") as Call.Factory

    val analyticsHandler = beanStore.getBean(AnalyticsHandler::class.java)
    // getBeans returns every registered AnalyticsReporter, and the whole group is handed to the
    // sender.
    val analyticsReporters = beanStore.getBeans(AnalyticsReporter::class.java)
    val analyticsContext = beanStore.getBean(CoroutineContext::class.java)
    // The klara path and the auth header are read once, at registration, and passed in as values.
    // The header is built from the peer token held in session information.
    val trafficAnalytics = TrafficAnalytics(
        analyticsHandler,
        analyticsReporters,
        analyticsContext,
        backendOkHttpClient,
        countedSequence(maxRetryNumber, waitRetry),
        dnaConfiguration.infrastructure.klaraPath,
        dnaConfiguration.sessionInformation.peerInfos.authHTTPHeaderFromPeerToken()
    )
    beanStore.registerBean(trafficAnalytics)
}

fun registerStatsAnalyticsBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // When isStatsSender is false, nothing below runs: no StatsAnalytics bean is registered and
    // ManifestInfoProvider is never fetched.
    if (dnaConfiguration.isStatsSender) {
        val maxRetryNumber = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_COUNT).toInt()
        val waitRetry = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_DELAY).toLong()
        // Each periodic sender reads its own period-count key (stats, control, connection) as its
        // tic count, but all of them share the retry keys.
        val ticCount = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_STATS_PERIOD_COUNT).toInt()

        val backendOkHttpClient = beanStore.getBean("backendOkHttpClient") as Call.Factory

        val analyticsHandler = beanStore.getBean(AnalyticsHandler::class.java)
        val analyticsReporters = beanStore.getBeans(AnalyticsReporter::class.java)
        val analyticsContext = beanStore.getBean(CoroutineContext::class.java)
        // Stats is the only sender that needs ManifestInfoProvider, so the store must hold one
        // whenever isStatsSender is true.
        val manifestInfoProvider = beanStore.getBean(ManifestInfoProvider::class.java)

        val statsAnalytics = StatsAnalytics(
            analyticsHandler,
            analyticsReporters,
            manifestInfoProvider,
            analyticsContext,
            backendOkHttpClient,
            countedSequence(maxRetryNumber, waitRetry),
            ticCount,
            dnaConfiguration.infrastructure.klaraPath,
            dnaConfiguration.sessionInformation.peerInfos.authHTTPHeaderFromPeerToken()
        )
        beanStore.registerBean(statsAnalytics)
    }
}

fun registerControlAnalyticsBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // Like stats, this sender is built only when its flag is set; otherwise the function registers
    // nothing.
    if (dnaConfiguration.isControlSender) {
        val maxRetryNumber = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_COUNT).toInt()
        val waitRetry = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_DELAY).toLong()
        // The tic count here comes from ANALYTICS_CONTROL_PERIOD_COUNT rather than the stats key.
        val ticCount = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_CONTROL_PERIOD_COUNT).toInt()

        val backendOkHttpClient = beanStore.getBean("backendOkHttpClient") as Call.Factory

        val analyticsHandler = beanStore.getBean(AnalyticsHandler::class.java)
        val analyticsReporters = beanStore.getBeans(AnalyticsReporter::class.java)
        val analyticsContext = beanStore.getBean(CoroutineContext::class.java)

        val controlAnalytics = ControlAnalytics(
            analyticsHandler,
            analyticsReporters,
            analyticsContext,
            backendOkHttpClient,
            countedSequence(maxRetryNumber, waitRetry),
            ticCount,
            dnaConfiguration.infrastructure.klaraPath,
            dnaConfiguration.sessionInformation.peerInfos.authHTTPHeaderFromPeerToken()
        )
        beanStore.registerBean(controlAnalytics)
    }
}

fun registerConnectionsAnalyticsBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // This sender is skipped entirely when isConnectionSender is false.
    if (dnaConfiguration.isConnectionSender) {
        val maxRetryNumber = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_COUNT).toInt()
        val waitRetry = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_DELAY).toLong()
        // The tic count here comes from ANALYTICS_CONNECTION_PERIOD_COUNT.
        val ticCount = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_CONNECTION_PERIOD_COUNT).toInt()

        val backendOkHttpClient = beanStore.getBean("backendOkHttpClient") as Call.Factory

        val analyticsHandler = beanStore.getBean(AnalyticsHandler::class.java)
        val analyticsReporters = beanStore.getBeans(AnalyticsReporter::class.java)
        val analyticsContext = beanStore.getBean(CoroutineContext::class.java)

        val connectionAnalytics = ConnectionAnalytics(
            analyticsHandler,
            analyticsReporters,
            analyticsContext,
            backendOkHttpClient,
            countedSequence(maxRetryNumber, waitRetry),
            ticCount,
            dnaConfiguration.infrastructure.klaraPath,
            dnaConfiguration.sessionInformation.peerInfos.authHTTPHeaderFromPeerToken()
        )
        beanStore.registerBean(connectionAnalytics)
    }
}

fun registerEndSessionAnalyticsBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {

    // End-session analytics is built unconditionally. Unlike the other senders, it takes no
    // AnalyticsHandler and no retry sequence.
    val backendOkHttpClient = beanStore.getBean("backendOkHttpClient") as Call.Factory
    val analyticsReporters = beanStore.getBeans(AnalyticsReporter::class.java)
    val analyticsContext = beanStore.getBean(CoroutineContext::class.java)

    val endSessionAnalytics = EndSessionAnalytics(
        analyticsReporters,
        analyticsContext,
        backendOkHttpClient,
        dnaConfiguration.infrastructure.klaraPath,
        dnaConfiguration.sessionInformation.peerInfos.authHTTPHeaderFromPeerToken()
    )
    beanStore.registerBean(endSessionAnalytics)
}

fun registerSupportAnalyticsBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // Support analytics is always built. It takes a retry sequence but no AnalyticsHandler and no
    // tic count.
    val maxRetryNumber = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_COUNT).toInt()
    val waitRetry = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_RETRY_DELAY).toLong()

    val backendOkHttpClient = beanStore.getBean("backendOkHttpClient") as Call.Factory
    val analyticsReporters = beanStore.getBeans(AnalyticsReporter::class.java)
    val analyticsContext = beanStore.getBean(CoroutineContext::class.java)

    val supportAnalytics = SupportAnalytics(
        analyticsReporters,
        analyticsContext,
        backendOkHttpClient,
        countedSequence(maxRetryNumber, waitRetry),
        dnaConfiguration.infrastructure.klaraPath,
        dnaConfiguration.sessionInformation.peerInfos.authHTTPHeaderFromPeerToken()
    )
    beanStore.registerBean(supportAnalytics)
}

fun registerAnalyticsModuleBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // getBeans returns only the PeriodicAnalytics beans registered before this call. Which ones
    // are included therefore depends on the sender flags and on this function running after the
    // sender registrations.
    val periodicAnalytics = beanStore.getBeans(PeriodicAnalytics::class.java)
    val supportAnalytics = beanStore.getBean(SupportAnalytics::class.java)
    val endSessionAnalytics = beanStore.getBean(EndSessionAnalytics::class.java)
    val analyticsContext = beanStore.getBean(CoroutineContext::class.java)
    // ANALYTICS_DELAY is narrowed to Long and becomes the single interval for endlessSequence. The
    // same value feeds the sequence the module receives.
    val pollingDelay = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_DELAY).toLong()

    beanStore.registerBean(
        AnalyticsModule(
            analyticsContext,
            periodicAnalytics,
            supportAnalytics,
            endSessionAnalytics,
            endlessSequence(pollingDelay)
        )
    )
}

fun registerTrafficAnalyticsModuleBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // This lookup needs the TrafficAnalytics bean from registerTrafficAnalyticsBean, which
    // registerAnalyticsBeans always runs first.
    val trafficAnalytics = beanStore.getBean(TrafficAnalytics::class.java)
    val analyticsContext = beanStore.getBean(CoroutineContext::class.java)
    val initialDelay = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_TRAFFIC_INIT_DELAY).toLong()
    val maxDelay = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_TRAFFIC_MAX_DELAY).toLong()
    val stepDelay = dnaConfiguration.getNumericConfiguration(Configurations.ANALYTICS_TRAFFIC_STEP_DELAY).toLong()
    // The initial, maximum and step delays are read from three separate keys and passed to
    // trafficAnalyticsSequence in that order. Swapping the arguments would change the delays the
    // traffic module receives.
    val delaySequence = trafficAnalyticsSequence(initialDelay, maxDelay, stepDelay)

    // The traffic module shares the same coroutine context bean as every sender and as the general
    // analytics module.
    beanStore.registerBean(TrafficAnalyticsModule(analyticsContext, trafficAnalytics, delaySequence))
}
