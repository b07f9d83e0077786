package cast

/**
 * Base interface for a functional getter.
 *
 * @param R The type of the result.
 */
interface Accessor<R> : Readable<R>, Function<R>
