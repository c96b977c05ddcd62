package io.dravoza.dna.core.http.circuitbreaker

import java.io.IOException
import kotlin.jvm.JvmField

// Holds either a value or a Failure, in the manner of kotlin.Result

class ExecutionResult<out T> @PublishedApi internal constructor(
   private val value: Any?
) {

    internal val isSuccess: Boolean get() = value !is Failure

    internal val isFailure: Boolean get() = value is Failure

    /**
     * Only a failure whose exception is a BackendRequestException or an IOException is retryable.
     * A success is never retryable.
     */
    internal val shouldRetry
        get() = value is Failure &&
            (this.value.exception is BackendRequestException ||
                this.value.exception is IOException)

    /**
     * A success also counts as shouldNotRetry, so the retry loops return it through either check.
     */
    internal val shouldNotRetry get() = !shouldRetry

    /**
     * Returns the encapsulated value if this instance represents [success][isSuccess] or `null`
     * if it is [failure][isFailure].
     */
    internal inline val orNull: T?
        get() = when {
            // A success that holds null also gives null here.
            isFailure -> null
            else -> value as T
        }

    /**
     * Returns the encapsulated [Throwable] exception if this instance represents [failure][isFailure] or `null`
     * if it is [success][isSuccess].
     */
    internal fun exceptionOrNull(): Throwable? =
        when (value) {
            is Failure -> value.exception
            else -> null
        }

    /**
     * On success this returns the held value, which may be null. On failure it throws the stored
     * exception.
     */
    internal fun getOrThrow(): T {
        throwOnFailure()
        return value as T
    }

    internal fun throwOnFailure() {
        if (value is Failure) throw value.exception
    }

    companion object {
        fun <T> success(value: T): ExecutionResult<T> =
            ExecutionResult(value)

        fun <T> failure(exception: Throwable): ExecutionResult<T> =
            ExecutionResult(Failure(exception))
    }

    /**
     * Failure is wrapped around the exception so that a Throwable passed to success still counts
     * as a success.
     */
    open class Failure(
        @JvmField
        val exception: Throwable
    ) {
        /**
         * Two failures are equal when their exceptions are equal.
         */
        override fun equals(other: Any?): Boolean = other is Failure && exception == other.exception
        override fun hashCode(): Int = exception.hashCode()
        override fun toString(): String = "Failure($exception)"
    }
}
