@file:JvmName("e_2")

package kotlin.jvm.internal

/**
 * This shared empty array is returned for empty input instead of allocating a new one.
 */
@JvmField
val EMPTY: Array<Any?> = arrayOfNulls<Any?>(0)

/**
 * Copies the elements of [collection] into a new array, growing it when the
 * collection yields more elements than its reported size.
 */
internal fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY

    val iterator = collection.iterator()
    // The iterator is checked as well, since size can be nonzero while it yields nothing.
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any?>(size)

    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }

            // The array grows by about 1.5x; at i = 10, (31 ushr 1) = 15.
            var newSize = (i * 3 + 1).ushr(1)
            // If i * 3 + 1 overflows, newSize ends up no larger than i, and the size is capped at
            // Int.MAX_VALUE - 2.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // When fewer elements arrive than size reported, the array is trimmed to i.
            return result.copyOf(i)
        }
    }
}

/**
 * Copies the elements of [collection] into [array] when it is large enough,
 * otherwise into a new array of the same component type.
 */
internal fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // An empty collection still nulls the first slot when the array has one.
        if (array.size > 0) array[0] = null
        return array
    }

    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>

    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }

            var newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // When filling the caller's array, a null marks the slot after the last element; i
                // is always below its size here.
                result[i] = null
                return result
            }
            return result.copyOf(i)
        }
    }
}
