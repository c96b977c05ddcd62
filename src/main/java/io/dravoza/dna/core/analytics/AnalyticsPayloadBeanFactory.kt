/*
 * Builds a SessionInformationAnalyticsReporter from objects already held in the bean store plus
 * settings read from the DNA configuration, then registers that reporter in the same store.
 */
package io.dravoza.dna.core.analytics

import io.dravoza.dna.core.context.bean.BeanStore
import io.dravoza.dna.core.context.config.Configurations
import io.dravoza.dna.core.context.config.DnaConfiguration

fun registerSessionInformationBean(beanStore: BeanStore, dnaConfiguration: DnaConfiguration) {
    // Fetched from the store, so the TimespanKeeper bean has to be registered before this function
    // is called.
    val timespanKeeper    = beanStore.getBean(TimespanKeeper::class.java)
    val stateManager      = beanStore.stateManager
    val sessionInformation = beanStore.sessionInformation
    val infrastructure    = dnaConfiguration.infrastructure
    val customerProperties = dnaConfiguration.customerProperties
    val statsSender       = dnaConfiguration.isStatsSender
    val controlSender     = dnaConfiguration.isControlSender
    // Unlike the other settings, which are typed properties, the STUN servers come from a
    // string-array configuration entry.
    val stunServers       = dnaConfiguration.getArrayStringConfiguration(Configurations.STUN_SERVERS)
    beanStore.registerBean(SessionInformationAnalyticsReporter(stateManager, sessionInformation, infrastructure, customerProperties, statsSender, controlSender, stunServers, timespanKeeper))
}
