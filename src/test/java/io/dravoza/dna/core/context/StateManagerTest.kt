/*
 * Drives a StateManager through state sequences and checks where it ends and how often its disable
 * callback runs. JUnit builds a new instance per test, so each test starts from a fresh manager
 * and a zero count, and each walk adds to the effect of the walks before it.
 */
package io.dravoza.dna.core.context

import io.dravoza.dna.core.State
import io.dravoza.dna.core.context.state.StateManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class StateManagerTest {

    private var disabled = 0
    /**
     * The callback only counts its calls; in these tests it runs once, when a running session
     * reaches DEFINITELY_DISABLED.
     */
    private val manager = StateManager { disabled++ }

    private fun walk(vararg states: State) = states.forEach { manager.updateState(it) }

    @Test
    fun refusalBeforeAccessIsFinalAndDisablesNothing() {
        walk(State.LOADING)
        assertEquals(State.STARTING, manager.currentState)

        // After the key refusal, granting access and RUNNING change nothing, and no disable call
        // is made.
        walk(State.DNA_ACCESS_REQUESTED, State.UNAUTHORISED_DRAVOZA_KEY, State.DNA_ACCESS_GRANTED, State.RUNNING)
        assertEquals(State.UNAUTHORISED_DRAVOZA_KEY, manager.currentState)
        assertTrue(manager.isInError())
        assertFalse(manager.isDnaRunning())
        assertEquals(0, disabled)

        manager.close()
        assertEquals(State.TERMINATED, manager.currentState)
        walk(State.STARTING, State.DNA_ACCESS_REQUESTED)
        assertEquals(State.TERMINATED, manager.currentState)
    }

    @Test
    fun runningSessionIsDisabledOnlyDefinitely() {
        walk(State.DNA_ACCESS_REQUESTED, State.DNA_ACCESS_GRANTED, State.RUNNING)
        // RUNNING is not taken straight after DNA_ACCESS_GRANTED; the next walk reaches it through
        // LOADING.
        assertEquals(State.DNA_ACCESS_GRANTED, manager.currentState)

        walk(State.LOADING, State.RUNNING)
        assertTrue(manager.isDnaRunning())
        assertTrue(manager.isDnaEnabled())
        assertFalse(manager.isInError())

        walk(State.LOADING_FAILED)
        assertEquals(State.RUNNING, manager.currentState)
        walk(State.DEFINITELY_DISABLED)
        assertEquals(State.DEFINITELY_DISABLED, manager.currentState)
        assertTrue(manager.isInError())
        assertEquals(1, disabled)
    }

    @Test
    fun qosTesterIsLeftOnlyByTermination() {
        walk(State.DNA_ACCESS_REQUESTED, State.QOS_TESTER, State.DNA_ACCESS_GRANTED, State.DEFINITELY_DISABLED)
        // QOS_TESTER ignores the later grant and DEFINITELY_DISABLED and is not an error.
        assertEquals(State.QOS_TESTER, manager.currentState)
        assertFalse(manager.isInError())
        walk(State.TERMINATED)
        assertEquals(State.TERMINATED, manager.currentState)
        assertEquals(0, disabled)
    }
}
