package strategy

/**
 * 解析结果
 *
 * @param code 返回码
 */
open class ParseResult(val code: Int) {

  companion object {
    /**
     * The default -1 is what JsonParser.parse returns for empty input or invalid JSON.
     */
    fun create(code: Int = -1): ParseResult {
      return ParseResult(code)
    }
  }
}
