package io.dravoza.dna.core.context.bean

/**
 * Marks a bean that belongs to the P2P part of a session: BeanStore.disableDna recycles it, and
 * drops it from the store when disposable.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class DnaBean(val disposable: Boolean = true)
