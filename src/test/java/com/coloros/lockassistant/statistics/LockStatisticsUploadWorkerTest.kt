package com.coloros.lockassistant.statistics

import com.coloros.lockassistant.pollingworker.PollingHost
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import upload.StatisticsUploader
import java.time.Duration

/** The daily upload of the lock statistics, as the app's start arranges it. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["androidx.work"])
class LockStatisticsUploadWorkerTest {

    @get:Rule
    val host = PollingHost()

    @Test
    fun eachDaysFinishedOperationsGoToTheStatisticsSdkOnce() {
        StatisticsReporter.init(host.app)
        // Records one operation at 306 that fails with 3052, ready for the first day's upload.
        StatisticsReporter.reportFailure(StatisticsReporter.createOp().also { StatisticsReporter.report(it, 306) }, 3052)

        // Nothing goes out within 23 hours. The upload comes only once the full day has passed.
        host.pass(Duration.ofHours(23))
        assertTrue(StatisticsUploader.reported().isEmpty())
        host.pass(Duration.ofHours(1))
        host.await("the upload") { StatisticsUploader.reported().isNotEmpty() }
        assertTrue(StatisticsUploader.reported().single().contains("operation=0-306-(3052)-2"))

        StatisticsReporter.reportSuccess(StatisticsReporter.createOp(), 905)
        // The next day's upload carries only the new operation, so two uploads exist in total.
        host.pass(Duration.ofDays(1))
        host.await("the next day's upload") { StatisticsUploader.reported().size == 2 }
        assertTrue(StatisticsUploader.reported()[1].contains("operation=0-905-1"))
    }
}
