package io.dravoza.dna.core.context.bean

/**
 * Thrown by a BeanStore used after close().
 */
class BeanStoreClosedException : IllegalStateException("Bean store is closed")
