package com.coloros.lockassistant.push

import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.oplus.regionassistant.RegionStart
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The push tests' WorkManager: started by its init provider as the phone starts it (after
 * RegionStart.FreshPhone made the phone online and let the libraries forget the last test's app);
 * work runs on WorkManager's own threads while the clock moves on over delays and backoffs.
 */
object PushWork {
    fun start() {
        // Sets up the androidx startup provider so WorkManager initialises itself from the app's
        // manifest entry, as it does when the phone starts the app.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.coloros.lockassistant.androidx-startup")
    }

    /**
     * get() blocks until WorkManager answers. single() fails the test if the unique name has no
     * work or more than one entry.
     */
    fun unique(name: String): WorkInfo =
        WorkManager.getInstance(RegionStart.app).getWorkInfosForUniqueWork(name).get().single()

    fun tagged(tag: String): List<WorkInfo> = WorkManager.getInstance(RegionStart.app).getWorkInfosByTag(tag).get()

    /** Runs the main looper, the clock moving on by ten seconds each time, until the condition holds. */
    fun runUntil(condition: () -> Boolean) {
        assertTrue(RegionStart.waitUntil {
            // Each round moves the clock ten seconds, so delayed and backed-off work comes due.
            // The condition is read only after the looper has idled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            condition()
        })
    }

    /** Runs the unique work through its delay and retries until it has finished. */
    fun finish(name: String): WorkInfo {
        // Reads a fresh WorkInfo each round, because each one is a snapshot taken when it was
        // fetched.
        runUntil { unique(name).state.isFinished }
        return unique(name)
    }
}
