/*
 * Enum of the backend step's outcomes, in ordinal order NOT_DONE, YES, NO, FAILED.
 */
package io.dravoza.dna.core

/**
 * Answer of the activation backend to the delivery-client key: YES or NO from its
 * activateDeliveryClient flag, FAILED when it could not be reached or read.
 */
enum class DnaClientInitStatusBackend {
    NOT_DONE, YES, NO, FAILED
}
