package com.coloros.lockassistant.fcm

import android.os.Looper
import androidx.preference.PreferenceManager
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.oplus.regionassistant.RegionStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FcmDeleteMessageIdWorkerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theWorkerForgetsOnlyTheMessageIdItIsGiven() {
        // Message ids received are keys of the app's default preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("msg-1", true).putBoolean("msg-2", true).commit()
        // WorkManager started by an earlier test would hand the worker that test's app.
        RegionStart.forgetStartedLibraries()
        // Initialized directly with a default configuration, so the worker runs on WorkManager's
        // own threads and the test polls for the result.
        WorkManager.initialize(app, Configuration.Builder().build())
        val request = OneTimeWorkRequestBuilder<FcmDeleteMessageIdWorker>()
            .setInputData(workDataOf("message_id_key" to "msg-1")).build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)

        assertEquals(WorkInfo.State.SUCCEEDED, finalState(workManager, request.id))
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        assertFalse(prefs.contains("msg-1"))
        assertTrue(prefs.contains("msg-2"))
    }

    /** Runs the main looper (the worker starts there) until the work has finished. */
    private fun finalState(workManager: WorkManager, id: java.util.UUID): WorkInfo.State? {
        // Up to 500 rounds of 10 ms, about 5 seconds; returns null if the work never finishes.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            // get() blocks until the work info is available.
            val state = workManager.getWorkInfoById(id).get()?.state
            if (state != null && state.isFinished) return state
            Thread.sleep(10)
        }
        return null
    }
}
