/*
 * Records an operation flow as a trail of steps kept in a StringBuilder with start and end times.
 * It keeps the flow across work requests or shared preferences and reports it as a statistics
 * event. A flow starts from createOperationFlow, gathers steps through addStep and addNestedStep,
 * and is sent on each reportStart or reportEnd. saveOperation with loadSavedOperation, and
 * convertOperationToData with loadOperationFromData, use the same four keys, so values round-trip.
 */
package com.oplus.regionassistant.statistics

import androidx.preference.PreferenceManager
import androidx.work.Data
import app.AppContextHolder as AppHolder
import ob.OperationFlow
import qb.RegionLog
import qb.RegionInfo
import rb.StatisticsUtils

object StatisticsHelper {
    private const val TAG = "REGION_LOCK_StatisticsHelper"
    /**
     * These keys are shared by the WorkManager Data copy and the shared-preferences copy of a
     * flow.
     */
    const val KEY_OPERATIONS = "key_operations"
    const val KEY_OPERATION_FLOW_ID = "key_operation_flow_id"
    const val KEY_OPERATION_START_TIME = "key_operation_start_time"
    const val KEY_OPERATION_END_TIME = "key_operation_end_time"
    private const val TAG_REGION_LOCK_OPERATIONS = "TAG_REGION_LOCK_OPERATIONS"
    private const val EVENT_REGION_LOCK_OPERATIONS_REPORT =
        "EVENT_REGION_LOCK_OPERATIONS_REPORT"

    /**
     * 统计Step
     */
    fun addStep(operationFlow: OperationFlow?, step: Int) {
        if (operationFlow == null) {
            return
        }
        // Each step adds "step-", e.g. a new flow "0-" becomes "0-3-" after addStep(3).
        operationFlow.operations.append("$step-")
    }

    fun addNestedStep(operationFlow: OperationFlow?, step: Int) {
        if (operationFlow == null) {
            return
        }
        // Nested steps are put in parentheses: addNestedStep(4) turns "0-3-" into "0-3-(4)-".
        operationFlow.operations.append("($step)-")
    }

    /**
     * 统计Step开始
     */
    fun reportStart(operationFlow: OperationFlow?, step: Int) {
        if (operationFlow == null) {
            return
        }
        // The end time is stamped before the event map is built, so each report carries the time
        // of that report.
        operationFlow.endTime = System.currentTimeMillis()
        // Adds "step-1" with no trailing dash, e.g. reportStart(7) turns "0-3-" into "0-3-7-1".
        operationFlow.operations.append("$step-1")
        reportEvent(
            TAG_REGION_LOCK_OPERATIONS,
            EVENT_REGION_LOCK_OPERATIONS_REPORT,
            operationFlow.toEventMap()
        )
    }

    /**
     * 统计Step结束
     */
    fun reportEnd(operationFlow: OperationFlow?, step: Int) {
        if (operationFlow == null) {
            return
        }
        operationFlow.endTime = System.currentTimeMillis()
        // The end marker is "(step)-2", e.g. reportEnd(7) adds "(7)-2".
        operationFlow.operations.append("($step)-2")
        reportEvent(
            TAG_REGION_LOCK_OPERATIONS,
            EVENT_REGION_LOCK_OPERATIONS_REPORT,
            operationFlow.toEventMap()
        )
    }

    /**
     * 创建操作流
     */
    fun createOperationFlow(): OperationFlow {
        val current = System.currentTimeMillis()
        // The same current time goes to the constructor and to startTime.
        val result = OperationFlow(current)
        result.startTime = current
        result.operations.append("0-") //START
        return result
    }

    fun loadOperationFromData(data: Data?): OperationFlow {
        val result = createOperationFlow()
        // Null data gives a fresh flow. Otherwise every field is overwritten, and missing keys
        // fall back to 0 or an empty trail instead of the fresh values.
        data ?: return result
        result.flowId = data.getLong(KEY_OPERATION_FLOW_ID, 0)
        result.operations = StringBuilder(data.getString(KEY_OPERATIONS) ?: "")
        result.startTime = data.getLong(KEY_OPERATION_START_TIME, 0)
        result.endTime = data.getLong(KEY_OPERATION_END_TIME, 0)
        return result
    }

    /**
     * 初始化统计组件
     */
    fun init() {
        StatisticsUtils.initStatistics(AppHolder.context)
        RegionLog.d(TAG) { "statistics init" }
    }

    fun loadSavedOperation(): OperationFlow? {
        // Returns null when RegionInfo reports no operations, without reading preferences.
        if (RegionInfo.operationCount() == 0) return null

        val result = createOperationFlow()
        val preferences = PreferenceManager.getDefaultSharedPreferences(AppHolder.context)
        result.flowId = preferences.getLong(KEY_OPERATION_FLOW_ID, 0)
        result.startTime = preferences.getLong(KEY_OPERATION_START_TIME, 0)
        result.endTime = preferences.getLong(KEY_OPERATION_END_TIME, 0)
        result.operations = StringBuilder(preferences.getString(KEY_OPERATIONS, ""))
        return result
    }

    fun convertOperationToData(operationFlow: OperationFlow): Data {
        return try {
            val builder = Data.Builder()
            builder.putLong(KEY_OPERATION_FLOW_ID, operationFlow.flowId)
            builder.putString(KEY_OPERATIONS, operationFlow.operations.toString())
            builder.putLong(KEY_OPERATION_START_TIME, operationFlow.startTime)
            builder.putLong(KEY_OPERATION_END_TIME, operationFlow.endTime)
            builder.build()
        } catch (e: Throwable) {
            RegionLog.d(TAG) { "convertOperationToData ${e.message}" }
            Data.Builder().build()
        }
    }

    /**
     * 上报事件
     */
    fun reportEvent(tag: String, eventId: String, params: HashMap<String, String>) {
        StatisticsUtils.recordEvent(AppHolder.context, tag, eventId, params)
    }

    fun saveOperation(operationFlow: OperationFlow?) {
        operationFlow ?: return
        val preferences = PreferenceManager.getDefaultSharedPreferences(AppHolder.context)
        preferences.edit().run {
            putLong(KEY_OPERATION_START_TIME, operationFlow.startTime)
            putLong(KEY_OPERATION_END_TIME, operationFlow.endTime)
            putLong(KEY_OPERATION_FLOW_ID, operationFlow.flowId)
            putString(KEY_OPERATIONS, operationFlow.operations.toString())
            // commit writes synchronously, so the flow is stored before this method returns.
            commit()
        }
    }
}
