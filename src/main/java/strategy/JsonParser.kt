/*
 * Turns a response JSON string into a ParseResult. A code of 0 with a data object gives a
 * JsonParser that carries the combinedBase64Data string, and every other outcome gives a plain
 * ParseResult.
 */
package strategy

import android.text.TextUtils
import android.util.Log
import com.oplus.regionassistant.utils.RegionLog
import org.json.JSONException
import org.json.JSONObject

/**
 * 解析json字符串为具体的数据结构
 *
 * @param code 返回码
 * @param data 解析后的json数据
 */
class JsonParser(
  code: Int,
  val data: String
) : ParseResult(code) {

  companion object {
    private const val TAG = "REGION_LOCK_StrategyResponse"

    fun parse(jsonString: String?): ParseResult {
      // Empty or null input, and any JSONException, fall through to create(), which gives code -1.
      if (!TextUtils.isEmpty(jsonString)) {
        try {
          val jsonObject = JSONObject(jsonString!!)
          val message = jsonObject.optString("message")
          // optInt returns 0 when "code" is missing, so a response without a code is treated as
          // success.
          val code = jsonObject.optInt("code")
          return if (code == 0) {
            // When the code is 0 but there is no data object, the result is a plain ParseResult
            // with code 0.
            val dataObject = jsonObject.optJSONObject("data") ?: return ParseResult.create(code)
            val combinedData = dataObject.optString("combinedBase64Data")
            RegionLog.logAlways(TAG, "fromJsonString combined data is $combinedData")
            JsonParser(code, combinedData)
          } else {
            RegionLog.logDebug(TAG, "fromJsonString fail $message , code is $code")
            ParseResult.create(code)
          }
        } catch (e: JSONException) {
          Log.e(TAG, "fromJsonString JSONException ${e.message}")
        }
      }
      return ParseResult.create()
    }
  }
}
