package statistics

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * An epoch time in milliseconds as date-time text, for the report map of [OperationFlow].
 */
fun Long.format(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(this))
