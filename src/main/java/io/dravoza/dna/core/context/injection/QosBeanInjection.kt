package io.dravoza.dna.core.context.injection

import io.dravoza.dna.core.QosModule
import io.dravoza.dna.core.analytics.registerSessionInformationBean
import io.dravoza.dna.core.context.bean.BeanStore
import io.dravoza.dna.core.context.config.DnaConfiguration
import io.dravoza.dna.core.media.QosAnalyticsReporter

/**
 * Order matters where a bean looks up another in the store while being built, as the QOS reporter
 * does.
 */
fun registerQosTesterBeans(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    registerTimespanKeeper(beanStore)
    registerErrorFunnelBean(beanStore, dnaConfiguration)
    registerSessionInformationBean(beanStore, dnaConfiguration)
    registerCpuObserver(beanStore, dnaConfiguration)
    registerVpnBean(beanStore, dnaConfiguration)
    registerNetworkBean(beanStore)
    registerSystemBean(beanStore)
    registerMediaBeans(beanStore, dnaConfiguration)
    registerAnalyticsBeans(beanStore, dnaConfiguration)
    // Kept last because the reporter reads the QosModule bean from the store, which must already
    // be registered.
    registerQosReporterBean(beanStore, dnaConfiguration)
}

internal fun registerQosReporterBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) = beanStore.registerBean(QosAnalyticsReporter(beanStore.getBean(QosModule::class.java), dnaConfiguration.isQosTester))
