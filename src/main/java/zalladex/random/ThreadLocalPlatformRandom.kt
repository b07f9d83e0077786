package zalladex.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import k7.a_2

/**
 * Platform random that hands out the calling thread's [ThreadLocalRandom].
 */
class ThreadLocalPlatformRandom : a_2() {
    override fun c(): Random {
        // Returns the current thread's instance, which must not be handed to other threads.
        return ThreadLocalRandom.current()
    }
}
