package cast

/**
 * A key that represents a class of type `T`.
 *
 * @param T the type of the class represented by this key.
 */
interface ClassKey<T> : ClassContainer {

  /**
   * Returns the name of the type represented by this [ClassKey].
   *
   * @return The name of the type represented by this [ClassKey].
   */
  fun typeName(): String

  /**
   * Returns the fully qualified name of the type represented by this [ClassKey].
   *
   * @return The fully qualified name of the type represented by this [ClassKey].
   */
  fun qualifiedName(): String

  /**
   * Checks if a given object is an instance of this [ClassKey].
   * @param value The object to check for instance compatibility.
   * @return `true` if the given object is an instance of this [ClassKey], `false` otherwise.
   */
  fun isInstance(value: Any?): Boolean
}
