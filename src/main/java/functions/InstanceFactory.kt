package functions

import core.Invocable

/**
 * Zero-argument form; its result type is the same R given to Invocable.
 */
fun interface InstanceFactory<R> : Invocable<R> {
    fun call(): R
}
