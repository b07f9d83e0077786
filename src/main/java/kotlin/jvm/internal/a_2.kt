package kotlin.jvm.internal

/**
 * An iterator over an array.
 *
 * @param array the array to iterate over.
 */
internal class a_2<out T : Any>(array: Array<out T>) : Iterator<T> {
    @JvmField
    val array: Array<out T> = array

    @JvmField
    var index = 0

    /**
     * Returns `true` if the iteration has more elements.
     *
     * @return If the iteration has more elements.
     */
    override fun hasNext(): Boolean {
        return index < array.size
    }

    /**
     * Returns the next element in the iteration.
     *
     * @return The next element in the iteration.
     */
    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoing the increment keeps index at array.size, so hasNext stays false after the
            // failed call.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
