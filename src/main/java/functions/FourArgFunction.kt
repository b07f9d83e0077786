/*
 * Declares a Function whose apply takes four typed arguments and returns R.
 */
package functions

interface FourArgFunction<P1, P2, P3, P4, R> : Function<R> {
    fun apply(p1: P1, p2: P2, p3: P3, p4: P4): R
}
