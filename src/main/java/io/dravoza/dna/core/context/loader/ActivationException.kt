/*
 * An exception that carries a State and prefixes its message with that state's code.
 */
package io.dravoza.dna.core.context.loader

import io.dravoza.dna.core.State

/**
 * The message defaults to the state's description, giving "Code: <state> <description>".
 */
internal class ActivationException(val state: State, message: String = state.description) : Exception("Code: $state $message")
