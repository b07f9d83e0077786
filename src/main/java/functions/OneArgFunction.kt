package functions

interface OneArgFunction<P1, R> : Function<R> {
    /**
     * Single-argument form; returns the same R declared for Function.
     */
    fun apply(input: P1): R
}
