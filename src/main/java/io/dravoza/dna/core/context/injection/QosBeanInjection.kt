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
    // The reporter reads the QosModule bean, registered with the post-playback beans, and must be
    // in the store before the analytics beans collect their reporters.
    registerQosReporterBean(beanStore, dnaConfiguration)
    registerAnalyticsBeans(beanStore, dnaConfiguration)
}

internal fun registerQosReporterBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) = beanStore.registerBean(QosAnalyticsReporter(beanStore.getBean(QosModule::class.java), dnaConfiguration.isQosTester))
