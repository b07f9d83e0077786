package functions

/**
 * Zero-argument form; its result type is the same R given to Function.
 */
fun interface InstanceFactory<R> : Function<R> {
    fun call(): R
}
