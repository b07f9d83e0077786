/*
 * Records a multi-step operation as an OperationFlow whose trail string grows as steps are added,
 * and sends it as an event when a step or the whole operation finishes. A flow starts from
 * createOperationFlow and can be carried across runs either through WorkManager Data or through
 * shared preferences. Both paths use the same four keys, and both restore paths build a fresh flow
 * and then overwrite its fields with the stored values.
 */
package statistics

import androidx.core.content.edit
import androidx.work.Data
import app.AppContextHolder
import com.oplus.regionassistant.utils.RegionLog
import com.oplus.regionassistant.utils.getRetryTimes
import common.PrefUtils as PrefsHelper
import upload.StatisticsUploader

private const val TAG = "REGION_LOCK_StatisticsHelper"
private const val TAG_OPERATIONS = "TAG_REGION_LOCK_OPERATIONS"
private const val EVENT_OPERATIONS_REPORT = "EVENT_REGION_LOCK_OPERATIONS_REPORT"
/**
 * These four keys are shared by the Data and preference paths, so renaming one stops earlier saved
 * flows from being read back.
 */
private const val KEY_OPERATION_FLOW_ID = "key_operation_flow_id"
private const val KEY_OPERATIONS = "key_operations"
private const val KEY_OPERATION_START_TIME = "key_operation_start_time"
private const val KEY_OPERATION_END_TIME = "key_operation_end_time"

/**
 * 统计上报工具
 */

object StatisticsReporter {
  fun createOperationFlow(): OperationFlow {
    // The same millisecond value serves as both the id and the start time, so the two are equal on
    // a new flow.
    val operationId = System.currentTimeMillis()
    return  OperationFlow(operationId).also {
      it.startTime = operationId
      it.operations.append("0-")
    }
  }

  /**
   * 将OperationFlow转换为Data对象
   * @param operationFlow 要转换的OperationFlow对象
   * @return 转换后的Data对象
   */
  fun toData(operationFlow: OperationFlow): Data {
    // If building fails, the error is logged and empty Data is returned, which
    // restoreOperationFlow reads back as zeros and an empty trail.
    val result = runCatching {
      Data.Builder().apply {
        putLong(KEY_OPERATION_FLOW_ID, operationFlow.operationId)
        putString(KEY_OPERATIONS, operationFlow.operations.toString())
        putLong(KEY_OPERATION_START_TIME, operationFlow.startTime)
        putLong(KEY_OPERATION_END_TIME, operationFlow.endTime)
      }.build()
    }
    result.exceptionOrNull()?.let {
      RegionLog.debugLazy(TAG) { "convertOperationToData ${it.message}" }
    }
    return result.getOrElse { Data.Builder().build() }
  }

  fun saveOperationFlow(operationFlow: OperationFlow?){
    // A null flow saves nothing.
    operationFlow?.let {
      val prefs = PrefsHelper.getPreferences(AppContextHolder.context)
      // With commit set to true, the edit is written synchronously before this call returns, not
      // applied in the background.
      prefs.edit(commit = true) {
        putLong(KEY_OPERATION_START_TIME, it.startTime)
        putLong(KEY_OPERATION_END_TIME, it.endTime)
        putLong(KEY_OPERATION_FLOW_ID, it.operationId)
        putString(KEY_OPERATIONS, it.operations.toString())
      }
    }
  }

  fun initStatistics(){
    StatisticsUploader.initialize(AppContextHolder.context)
    RegionLog.debugLazy(TAG) { "statistics init" }
  }

  fun reportEvent(tag: String, event: String, value: HashMap<String,String>) {
    StatisticsUploader.report(AppContextHolder.context, tag, event, value)
  }

  fun loadOperationFlow(): OperationFlow? {
    // When getRetryTimes() returns 0, nothing is loaded and the result is null.
    if (getRetryTimes() == 0) return null
    val prefs = PrefsHelper.getPreferences(AppContextHolder.context)
    // The new flow's own id, start time and "0-" trail are all replaced, and missing keys give 0
    // and an empty trail.
    return createOperationFlow().also {
      it.startTime = prefs.getLong(KEY_OPERATION_START_TIME,0)
      it.endTime = prefs.getLong(KEY_OPERATION_END_TIME,0)
      it.operationId = prefs.getLong(KEY_OPERATION_FLOW_ID,0)
      it.operations = StringBuilder(prefs.getString(KEY_OPERATIONS, ""))
    }
  }

  fun restoreOperationFlow(inputData: Data?): OperationFlow {
    // With null input, the result is a fresh flow that has the current time and a "0-" trail.
    val operationFlow = createOperationFlow()
    return if (inputData != null) {
      operationFlow.also {
        it.operationId = inputData.getLong(KEY_OPERATION_FLOW_ID, 0)
        // A missing key gives an empty trail, not the "0-" a new flow starts with.
        it.operations = inputData.getString(KEY_OPERATIONS)
          ?.let {op-> StringBuilder(op) }?: run { StringBuilder("") }
        it.startTime = inputData.getLong(KEY_OPERATION_START_TIME, 0)
        it.endTime = inputData.getLong(KEY_OPERATION_END_TIME, 0)
      }
    } else operationFlow
  }

  /**
   * Example: a new trail is "0-". After appendStepIndex(3) it is "0-3-", after appendSubStep(4) it
   * is "0-3-(4)-", and after finishStep(5) it is "0-3-(4)-5-1".
   */
  fun appendStepIndex(operationFlow: OperationFlow?, stepIndex: Int) {
    operationFlow?.apply {
      operations.append("$stepIndex-")
    }
  }
  fun finishStep(operationFlow: OperationFlow?, stepIndex: Int) {
    operationFlow?.apply {
      // endTime is set before the report map is built, so the reported cost time runs up to this
      // call.
      this.endTime = System.currentTimeMillis()
      this.operations.append("$stepIndex-1")
      reportEvent(TAG_OPERATIONS, EVENT_OPERATIONS_REPORT, this.toReportMap())
    }
  }

  fun appendSubStep(operationFlow: OperationFlow?, stepIndex: Int) {
    operationFlow?.apply {
      this.operations.append("($stepIndex)-")
    }
  }

  /**
   * This works like finishStep, but the index is written in parentheses and ends in "-2", for
   * example "(6)-2".
   */
  fun finishOperation(operationFlow: OperationFlow?, stepIndex: Int) {
    operationFlow?.apply {
      this.endTime = System.currentTimeMillis()
      this.operations.append("($stepIndex)-2")
      reportEvent(TAG_OPERATIONS, EVENT_OPERATIONS_REPORT, this.toReportMap())
    }
  }

}
