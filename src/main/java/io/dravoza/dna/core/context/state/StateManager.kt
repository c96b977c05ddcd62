/*
 * Tracks the SDK lifecycle as a single State value guarded by a fixed transition table.
 * updateState is the only writer: it accepts a move only when the current state's branch lists the
 * target, and otherwise ignores it silently. A failure after access was granted also calls the
 * dnaDisabled callback given at construction. close requests TERMINATED.
 */
package io.dravoza.dna.core.context.state

import io.dravoza.dna.core.State
import io.dravoza.dna.core.State.*
import io.dravoza.dna.core.log.Logger

class StateManager(private val dnaDisabled: () -> Unit) : AutoCloseable {
    /**
     * Starts at STARTING; the normal path is STARTING, DNA_ACCESS_REQUESTED, DNA_ACCESS_GRANTED,
     * LOADING, RUNNING.
     */
    private var state: State = STARTING

    val currentState: State get() = state

    // Relies on the declaration order of State: error states lie between ACTIVATION_FAILED and DEFINITELY_DISABLED
    fun isInError() = (ACTIVATION_FAILED.ordinal <= state.ordinal && state.ordinal <= DEFINITELY_DISABLED.ordinal)

    // Relies on the declaration order of State: running states lie between RUNNING and TEMPORARY_DISABLED
    fun isDnaRunning(): Boolean {
        return (RUNNING.ordinal <= state.ordinal && state.ordinal <= TEMPORARY_DISABLED.ordinal)
    }

    /**
     * Narrower than isDnaRunning: only RUNNING counts, not the other states in the running range.
     */
    fun isDnaEnabled(): Boolean {
        return (state == RUNNING)
    }

    fun updateState(new: State) {
        // Logs the requested move before it is checked, so rejected transitions also show up in
        // the log.
        Logger.debug { "[STATE] $state -> $new" }
        // An invalid move throws nothing: for example, RUNNING to LOADING reaches the else branch
        // and the state stays RUNNING.
        when (state) {
            STARTING -> when (new) {
                DNA_ACCESS_REQUESTED -> state = new
                TERMINATED -> state = new
                else -> {}
            }
            DNA_ACCESS_REQUESTED -> when (new) {
                DNA_ACCESS_GRANTED -> state = new
                TERMINATED -> state = new
                // A refusal before access is granted only records the reason; dnaDisabled is not
                // called on this path.
                ACTIVATION_FAILED,
                DEFINITELY_DISABLED,
                INVALID_DRAVOZA_KEY,
                UNAUTHORISED_DRAVOZA_KEY,
                DISABLED_BY_BYPASS,
                DISABLED_FOR_INSUFFICIENT_CAPACITY,
                QOS_TESTER,
                USAGE_QUOTA_REACHED,
                DISABLED_BY_ACTIVATION_RATIO,
                DISABLED_BY_ACTIVATION_THRESHOLD -> state = new
                else -> {}
            }
            DNA_ACCESS_GRANTED -> when (new) {
                TERMINATED -> state = new
                // From here on, a failure both sets the state and calls dnaDisabled.
                ACTIVATION_FAILED,
                DEFINITELY_DISABLED,
                LOADING_FAILED -> {
                    state = new
                    dnaDisabled()
                }
                LOADING -> state = new
                else -> {}
            }
            // The only way out of QOS_TESTER is TERMINATED.
            QOS_TESTER -> when (new) {
                TERMINATED -> state = new
                else -> {}
            }
            LOADING -> when (new) {
                TERMINATED -> state = new
                RUNNING -> state = new
                LOADING_FAILED,
                DEFINITELY_DISABLED -> {
                    state = new
                    dnaDisabled()
                }
                else -> {}
            }
            RUNNING -> when (new) {
                TERMINATED -> state = new
                DEFINITELY_DISABLED -> {
                    state = new
                    dnaDisabled()
                }
                else -> {}
            }
            // These failure states are final except for the move to TERMINATED.
            DEFINITELY_DISABLED,
            ACTIVATION_FAILED,
            INVALID_DRAVOZA_KEY,
            UNAUTHORISED_DRAVOZA_KEY,
            USAGE_QUOTA_REACHED,
            DISABLED_BY_BYPASS,
            DISABLED_BY_ACTIVATION_RATIO,
            DISABLED_BY_ACTIVATION_THRESHOLD,
            LOADING_FAILED -> when (new) {
                TERMINATED -> state = new
                else -> {}
            }
            else -> {}
        }
    }

    /**
     * Lets use-blocks end the lifecycle; from a state with no TERMINATED branch, such as
     * TERMINATED itself, the call changes nothing.
     */
    override fun close() {
        updateState(TERMINATED)
    }

}
