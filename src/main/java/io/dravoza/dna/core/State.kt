/*
 * Each session state carries a readable description, and the declaration order fixes the ordinals
 * that the range checks compare.
 */
package io.dravoza.dna.core

/**
 * Session states. StateManager relies on the order: the error states run from ACTIVATION_FAILED
 * to DEFINITELY_DISABLED, the running states from RUNNING to TEMPORARY_DISABLED.
 */
enum class State(val description: String) {
    STARTING("Session is starting"),
    DNA_ACCESS_REQUESTED("Activation requested from the backend"),
    DNA_ACCESS_GRANTED("Activation granted by the backend"),
    QOS_TESTER("Session only measures QoS"),
    LOADING("Peer agent is loading"),
    RUNNING("Peer agent is running"),
    TEMPORARY_DISABLED("P2P is temporarily disabled"),
    /**
     * Ordinals 7 to 17 form the error range, so a new constant placed anywhere from here to
     * DEFINITELY_DISABLED becomes an error state.
     */
    ACTIVATION_FAILED("Activation failed"),
    INVALID_DRAVOZA_KEY("Invalid Dravoza key"),
    UNAUTHORISED_DRAVOZA_KEY("Unauthorised Dravoza key"),
    USAGE_QUOTA_REACHED("Usage quota reached"),
    DISABLED_BY_BYPASS("Disabled by the backend bypass"),
    DISABLED_BY_ACTIVATION_RATIO("Disabled by the activation ratio"),
    DISABLED_BY_ACTIVATION_THRESHOLD("Disabled by the activation threshold"),
    DISABLED_FOR_INSUFFICIENT_CAPACITY("Disabled for insufficient device capacity"),
    ANDROID_CONTEXT_DEALLOCATED("Android context was deallocated"),
    LOADING_FAILED("Peer agent loading failed"),
    DEFINITELY_DISABLED("Disabled for the rest of the session"),
    /**
     * TERMINATED, ordinal 18, lies outside both ranges, as do ordinals 0 to 4 before RUNNING.
     */
    TERMINATED("Session is closed")
}
