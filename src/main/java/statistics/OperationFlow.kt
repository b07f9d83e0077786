/*
 * Holds one operation's id, start and end times and a growing step trail, and flattens them into
 * string pairs for an event report.
 */
package statistics

data class OperationFlow(
  var operationId: Long
) {
  var startTime: Long = 0
  var endTime: Long = 0
  var operations: StringBuilder = StringBuilder("")

  fun toReportMap(): HashMap<String,String> {
    return hashMapOf(
      "operation" to operations.toString() ,
      "operationCostTime" to (this.endTime - this.startTime).toString(),
      "operationStartTime" to this .startTime.format(),
      "operationEndTime" to this .endTime.format()
    )
  }
}
