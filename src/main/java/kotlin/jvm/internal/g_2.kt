package kotlin.jvm.internal

import core.Invocable

internal interface g_2<R> : Invocable<R> {
    /**
     * This is the number of arguments the invocable takes.
     */
    val arity: Int
}
