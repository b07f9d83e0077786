package com.coloros.lockassistant.pollingworker

import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import c3.LockPreferences
import com.coloros.lockassistant.LockServerTestRule
import com.coloros.lockassistant.data.ContractCardState
import com.coloros.lockassistant.data.ContractStateHolder
import com.coloros.lockassistant.data.DataStore
import com.oplus.regionassistant.RegionStart
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The lock polling's host: the stand-in lock server and phone (LockServerTestRule), online, and
 * WorkManager started by its start-up provider as on the phone. The test's class runs with
 * @Config(instrumentedPackages = ["androidx.work"]), so WorkManager keeps the test's clock and work
 * due later runs when the test lets time pass.
 */
class PollingHost : TestRule {
    val lock = LockServerTestRule()
    val app get() = lock.app
    val device get() = lock.device

    override fun apply(base: Statement, description: Description): Statement =
        RuleChain.outerRule(RegionStart.FreshPhone()).around(lock).around(object : ExternalResource() {
            override fun before() {
                // The contract state and the server's data are the process's; each test is a new one.
                DataStore.set(null)
                ContractStateHolder.set(ContractCardState())
                // The cached instance is dropped through reflection, so it is built again for this
                // test's app.
                LockPreferences::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
                // The authority is the app id plus ".androidx-startup"; setting up the provider
                // starts WorkManager as on the phone.
                Robolectric.setupContentProvider(InitializationProvider::class.java, "com.coloros.lockassistant.androidx-startup")
            }
        }).apply(base, description)

    fun work(tag: String): List<WorkInfo> = WorkManager.getInstance(app).getWorkInfosByTag(tag).get()

    /** The lock-status queries the app enqueued. */
    fun queries() = work("QueryLockCardStatusAuto")

    /**
     * Lets the time pass: work due by then starts (on WorkManager's threads). Work enqueued before
     * is in WorkManager's hands first (its task thread is done with it), so its delay counts from
     * its enqueue.
     */
    fun pass(time: Duration) {
        val done = CountDownLatch(1)
        // A task queued behind all earlier ones; when it runs, earlier enqueues have been handled.
        WorkManagerImpl.getInstance(app).workTaskExecutor.executeOnTaskThread { done.countDown() }
        // Bounded so that a stuck thread fails the test instead of hanging it.
        check(done.await(20, TimeUnit.SECONDS)) { "WorkManager's task thread is stuck" }
        shadowOf(Looper.getMainLooper()).idleFor(time)
    }

    /** Waits (20 s at most) until the condition holds, running the main looper; time stands still. */
    fun await(what: String, done: () -> Boolean) = wait(what, Duration.ZERO, done)

    /** Lets the time pass a minute at a time until the condition holds (retries wait out their backoff). */
    fun passUntil(what: String, done: () -> Boolean) = wait(what, Duration.ofMinutes(1), done)

    private fun wait(what: String, step: Duration, done: () -> Boolean) {
        // Wall clock, because the looper's clock only moves when idleFor moves it.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(step)
            // A last idle runs whatever the change behind the condition posted to the main looper.
            if (done()) return shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Gives WorkManager's own threads real time to run between checks.
            Thread.sleep(20)
        }
    }
}
