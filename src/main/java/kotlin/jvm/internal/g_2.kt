package kotlin.jvm.internal

internal interface g_2<R> : Function<R> {
    /**
     * This is the number of arguments the function takes.
     */
    val arity: Int
}
