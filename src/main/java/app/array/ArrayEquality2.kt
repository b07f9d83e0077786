/*
 * Compares two primitive arrays of the same element type by length and elements, exposed as static
 * methods to Java callers through the companion's functions.
 */
package app.array

open class ArrayEquality2 : BaseArrayUtil() {
    companion object {
        @JvmStatic
        fun equalsShorts(a: ShortArray?, b: ShortArray?): Boolean {
            // Two null arrays count as equal, while a null array and a non-null array do not.
            return a.contentEquals(b)
        }
        @JvmStatic
        fun equalsInts(a: IntArray?, b: IntArray?): Boolean {
            return a.contentEquals(b)
        }
        @JvmStatic
        fun equalsBytes(a: ByteArray?, b: ByteArray?): Boolean {
            return a.contentEquals(b)
        }
        @JvmStatic
        fun equalsLongs(a: LongArray?, b: LongArray?): Boolean {
            return a.contentEquals(b)
        }
    }
}
