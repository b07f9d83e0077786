package functions

import core.Invocable

interface OneArgFunction<P1, R> : Invocable<R> {
    /**
     * Single-argument form; returns the same R declared for Invocable.
     */
    fun apply(input: P1): R
}
