/*
 * Declares a Function whose apply takes three typed arguments and returns R.
 */
package functions

interface ThreeArgFunction<P1, P2, P3, R> : Function<R> {
    fun apply(p1: P1, p2: P2, p3: P3): R
}
