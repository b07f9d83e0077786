/*
 * Startup task that prepares region-lock support and then either schedules background work or
 * shuts the modules down. run initializes the helpers, sets up a log-switch observer and
 * statistics, and then asks canStart whether the device qualifies. canStart checks its conditions
 * in a fixed order and stops at the first that fails, recording a distinct reason code with
 * StatisticsReporter; that is why statistics must be initialized before it runs. If every check
 * passes, run enqueues PullWork.
 */
package app.zalladex.task

import android.content.Context
import android.database.ContentObserver
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import app.AppContextHolder
import com.oplus.regionassistant.utils.RegionConfig
import com.oplus.regionassistant.utils.RegionAssistantInit
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.disableAllModules
import com.oplus.regionassistant.utils.getDisableAssistantAliveNew
import com.oplus.regionassistant.utils.getFirstApiLevel
import com.oplus.regionassistant.utils.getLockStatusCode
import com.oplus.regionassistant.utils.isLockStatusActive
import com.oplus.regionassistant.utils.isSystemUser
import com.oplus.regionassistant.utils.isUnsupportedDevice
import com.oplus.regionassistant.work.PullWork
import statistics.StatisticsReporter
import task.Task

class ZallaDexTask : Task {

    override fun run() {
        val context = AppContextHolder.getContext()
        // Initialization comes first, so the helpers that canStart calls later have the context.
        RegionAssistantInit.init(context)
        registerLogObserver()
        // Must come before canStart, which reports failure codes through StatisticsReporter.
        StatisticsReporter.initStatistics()
        if (!canStart(context)) {
            // A failed check disables every module rather than only skipping this one run.
            disableAllModules(context)
            return
        }
        // This is reached only when all checks in canStart have passed.
        PullWork.enqueue(context)
    }

    fun registerLogObserver() {
        RegionLog.initDebugFlag()
        val resolver = AppContextHolder.getContext().contentResolver
        // Reading the flag before registering makes logging start with the current setting, not
        // only after the first change.
        val uri = Settings.System.getUriFor("log_switch_type")
        // notifyForDescendants is true, and the observer's callbacks run on the main looper.
        resolver.registerContentObserver(uri, true, LogSwitchObserver(Handler(Looper.getMainLooper())))
    }

    // Returns false, after reporting the reason code, when region lock work must not start.
    fun canStart(ctx: Context?): Boolean {
        // A null context lets startup continue instead of blocking it, and no reason code is
        // reported.
        if (ctx == null) return true

        if (!isSystemUser(ctx)) {
            // Each failing branch reuses the current operation flow if one is loaded and otherwise
            // creates one, so the reason code always has a flow to close.
            val sid = StatisticsReporter.loadOperationFlow() ?: StatisticsReporter.createOperationFlow()
            StatisticsReporter.finishOperation(sid, 1011)
            RegionLog.logAlways("REGION_LOCK_", "only system user can start work")
            return false
        }
        if (isUnsupportedDevice()) {
            StatisticsReporter.finishOperation(StatisticsReporter.loadOperationFlow() ?: StatisticsReporter.createOperationFlow(), 1012)
            return false
        }
        // Devices whose first API level is below UPSIDE_DOWN_CAKE are rejected even after an
        // upgrade.
        if (getFirstApiLevel() < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            val sid = StatisticsReporter.loadOperationFlow() ?: StatisticsReporter.createOperationFlow()
            StatisticsReporter.finishOperation(sid, 1013)
            RegionLog.logAlways("REGION_LOCK_", "api level is : ${getFirstApiLevel()}")
            return false
        }
        // An absent config entry and an empty URL both fail this check.
        if (TextUtils.isEmpty(RegionConfig.baseUrl?.value())) {
            val sid = StatisticsReporter.loadOperationFlow() ?: StatisticsReporter.createOperationFlow()
            StatisticsReporter.finishOperation(sid, 1014)
            RegionLog.logAlways("REGION_LOCK_", "FeatureOption url is null")
            return false
        }
        // Only the value 1 blocks startup; every other value passes.
        if (getDisableAssistantAliveNew(ctx) == 1) {
            val sid = StatisticsReporter.loadOperationFlow() ?: StatisticsReporter.createOperationFlow()
            StatisticsReporter.finishOperation(sid, 1015)
            RegionLog.logAlways("REGION_LOCK_", "getDisableKeepAliveStatus is : ${getDisableAssistantAliveNew(ctx)}")
            return false
        }
        // Any non-zero lock status code stops startup here, before the active-lock check runs.
        if (getLockStatusCode() != 0) {
            val sid = StatisticsReporter.loadOperationFlow() ?: StatisticsReporter.createOperationFlow()
            StatisticsReporter.finishOperation(sid, 1016)
            RegionLog.logAlways("REGION_LOCK_", "getStrategyStatus is : ${getLockStatusCode()}")
            return false
        }
        if (isLockStatusActive()) {
            StatisticsReporter.finishOperation(StatisticsReporter.loadOperationFlow() ?: StatisticsReporter.createOperationFlow(), 1017)
            return false
        }
        // Every check has passed at this point, so run goes on to enqueue PullWork.
        return true
    }

    /**
     * Re-reads the debug flag on each change to log_switch_type, keeping logging in step with the
     * setting.
     */
    class LogSwitchObserver(handler: Handler) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            RegionLog.initDebugFlag()
        }
    }
}
