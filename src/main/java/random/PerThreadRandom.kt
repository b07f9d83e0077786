/*
 * Gives DelegatingRandom a separate java.util.Random for each thread, built on that thread's first
 * access, so threads never share one generator.
 */
package random

import java.util.Random

internal class PerThreadRandom : DelegatingRandom() {

    @JvmField
    val perThreadRandom = RandomThreadLocal()

    override val currentRandom: java.util.Random
        get() = perThreadRandom.get()

    // Hands each thread its own generator.
    class RandomThreadLocal : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random()
        }
    }
}
