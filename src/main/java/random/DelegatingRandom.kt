/*
 * Backs kotlin Random with the java.util.Random that each subclass supplies.
 */
package random

import kotlin.random.Random

internal abstract class DelegatingRandom : Random() {
    abstract val currentRandom: java.util.Random

    override fun nextInt(): Int {
        return currentRandom.nextInt()
    }

    /**
     * The mask makes the result zero when bitCount is 0, because ushr(32) would shift by nothing.
     */
    override fun nextBits(bitCount: Int): Int = currentRandom.nextInt().ushr(32 - bitCount) and (-bitCount).shr(31)
}
