package cast

/**
 * Cast a value to a specific type.
 *
 * @param value The value to be cast.
 * @return The value cast to the specific type.
 * @throws ClassCastException If the value cannot be cast to the specific type.
 */
fun <T : Any> ClassKey<T>.cast(value: Any?): T {
  if (!isInstance(value)) throw ClassCastException("Value cannot be cast to ${typeName()}")
  // The cast is unchecked because T is erased, so the isInstance test above is the only guard.
  return value as T
}
