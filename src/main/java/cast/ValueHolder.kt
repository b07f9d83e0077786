package cast

import functions.InstanceFactory

/**
 * Interface for holding and retrieving a value.
 *
 * @param V The type of the value being held.
 */
interface ValueHolder<V> : ValueSource<V>, InstanceFactory<V> {

  /**
   * Retrieves the value held by this ValueHolder.
   *
   * @return The held value.
   */
  fun get(): V

  /**
   * Returns the [ValueHolderSource] of this ValueHolder.
   *
   * @return The source of this ValueHolder.
   */
  fun asReadable(): ValueHolderSource<V>

  /**
   * A ValueHolderSource represents an origin from which a ValueHolder can be created or sourced.
   *
   * @param V The type of the value.
   */
  interface ValueHolderSource<V> : Accessor<V>, InstanceFactory<V>
}
