package range

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {
  companion object {
    /** An empty range of values of type Int. */
    val EMPTY: IntRange = IntRange(1, 0)
  }

  val start: Int get() = first

  val endInclusive: Int get() = last

  /**
   * All empty ranges are equal whatever their bounds, e.g. 1..0 equals 5..2.
   */
  override fun equals(other: Any?): Boolean {
    return other is IntRange && (isEmpty() && other.isEmpty() ||
        first == other.first && last == other.last)
  }

  override fun hashCode(): Int {
    // Every empty range hashes to -1 so that hashCode agrees with equals.
    return if (isEmpty()) -1 else 31 * first + last
  }

  override fun isEmpty(): Boolean = this.first > this.last

  override fun toString() = "$first..$last"
}
