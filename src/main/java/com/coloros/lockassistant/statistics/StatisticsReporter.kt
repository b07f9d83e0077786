package com.coloros.lockassistant.statistics

import android.content.Context
import android.os.PersistableBundle
import androidx.work.Data
import app.AppContextHolder
import c3.Logger
import com.google.gson.Gson
import statistics.OperationFlow
import upload.StatisticsUploader

/**
 * The lock assistant's operation statistics, the same design as the region's
 * statistics.StatisticsReporter: an operation carries its trail of step codes ("0-301-309-...")
 * between receivers, jobs and workers. A finished operation is kept until the daily upload
 * (LockStatisticsUploadWorker) hands it to the statistics SDK.
 */
object StatisticsReporter {
    private const val TAG = "SIM_LOCK_StatisticsReporter"
    private const val TAG_OPERATIONS = "TAG_LOCK_ASSISTANT_OPERATIONS"
    private const val EVENT_OPERATIONS_REPORT = "EVENT_LOCK_ASSISTANT_OPERATIONS_REPORT"
    private const val PREFS = "lock_statistics"
    private const val KEY_PENDING = "pending_reports"
    private const val KEY_ID = "key_operation_flow_id"
    private const val KEY_OPERATIONS = "key_operations"
    private const val KEY_START = "key_operation_start_time"
    private const val KEY_END = "key_operation_end_time"

    /** A new operation: its id and start are now, its trail "0-". */
    fun createOp(): OperationFlow {
        // The id is the creation time in ms, never 0. fromInputData and fromBundle rely on this to
        // tell a saved operation from none.
        val now = System.currentTimeMillis()
        return OperationFlow(now).also {
            it.startTime = now
            it.operations.append("0-")
        }
    }

    fun createStatisticsOp() = createOp()
    fun newRecord() = createOp()
    fun createOperation() = createOp()
    fun createOperationFlow() = createOp()
    fun createParams() = createOp()
    fun getDefaultRecord() = createOp()

    /** A step: "n-" on the trail. */
    fun report(op: OperationFlow?, step: Int) {
        // A null operation is ignored. Steps 301 then 309 turn the trail "0-" into "0-301-309-".
        op?.operations?.append("$step-")
    }

    fun setEventCode(op: OperationFlow?, step: Int) = report(op, step)
    fun reportStep(op: OperationFlow?, step: Int) = report(op, step)
    fun reportStart(op: OperationFlow?, step: Int) = report(op, step)
    fun recordEvent(op: OperationFlow?, step: Int) = report(op, step)
    fun addStatus(op: OperationFlow?, step: Int) = report(op, step)
    fun record(op: OperationFlow?, step: Int) = report(op, step)

    /** The operation ends well: "n-1", kept for the upload. */
    fun reportSuccess(op: OperationFlow?, step: Int) = finish(op, "$step-1")

    /**
     * A trail "0-301-" finished with success at 309 becomes "0-301-309-1". A failure at 309 gives
     * "0-301-(309)-2".
     */
    fun recordResult(op: OperationFlow?, step: Int) = reportSuccess(op, step)

    /** The operation ends in a failure: "(n)-2", kept for the upload. */
    fun reportFailure(op: OperationFlow?, step: Int) = finish(op, "($step)-2")

    fun reportError(op: OperationFlow?, step: Int) = reportFailure(op, step)
    fun recordError(op: OperationFlow?, step: Int) = reportFailure(op, step)
    fun endWithStatus(op: OperationFlow?, step: Int) = reportFailure(op, step)
    fun reportEnd(op: OperationFlow?, step: Int) = reportFailure(op, step)

    /** A step whose data (e.g. "Fail" to the result) goes into a report of its own. */
    fun reportStepWithData(op: OperationFlow?, step: Int, vararg data: Pair<String, String>) {
        // A null operation neither records the step nor keeps a report.
        op ?: return
        report(op, step)
        // The step and the pairs overwrite same-named keys of the operation's map, and a later
        // repeated key wins. The operation is not finished and goes on after this report.
        keep(op.toReportMap().apply { put("step", step.toString()); putAll(data) })
    }

    fun reportWithParams(op: OperationFlow?, step: Int, vararg params: Pair<String, String>) =
        reportStepWithData(op, step, *params)

    private fun finish(op: OperationFlow?, end: String) {
        op ?: return
        // Each finish sets endTime again. Finishing one operation twice keeps two reports, the
        // second with the later end and the longer trail.
        op.endTime = System.currentTimeMillis()
        op.operations.append(end)
        keep(op.toReportMap())
    }

    @Synchronized
    private fun keep(report: Map<String, String>) {
        // Reports are kept one JSON object per line in a single string. Synchronized so two keeps
        // cannot read the same old string and lose one report.
        val prefs = AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val pending = prefs.getString(KEY_PENDING, "").orEmpty()
        prefs.edit().putString(KEY_PENDING, pending + Gson().toJson(report) + "\n").apply()
    }

    /** Hands every kept report to the statistics SDK and forgets them. */
    @Synchronized
    fun upload() {
        val context = AppContextHolder.getContext()
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // Blank lines are skipped, including the one after the trailing newline.
        val pending = prefs.getString(KEY_PENDING, "").orEmpty().lines().filter { it.isNotEmpty() }
        Logger.info(TAG, "upload ${pending.size}")
        pending.forEach {
            @Suppress("UNCHECKED_CAST")
            val report = Gson().fromJson(it, Map::class.java) as Map<String, String>
            StatisticsUploader.report(context, TAG_OPERATIONS, EVENT_OPERATIONS_REPORT, report)
        }
        // Reached only after every report was handed over. An exception in the loop leaves all of
        // them kept, so a later upload sends them again.
        prefs.edit().remove(KEY_PENDING).apply()
    }

    /** The daily statistics job of the legacy polling: the upload. */
    fun clearState() = upload()

    /** At the app's start: the statistics SDK, and the daily upload. */
    fun init(context: Context) {
        StatisticsUploader.initialize(context)
        LockStatisticsUploadWorker.enqueueWork(context)
    }

    /** The operation as WorkManager input data. */
    fun toInputData(op: OperationFlow): Data = Data.Builder()
        .putLong(KEY_ID, op.operationId)
        .putString(KEY_OPERATIONS, op.operations.toString())
        .putLong(KEY_START, op.startTime)
        .putLong(KEY_END, op.endTime)
        .build()

    fun recordToData(op: OperationFlow) = toInputData(op)

    /** The operation of the input data; a new one when the data holds none. */
    fun fromInputData(data: Data?): OperationFlow {
        // An id of 0 marks missing data, since createOp never makes one.
        if (data == null || data.getLong(KEY_ID, 0) == 0L) return createOp()
        return OperationFlow(data.getLong(KEY_ID, 0)).also {
            // A missing trail gives an empty one.
            it.operations = StringBuilder(data.getString(KEY_OPERATIONS).orEmpty())
            it.startTime = data.getLong(KEY_START, 0)
            it.endTime = data.getLong(KEY_END, 0)
        }
    }

    fun recordFromData(data: Data?) = fromInputData(data)
    fun getOperationFlow(data: Data?) = fromInputData(data)
    fun parseOperationFlow(data: Data?) = fromInputData(data)

    /** The operation as JobScheduler extras. */
    fun toBundle(op: OperationFlow): PersistableBundle = PersistableBundle().apply {
        // Same keys as toInputData, so either form reads back the same operation.
        putLong(KEY_ID, op.operationId)
        putString(KEY_OPERATIONS, op.operations.toString())
        putLong(KEY_START, op.startTime)
        putLong(KEY_END, op.endTime)
    }

    fun fromBundle(bundle: PersistableBundle?): OperationFlow {
        // Same rules as fromInputData: no bundle or an id of 0 starts a new operation.
        if (bundle == null || bundle.getLong(KEY_ID, 0) == 0L) return createOp()
        return OperationFlow(bundle.getLong(KEY_ID, 0)).also {
            it.operations = StringBuilder(bundle.getString(KEY_OPERATIONS).orEmpty())
            it.startTime = bundle.getLong(KEY_START, 0)
            it.endTime = bundle.getLong(KEY_END, 0)
        }
    }
}
